/*
 * Collects a student's profile for the editing pages. It holds the name and id, sex, birthday, a
 * relation id and a firsterRelation string, height and weight, school and eduunit each as an id
 * plus a name, a parent id, a join date, a photo path and a phone. Each field has a plain getter
 * and setter. StudentDataInfo extends this class, so renaming a field here also changes the keys
 * that subclass carries.
 */
package com.prilavan.k12_p.bean.requestbean;

// Student data sent as JSON to the web pages that edit it.
public class PerfectStudentBean {
    private String studentName;
    /**
     * The ids are boxed Integers, so an unknown student, relation, school, eduunit or parent can
     * be left null rather than 0.
     */
    private Integer studentId;
    private String sex;
    /**
     * birthday and joinDate are plain strings, and this class enforces no date format.
     */
    private String birthday;
    private Integer relation;
    private String firsterRelation;
    /**
     * height and weight are strings, so units and number format are whatever the sender supplies.
     * No parsing happens here.
     */
    private String height;
    private String weight;
    /**
     * School and eduunit are each kept as an id and a name, and nothing keeps the two in
     * agreement.
     */
    private Integer schoolId;
    private String schoolName;
    private Integer eduunitId;
    private String eduunitName;
    private Integer parentId;
    private String joinDate;
    private String photoPath;
    private String phone;

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public Integer getStudentId() {
        return studentId;
    }

    public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public Integer getRelation() {
        return relation;
    }

    public void setRelation(Integer relation) {
        this.relation = relation;
    }

    public String getFirsterRelation() {
        return firsterRelation;
    }

    public void setFirsterRelation(String firsterRelation) {
        this.firsterRelation = firsterRelation;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public Integer getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(Integer schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public Integer getEduunitId() {
        return eduunitId;
    }

    public void setEduunitId(Integer eduunitId) {
        this.eduunitId = eduunitId;
    }

    public String getEduunitName() {
        return eduunitName;
    }

    public void setEduunitName(String eduunitName) {
        this.eduunitName = eduunitName;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(String joinDate) {
        this.joinDate = joinDate;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
