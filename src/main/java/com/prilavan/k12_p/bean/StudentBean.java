/*
 * Carries one student's profile: school and unit identifiers, teacher, guardians and their phones,
 * login credentials, birthday and age text, feature flags and several maps of per-business
 * switches. Every accessor reads or writes one field directly, with no validation or copying, so
 * collections returned by getters are the stored instances. A few fields are int primitives
 * exposed through Integer accessors. toString builds a log line covering a subset of the fields
 * with the credentials masked.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class StudentBean implements Serializable {
    /**
     * Fixed so that Java serialization treats an edited class as the same version; changing it
     * makes previously written streams fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String weight; //体重
    private String height;  //身高

    /**
     * Wrapper types such as this Integer stay null when never set, whereas the int fields default
     * to 0. Callers unboxing these getters into int must check for null first.
     */
    private Integer studentID;
    private String studentName;
    private Integer sex;
    private Integer schoolID;
    private String schoolName;
    /**
     * Public as well as reachable through getSchoolType and setSchoolType, so direct writes to the
     * field and setter calls change the same value. The codes are text, e.g. "1", not numbers.
     */
    public String schoolType;//学校类型 0:幼托; 1:小学; 2:中学; 3:高中; 4:大学
    private Integer unitID;
    private String unitName;
    private Integer upUnit;
    private String upUnitName;
    private String firster;
    private String firsterRelation;
    private String firsterPhone;
    private String seconder;
    private String seconderRelation;
    private String seconderPhone;
    private Integer iTeacherId;
    private String vTeacherName;
    private String vPhotoPath;
    private String vTeacherPhotoPath;
    private String vLoginName;
    private String vPassWord;
    private String birthday;
    private String birthdayDesc; // K为0的情况下，为学生生日月日格式：包含周岁（周六），满xx周岁，满xx个月，X天。
    private Integer isClub;
    private Integer day;  // 当前日期诗词
    private String age;  // 当前日期年龄
    private Integer isN;  // 是否包班（0否,1是）
    private int isVideo;  // 0关闭宝贝观察，1开启宝贝观察
    /**
     * Java serialization of the bean requires this list and every ModuleBean in it to be
     * serializable; otherwise writing fails with NotSerializableException.
     */
    private List<ModuleBean> modules;
    /**
     * Keys and values are Integer, so lookups must use Integer or int keys; a Long or String key
     * with the same digits finds nothing.
     */
    private Map<Integer, Integer> moduleMap;
    private Map<String, Integer> ordBusMap;
    private String open; //是否是开放学校（0普通校  1开放校）
    private Integer ord;
    private int isQzsc; //是否可以发布亲子成长（0：否，默认全园所有班级全部权限关闭；1：是，其他情况）
    private int business; // 业务开通标记，1：开启已确定的业务（班牌/班级频道/班级消息WIFI/宝贝运动/直播课堂/监控查看），2：业务未开通
    /**
     * Stored as an int even though the getter returns Integer and two setters exist. An unset
     * value reads back as 0, never null.
     */
    private int relation; // 亲属关系，1：父母，1：祖父母/外祖父母，2：亲属，3：监护人（县域平台有的账号）
    private String relationName; // 家长身份类型  1:老二  2:老三
    private Integer state;
    private Map<String, Integer> openBusMap; //各个业务是否开通(K为0关闭1开启，K为言行通管家是否写写整改报告1开启，K为节点是否提交资料1提交0未提交，)健康 交警 流量 工会

    private int schoolInfoStatus; // 完善信息，0，完成   1，填写信息页面   2，填写身份页面
    private int isPerfect;// 1：班级大管家完善信息的步骤已走完（选择身份、填写信息、绑定学生、完善其它信息）

    private Integer loginFlowerNum; // 累计连续登陆学校的次数
    private List<Integer> attUserIds; //关联用户id

    private String addTime; // 绑定时间

    /**
     * Initialised to 1, so an instance created through the constructor reports 1 until a setter or
     * parser assigns another value.
     */
    private int imSwitch = 1; //消息到达后 是否需要显示消息通知栏

    public int getImSwitch() {
        return imSwitch;
    }

    public void setImSwitch(int imSwitch) {
        this.imSwitch = imSwitch;
    }

    public String getRelationName() {
        return relationName;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    /**
     * Returns the stored list, not a copy. It is null until set.
     */
    public List<Integer> getAttUserIds() {
        return attUserIds;
    }

    public void setAttUserIds(List<Integer> attUserIds) {
        this.attUserIds = attUserIds;
    }

    /**
     * Autoboxes the int field, so the result is never null.
     */
    public Integer getRelation() {
        return relation;
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException. Calls with an int
     * argument bind to the int overload below instead, and both overloads store the same field.
     */
    public void setRelation(Integer relation) {
        this.relation = relation;
    }

    /**
     * Boxes the int business flag, so it never returns null and returns 0 when the flag is unset.
     */
    public Integer getBusiness() {
        return business;
    }

    /**
     * Unboxes the argument into the int field, so null throws NullPointerException.
     */
    public void setBusiness(Integer business) {
        this.business = business;
    }

    /**
     * Returns the stored map itself, so changes made through it are seen by this bean and by any
     * other holder of the same map. It is null when never set.
     */
    public Map<String, Integer> getOpenBusMap() {
        return openBusMap;
    }

    public void setOpenBusMap(Map<String, Integer> openBusMap) {
        this.openBusMap = openBusMap;
    }

    public String getvLoginName() {
        return vLoginName;
    }

    public void setvLoginName(String vLoginName) {
        this.vLoginName = vLoginName;
    }

    /**
     * Returns the stored password text as is; only toString hides it.
     */
    public String getvPassWord() {
        return vPassWord;
    }

    public void setvPassWord(String vPassWord) {
        this.vPassWord = vPassWord;
    }

    public Integer getStudentID() {
        return studentID;
    }

    public void setStudentID(Integer studentID) {
        this.studentID = studentID;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Integer getSchoolID() {
        return schoolID;
    }

    public void setSchoolID(Integer schoolID) {
        this.schoolID = schoolID;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSchoolType() {
        return schoolType;
    }

    public void setSchoolType(String schoolType) {
        this.schoolType = schoolType;
    }

    public Integer getUnitID() {
        return unitID;
    }

    public void setUnitID(Integer unitID) {
        this.unitID = unitID;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public Integer getUpUnit() {
        return upUnit;
    }

    public void setUpUnit(Integer upUnit) {
        this.upUnit = upUnit;
    }

    public String getUpUnitName() {
        return upUnitName;
    }

    public void setUpUnitName(String upUnitName) {
        this.upUnitName = upUnitName;
    }

    public String getFirster() {
        return firster;
    }

    public void setFirster(String firster) {
        this.firster = firster;
    }

    public String getFirsterRelation() {
        return firsterRelation;
    }

    public void setFirsterRelation(String firsterRelation) {
        this.firsterRelation = firsterRelation;
    }

    public String getFirsterPhone() {
        return firsterPhone;
    }

    public void setFirsterPhone(String firsterPhone) {
        this.firsterPhone = firsterPhone;
    }

    public String getSeconder() {
        return seconder;
    }

    public void setSeconder(String seconder) {
        this.seconder = seconder;
    }

    public String getSeconderRelation() {
        return seconderRelation;
    }

    public void setSeconderRelation(String seconderRelation) {
        this.seconderRelation = seconderRelation;
    }

    public String getSeconderPhone() {
        return seconderPhone;
    }

    public void setSeconderPhone(String seconderPhone) {
        this.seconderPhone = seconderPhone;
    }

    public Integer getiTeacherId() {
        return iTeacherId;
    }

    public void setiTeacherId(Integer iTeacherId) {
        this.iTeacherId = iTeacherId;
    }

    public String getvTeacherName() {
        return vTeacherName;
    }

    public void setvTeacherName(String vTeacherName) {
        this.vTeacherName = vTeacherName;
    }

    public String getvPhotoPath() {
        return vPhotoPath;
    }

    public void setvPhotoPath(String vPhotoPath) {
        this.vPhotoPath = vPhotoPath;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthdayDesc() {
        return birthdayDesc;
    }

    public void setBirthdayDesc(String birthdayDesc) {
        this.birthdayDesc = birthdayDesc;
    }

    public Integer getIsClub() {
        return isClub;
    }

    public void setIsClub(Integer isClub) {
        this.isClub = isClub;
    }

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public Integer getIsN() {
        return isN;
    }

    public void setIsN(Integer isN) {
        this.isN = isN;
    }

    public int getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(int isVideo) {
        this.isVideo = isVideo;
    }

    public int getIsQzsc() {
        return isQzsc;
    }

    public void setIsQzsc(int isQzsc) {
        this.isQzsc = isQzsc;
    }

    public String getvTeacherPhotoPath() {
        return vTeacherPhotoPath;
    }

    public void setvTeacherPhotoPath(String vTeacherPhotoPath) {
        this.vTeacherPhotoPath = vTeacherPhotoPath;
    }

    public Integer getLoginFlowerNum() {
        return loginFlowerNum;
    }

    public void setLoginFlowerNum(Integer loginFlowerNum) {
        this.loginFlowerNum = loginFlowerNum;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public Integer getOrd() {
        return ord;
    }

    public void setOrd(Integer ord) {
        this.ord = ord;
    }

    /**
     * May be null when never set, so compare with equals, or unbox only after a null check.
     */
    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public int getSchoolInfoStatus() {
        return schoolInfoStatus;
    }

    public void setSchoolInfoStatus(int schoolInfoStatus) {
        this.schoolInfoStatus = schoolInfoStatus;
    }

    public int getIsPerfect() {
        return isPerfect;
    }

    public void setIsPerfect(int isPerfect) {
        this.isPerfect = isPerfect;
    }

    public List<ModuleBean> getModules() {
        return modules;
    }

    public void setModules(List<ModuleBean> modules) {
        this.modules = modules;
    }

    public Map<String, Integer> getOrdBusMap() {
        return ordBusMap;
    }

    public void setOrdBusMap(Map<String, Integer> ordBusMap) {
        this.ordBusMap = ordBusMap;
    }

    public Map<Integer, Integer> getModuleMap() {
        return moduleMap;
    }

    public void setModuleMap(Map<Integer, Integer> moduleMap) {
        this.moduleMap = moduleMap;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    @Override
    public String toString() {
        // Prints "***" instead of the login name and password whenever they are non-null and keeps
        // null as null, so the text shows only whether they are set. Fields such as weight,
        // height, schoolType, relation, business, moduleMap and ordBusMap are left out. modules
        // prints through List.toString, which uses each element's own toString.
        return "StudentBean [studentID=" + studentID + ", studentName=" + studentName + ", sex=" + sex + ", schoolID=" + schoolID
                + ", schoolName=" + schoolName + ", unitID=" + unitID + ", unitName=" + unitName + ", upUnit=" + upUnit
                + ", upUnitName=" + upUnitName + ", firster=" + firster + ", firsterRelation=" + firsterRelation
                + ", firsterPhone=" + firsterPhone + ", seconder=" + seconder + ", seconderRelation=" + seconderRelation
                + ", seconderPhone=" + seconderPhone + ", iTeacherId=" + iTeacherId + ", vTeacherName=" + vTeacherName
                + ", vPhotoPath=" + vPhotoPath + ", vLoginName=" + (vLoginName == null ? null : "***") + ", vPassWord=" + (vPassWord == null ? null : "***") + ", birthday="
                + birthday + ", isClub=" + isClub + ", day=" + day + ", age=" + age + ", isN=" + isN + ", openBusMap="
                + openBusMap + ", isVideo=" + isVideo + ", isQzsc=" + isQzsc + ", loginFlowerNum=" + loginFlowerNum
                + ", vTeacherPhotoPath=" + vTeacherPhotoPath + ", open=" + open + ", ord=" + ord + ", modules=" + modules
                + "]";
    }

}
