// Stand-in for the app's school server: health tab, attendance records, face samples (student and parent slots) and wristband data.
package com.prilavan.k12_p.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prilavan.k12_p.stub.State.Parent;
import com.prilavan.k12_p.stub.State.Student;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static com.prilavan.k12_p.stub.StubServer.fail;
import static com.prilavan.k12_p.stub.StubServer.ok;
import static com.prilavan.k12_p.stub.StubServer.okList;

/**
 * Serves the health tab, the attendance calendar and day list, student face samples, the four
 * parent face slots and wristband readings, all from one Area kept in the shared State under
 * "health". Each Record stores its day as a count back from today, so the same records always fall
 * in the current week whenever they are read. Uploaded faces must pass checkFace: the stored file
 * has to decode as an image at least MIN_FACE pixels on each side. A slot that gets a new photo
 * goes back to inactive until activateFace takes its activationBeans from the parent's beans. The
 * watch upload and the watch pages find the parent and student from a sys_token/sys_id string
 * through tokenIds.
 */
public class HealthRoutes {
    static final String P = StartRoutes.P;
    static final int MIN_FACE = 100; // px: a smaller face photo is no frontal face

    // one card swipe; its day is `daysAgo` days before today. JSON names of bean.StudentAttenDetailBean when sent.
    public static class Record {
        public int studentId, daysAgo, supplement;
        public String time, state, temperature, parentName, parentPhoto, catchPhoto, supplementContent;
    }

    // one face slot of a student (divNo 1..4): JSON names of bean.ParentFaceInfoBean
    public static class Slot {
        public int studentId, divNo, id, userId, relationId, cardBindId, isRegister, activationStatus, activationBeans;
        public String relation, cardNo, photoPath;
    }

    public static class Area {
        public List<Integer> attendSchools = new ArrayList<>();
        public List<Record> records = new ArrayList<>();
        public Map<String, String> studentFaces = new HashMap<>();
        public List<Slot> slots = new ArrayList<>();
        public List<JsonObject> contactRoles = new ArrayList<>();
        public List<JsonObject> watchData = new ArrayList<>();
    }

    public static void register(StubServer s) {
        s.route(P + "interface/parent/heathIndex/getHealthInfo.do", HealthRoutes::getHealthInfo);
        s.route(P + "interface/attendance/getAttendanceByDateM.do", HealthRoutes::attendanceMonth);
        s.route(P + "interface/attendance/getAttendanceByDateDetail.do", HealthRoutes::attendanceDay);
        s.route(P + "interface/Sampling/selectFaceByStudentId.do", HealthRoutes::studentFace);
        s.route(P + "interface/Sampling/faceSamplingImg.do", HealthRoutes::registerStudentFace);
        s.route(P + "interface/face/selectFaceByStudentId.do", HealthRoutes::faceSlots);
        s.route(P + "interface/face/updateFacePhoto.do", HealthRoutes::updateFacePhoto);
        s.route(P + "interface/attendance/activationFace.do", HealthRoutes::activateFace);
        s.route(P + "interface/parent/user/getContactRole.do", r -> okList(area().contactRoles));
        s.route(P + "mobilegrow/uploadWatchData.do", HealthRoutes::uploadWatchData);
        s.route(P + "mobilegrow/toWatchStepIndex.do", r -> watchPage(r, "step"));
        s.route(P + "mobilegrow/toWatchSleepIndex.do", r -> watchPage(r, "sleep"));
        s.route(P + "mobilegrow/toGroupListIndex.do", FileRoutes::page);
        s.route(P + "mobilegrow/toGrowRecordHelp.do", FileRoutes::page);
        s.route(P + "html/grow/watchHelp.html", r -> new StubServer.Raw(200, "text/html;charset=UTF-8",
                "<html><body><h3>手环帮助</h3><p>打开蓝牙, 点击连接手环并选择您的手环</p></body></html>"));
    }

    public static Area area() {
        return StubServer.state().area("health", Area.class);
    }

    static State st() {
        return StubServer.state();
    }

    static String day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    // the student's records of one day ("yyyy-MM-dd"), by time
    static List<Record> recordsOf(int studentId, String date) {
        List<Record> list = new ArrayList<>();
        for (Record rec : area().records)
            if (rec.studentId == studentId && day(rec.daysAgo).equals(date)) list.add(rec);
        list.sort(Comparator.comparing((Record rec) -> rec.time));
        return list;
    }

    static boolean owns(Parent p, int studentId) {
        return p != null && p.studentIds.contains(studentId) && st().student(studentId) != null;
    }

    static Object getHealthInfo(Req r) {
        Parent p = st().parent(r.i("userId", -1));
        int sid = r.i("studentId", -1);
        if (!owns(p, sid)) return fail(10001, "学生不存在");
        Student s = st().student(sid);
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("userId", sid);
        h.put("name", s.studentName);
        h.put("is_qinzi_service", s.isVideo);
        h.put("is_attend_mach", area().attendSchools.contains(s.schoolID) ? 1 : 0);
        List<Map<String, String>> recent = new ArrayList<>();
        int days = 0;
        for (int ago = 0; ago < 7; ago++) {
            List<Record> list = recordsOf(sid, day(ago));
            if (list.isEmpty()) continue;
            days++;
            Record last = list.get(list.size() - 1);
            if (recent.size() < 5) {
                Map<String, String> a = new LinkedHashMap<>();
                a.put("cardTime", day(ago).substring(5) + " " + last.time.substring(0, 5));
                a.put("attendancePhoto", last.catchPhoto);
                recent.add(a);
            }
        }
        h.put("attentStr", "近7天出勤" + days + "天");
        h.put("attentList", recent);
        List<Record> today = recordsOf(sid, day(0));
        Record last = today.isEmpty() ? null : today.get(today.size() - 1);
        h.put("cardType", last == null ? "" : last.state);
        h.put("cardTime", last == null ? "" : last.time.substring(0, 5));
        h.put("attendancePhoto", last == null ? "" : last.catchPhoto);
        h.put("v_temperature", last == null ? "" : last.temperature);
        return ok(h);
    }

    // one calendar entry per day of the month: 2 present, 1 abnormal or absent (past weekday), 5 weekend or future
    static Object attendanceMonth(Req r) {
        int sid = r.i("userId", -1);
        if (st().student(sid) == null || r.s("date").length() < 7) return fail(10001, "获取日期数据失败");
        Calendar c = Calendar.getInstance();
        String today = day(0);
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM").parse(r.s("date").substring(0, 7)));
        } catch (java.text.ParseException e) {
            return fail(10001, "日期错误");
        }
        int month = c.get(Calendar.MONTH), present = 0, absent = 0;
        List<Map<String, Object>> days = new ArrayList<>();
        for (; c.get(Calendar.MONTH) == month; c.add(Calendar.DAY_OF_MONTH, 1)) {
            String date = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
            List<Record> list = recordsOf(sid, date);
            int dow = c.get(Calendar.DAY_OF_WEEK);
            boolean free = dow == Calendar.SATURDAY || dow == Calendar.SUNDAY || date.compareTo(today) > 0;
            int state = 5;
            if (!list.isEmpty()) {
                present++;
                state = 2;
                for (Record rec : list) if ("异常".equals(rec.state)) state = 1;
            } else if (!free) {
                absent++;
                state = 1;
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("i_state", state);
            d.put("v_date", date);
            days.add(d);
        }
        Map<String, Object> m = ok();
        m.put("dateList", days);
        m.put("i_user_atten_day_count", String.valueOf(present));
        m.put("i_user_no_atten_day_count", String.valueOf(absent));
        return m;
    }

    static Object attendanceDay(Req r) {
        int sid = r.i("userId", -1);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Record rec : recordsOf(sid, r.s("date"))) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("i_user_id", String.valueOf(sid));
            d.put("v_real_name", st().student(sid).studentName);
            d.put("v_card_time", r.s("date") + " " + rec.time);
            d.put("v_card_state", rec.state);
            d.put("v_temperature", rec.temperature);
            d.put("v_parent_name", rec.parentName);
            d.put("v_parent_image_path", rec.parentPhoto);
            d.put("v_catch_image_path", rec.catchPhoto);
            d.put("i_supplement_tag", rec.supplement);
            d.put("v_supplement_content", rec.supplementContent);
            out.add(d);
        }
        return out.isEmpty() ? fail(10002, "暂无考勤记录") : okList(out);
    }

    static Object studentFace(Req r) {
        String photo = area().studentFaces.get(r.s("studentId"));
        if (photo == null) return ok();
        Map<String, String> m = new LinkedHashMap<>();
        m.put("photoPath", photo);
        return ok(m);
    }

    // the uploaded photo (Qiniu key) as a face sample: 10002 when it holds no face big enough to be frontal
    static Object checkFace(String key) throws Exception {
        byte[] data = key == null ? null : st().files.get(key);
        if (data == null) return fail(10001, "照片不存在");
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
        if (img == null || img.getWidth() < MIN_FACE || img.getHeight() < MIN_FACE) return fail(10002, "未检测到正面照");
        return null;
    }

    static Object registerStudentFace(Req r) throws Exception {
        Parent p = st().parent(r.i("userId", -1));
        int sid = r.i("studentId", -1);
        if (!owns(p, sid) || st().student(sid).schoolID != r.i("schoolId", -1)) return fail(10001, "学生不存在");
        Object bad = checkFace(r.p("photoPath"));
        if (bad != null) return bad;
        String url = FileRoutes.FILES + r.s("photoPath");
        area().studentFaces.put(String.valueOf(sid), url);
        return ok(url);
    }

    static List<Slot> slotsOf(int studentId) {
        List<Slot> list = new ArrayList<>();
        for (Slot s : area().slots) if (s.studentId == studentId) list.add(s);
        list.sort(Comparator.comparingInt((Slot s) -> s.divNo));
        return list;
    }

    static Object faceSlots(Req r) {
        Student s = st().student(r.i("studentId", -1));
        if (s == null || s.schoolID != r.i("schoolId", -1)) return fail(10001, "学生不存在");
        return okList(slotsOf(s.studentID));
    }

    // a parent (or pick-up person) face for a slot; a new face needs activating again
    static Object updateFacePhoto(Req r) throws Exception {
        Parent p = st().parent(r.i("userId", -1));
        int sid = r.i("studentId", -1), divNo = r.i("divNo", 0);
        if (!owns(p, sid) || divNo < 1 || divNo > 4) return fail(10001, "参数错误");
        Object bad = checkFace(r.p("photoPath"));
        if (bad != null) return bad;
        Slot slot = null;
        for (Slot s : slotsOf(sid)) if (s.divNo == divNo) slot = s;
        if (slot == null) {
            slot = new Slot();
            slot.studentId = sid;
            slot.divNo = divNo;
            slot.id = st().newId();
            slot.activationBeans = 1000;
            area().slots.add(slot);
        }
        slot.userId = p.usersid;
        slot.relationId = r.i("relationId", 0);
        slot.relation = r.s("relation");
        slot.photoPath = FileRoutes.FILES + r.s("photoPath");
        slot.isRegister = 1;
        slot.activationStatus = 0;
        return ok(slot.photoPath);
    }

    // activation is paid in the parent's beans; 10002 when they are short (nothing else is paid)
    static Object activateFace(Req r) {
        Parent p = st().parent(r.i("userId", -1));
        int sid = r.i("studentId", -1);
        if (!owns(p, sid)) return fail(10001, "学生不存在");
        for (Slot s : slotsOf(sid)) {
            if (s.id != r.i("faceBindId", -1)) continue;
            if (s.isRegister == 0) return fail(10001, "请先采样");
            if (s.activationStatus == 1) return ok();
            if (p.beans < s.activationBeans) return fail(10002, "余额不足");
            p.beans -= s.activationBeans;
            s.activationStatus = 1;
            return ok();
        }
        return fail(10001, "人脸不存在");
    }

    // "sys_token=<login token>&sys_id=<school>_<parent>_3_<student>" -> [parent, student] or null
    static int[] tokenIds(String token) {
        Map<String, String> kv = new HashMap<>();
        try {
            for (String pair : URLDecoder.decode(token == null ? "" : token, "UTF-8").split("&"))
                if (pair.indexOf('=') > 0) kv.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return null;
        }
        Parent p = st().parentByToken(kv.get("sys_token"));
        String[] ids = kv.containsKey("sys_id") ? kv.get("sys_id").split("_") : new String[0];
        if (p == null || ids.length != 4 || !ids[1].equals(String.valueOf(p.usersid))) return null;
        try {
            return owns(p, Integer.parseInt(ids[3])) ? new int[]{p.usersid, Integer.parseInt(ids[3])} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // readings of the wristband; a reading of the same watch and time replaces the earlier one
    static Object uploadWatchData(Req r) {
        int[] ids = r.json == null ? null : tokenIds(r.s("token"));
        if (ids == null) return fail(10001, "登录已失效");
        if (r.json.has("datas") && r.json.get("datas").isJsonArray()) {
            for (JsonElement e : r.json.getAsJsonArray("datas")) {
                JsonObject d = e.getAsJsonObject().deepCopy();
                d.addProperty("studentId", ids[1]);
                area().watchData.removeIf(o -> String.valueOf(o.get("watchId")).equals(String.valueOf(d.get("watchId")))
                        && String.valueOf(o.get("time")).equals(String.valueOf(d.get("time"))));
                area().watchData.add(d);
            }
        }
        return ok();
    }

    // the step / sleep page of a watch: its readings as a plain list
    static Object watchPage(Req r, String kind) {
        int[] ids = tokenIds(r.s("token"));
        if (ids == null) return new StubServer.Raw(401, "text/html;charset=UTF-8", "<html><body>登录已失效</body></html>");
        StringBuilder b = new StringBuilder("<html><body><h3>" + ("step".equals(kind) ? "日常运动" : "睡眠情况") + "</h3><ul>");
        for (JsonObject d : area().watchData) {
            if (d.get("studentId").getAsInt() != ids[1] || !r.s("watchId").equals(d.has("watchId") ? d.get("watchId").getAsString() : "")) continue;
            b.append("<li>").append(d.get("time").getAsString()).append(": ").append("step".equals(kind)
                    ? d.get("step").getAsInt() + "步" : (d.get("shallowSleepHour").getAsInt() + d.get("deepSleepHour").getAsInt()) + "小时")
                    .append("</li>");
        }
        return new StubServer.Raw(200, "text/html;charset=UTF-8", b.append("</ul></body></html>").toString());
    }
}
