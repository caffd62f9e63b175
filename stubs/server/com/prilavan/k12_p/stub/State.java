// Stand-in for the app's school server: its in-memory state, loaded from data/school.json.
package com.prilavan.k12_p.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State {
    public static final String DATA = System.getProperty("stub.data", "stubs/server/data/school.json");

    public static class School {
        public int schoolID;
        public String schoolName;
        public String schoolType;
        public String open;
    }

    public static class Unit {
        public int eduunitId;
        public String name;
        public int teacherId;
        public String teacherName;
        public String teacherPhoto;
    }

    public static class Module {
        public int moduleid;
        public int isEnable;
    }

    // JSON names of bean.StudentBean
    public static class Student {
        public Integer studentID;
        public String studentName;
        public Integer sex;
        public String birthday;
        public String birthdayDesc;
        public Integer schoolID;
        public String schoolName;
        public String schoolType;
        public Integer unitID;
        public String unitName;
        public Integer iTeacherId;
        public String vTeacherName;
        public String vTeacherPhotoPath;
        public String vPhotoPath;
        public String firster;
        public String firsterRelation;
        public String firsterPhone;
        public int relation;
        public String relationName;
        public String height;
        public String weight;
        public String addTime;
        public String open;
        public int schoolInfoStatus;
        public int isPerfect;
        public int business;
        public int isVideo;
        public int isQzsc;
        public List<Module> modules = new ArrayList<>();
    }

    public static class Parent {
        public int usersid;
        public String phone;
        public String name;
        public String nickName;
        public String photopath;
        public String thirdParty = "";
        public String wxNickName = "";
        public String bindPublic = "0";
        public List<String> regCodes = new ArrayList<>();
        public List<String> devices = new ArrayList<>();
        public List<Integer> studentIds = new ArrayList<>();
        public int beans;
        public int giveBeans;
        public int flowers;

        // JSON names of bean.ParentInfoBean
        public Map<String, Object> bean() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("usersid", usersid);
            m.put("phone", phone);
            m.put("name", name);
            m.put("nickName", nickName);
            m.put("photopath", photopath);
            m.put("thirdParty", thirdParty);
            m.put("wxNickName", wxNickName);
            return m;
        }
    }

    // JSON names of bean.VersionUpdateBean, plus the app flag it is for
    public static class Version {
        public String appFlag;
        public int newver;
        public String newvername;
        public Integer isforce;
        public String updateurl;
        public String updateinfo;
        public Object updatesize;
    }

    public School school;
    public List<Unit> units = new ArrayList<>();
    public List<Parent> parents = new ArrayList<>();
    public List<Student> students = new ArrayList<>();
    public Version version;
    public boolean maintenance;
    public String upgradeTime;
    public List<JsonObject> adverts = new ArrayList<>();
    public List<JsonObject> beanRules = new ArrayList<>();
    public List<JsonObject> schoolServices = new ArrayList<>();
    public int nextId = 90000;

    // written by the requests
    public Map<String, String> smsCodes = new HashMap<>();
    public Map<String, Long> smsSentAt = new HashMap<>();
    public Map<String, Integer> tokens = new HashMap<>();
    public List<String> uploadTokens = new ArrayList<>();
    public Map<String, byte[]> files = new HashMap<>();
    public List<Map<String, Object>> orders = new ArrayList<>();
    public Map<String, List<Map<String, String>>> logs = new HashMap<>();

    transient JsonObject raw;
    private transient Map<String, Object> areas = new HashMap<>();

    public static State load() {
        try {
            String text = new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8);
            State s = new Gson().fromJson(text, State.class);
            s.raw = JsonParser.parseString(text).getAsJsonObject();
            s.areas = new HashMap<>();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server data not found: " + Paths.get(DATA).toAbsolutePath(), e);
        }
    }

    // an area's own section of the seed (key in school.json), parsed once per reset into its own class
    @SuppressWarnings("unchecked")
    public synchronized <T> T area(String key, Class<T> type) {
        Object v = areas.get(key);
        if (v == null) {
            JsonElement e = raw.get(key);
            v = new Gson().fromJson(e == null ? new JsonObject() : e, type);
            areas.put(key, v);
        }
        return (T) v;
    }

    public synchronized int newId() {
        return ++nextId;
    }

    public synchronized void log(String kind, Map<String, String> entry) {
        logs.computeIfAbsent(kind, k -> new ArrayList<>()).add(new LinkedHashMap<>(entry));
    }

    public List<Map<String, String>> logs(String kind) {
        return logs.containsKey(kind) ? logs.get(kind) : new ArrayList<Map<String, String>>();
    }

    public Parent parent(int usersid) {
        for (Parent p : parents) if (p.usersid == usersid) return p;
        return null;
    }

    public Parent parentByPhone(String phone) {
        for (Parent p : parents) if (phone != null && phone.equals(p.phone)) return p;
        return null;
    }

    public Parent parentByUnionid(String unionid) {
        if (unionid == null || unionid.isEmpty()) return null;
        for (Parent p : parents) if (unionid.equals(p.thirdParty)) return p;
        return null;
    }

    public Parent parentByDevice(String deviceId) {
        if (deviceId == null || deviceId.isEmpty()) return null;
        for (Parent p : parents) if (p.devices.contains(deviceId)) return p;
        return null;
    }

    public Parent parentByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : parent(id);
    }

    public Unit unit(Integer eduunitId) {
        for (Unit u : units) if (eduunitId != null && u.eduunitId == eduunitId) return u;
        return null;
    }

    // the student with its school and class names filled from the school and class tables, and its age today
    public Student student(Integer studentID) {
        for (Student s : students) {
            if (studentID != null && studentID.equals(s.studentID)) {
                if (school != null && school.schoolID == (s.schoolID == null ? 0 : s.schoolID)) {
                    s.schoolName = school.schoolName;
                    s.schoolType = school.schoolType;
                    s.open = school.open;
                }
                Unit u = unit(s.unitID);
                if (u != null) {
                    s.unitName = u.name;
                    s.iTeacherId = u.teacherId;
                    s.vTeacherName = u.teacherName;
                    s.vTeacherPhotoPath = u.teacherPhoto;
                }
                s.birthdayDesc = age(s.birthday, LocalDate.now());
                return s;
            }
        }
        return null;
    }

    // a child's age on a day, as the app shows an age: years and months (null without a birthday)
    public static String age(String birthday, LocalDate day) {
        if (birthday == null || birthday.isEmpty()) return null;
        Period age = Period.between(LocalDate.parse(birthday), day);
        return age.getYears() + "岁" + age.getMonths() + "个月";
    }

    public List<Student> studentsOf(Parent p) {
        List<Student> list = new ArrayList<>();
        for (Integer id : p.studentIds) {
            Student s = student(id);
            if (s != null) list.add(s);
        }
        return list;
    }

    // the parents bound to a student
    public List<Integer> parentIdsOf(Integer studentID) {
        List<Integer> ids = new ArrayList<>();
        for (Parent p : parents) if (p.studentIds.contains(studentID)) ids.add(p.usersid);
        return ids;
    }
}
