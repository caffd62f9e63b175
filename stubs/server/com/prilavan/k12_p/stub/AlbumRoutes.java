// Stand-in for the app's school server: album part (class and topic albums, each student's time album).
package com.prilavan.k12_p.stub;

import com.google.gson.JsonElement;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.prilavan.k12_p.stub.StubServer.fail;
import static com.prilavan.k12_p.stub.StubServer.ok;
import static com.prilavan.k12_p.stub.StubServer.okList;

public class AlbumRoutes {
    static final String A = StartRoutes.P + "interface/parent/album/";

    // a class photo/video (topicid 0) or one posted to a class topic; type 2 = video
    public static class Photo {
        public int pVID, eduunitId, topicid, type;
        public String path, thumbPath, lengthS, shootDate, studentName;
    }

    public static class Albums {
        public List<Photo> photos = new ArrayList<>();
        public Map<String, List<Integer>> collects = new HashMap<>(); // student id -> pvids in the time album
    }

    public static void register(StubServer s) {
        s.route(A + "selEduunitPhotoType.do", AlbumRoutes::classAlbum);
        s.route(A + "selGroupDateAlbum.do", AlbumRoutes::groupDates);
        s.route(A + "selCPvcollectEduunitListAz.do", r -> photoPage(r, 0));
        s.route(A + "selCPvcollectFamilyListAz.do", r -> photoPage(r, r.i("topicid", -1)));
        s.route(A + "selCPvcollectBeanListAz.do", AlbumRoutes::timeAlbumPage);
        s.route(A + "batchInsertAllNew.do", AlbumRoutes::batchInsert);
        s.route(A + "addCPvcollect.do", AlbumRoutes::addCollect);
        s.route(A + "deleteCollectById.do", AlbumRoutes::deleteCollect);
    }

    public static Albums albums() {
        return StubServer.state().area("albums", Albums.class);
    }

    public static List<Integer> collects(int studentId) {
        return albums().collects.computeIfAbsent(String.valueOf(studentId), k -> new ArrayList<>());
    }

    static Photo photo(int pvid) {
        for (Photo p : albums().photos) if (p.pVID == pvid) return p;
        return null;
    }

    static List<Photo> photosOf(int eduunitId, int topicid) {
        List<Photo> list = new ArrayList<>();
        for (Photo p : albums().photos) if (p.eduunitId == eduunitId && p.topicid == topicid) list.add(p);
        return list;
    }

    static List<Photo> collected(int studentId) {
        List<Photo> list = new ArrayList<>();
        for (Integer id : collects(studentId)) if (photo(id) != null) list.add(photo(id));
        return list;
    }

    // grouped by shooting day, newest day first
    static List<List<Photo>> byDay(List<Photo> list) {
        Map<String, List<Photo>> days = new TreeMap<>(Comparator.reverseOrder());
        for (Photo p : list) days.computeIfAbsent(p.shootDate.substring(0, 10), k -> new ArrayList<>()).add(p);
        return new ArrayList<>(days.values());
    }

    // the app sends "page" as the first group's row number (1, 16, 31...) and "limit" groups
    static List<List<Photo>> page(List<List<Photo>> days, Req r) {
        int from = Math.min(Math.max(r.i("page", 1) - 1, 0), days.size());
        return days.subList(from, Math.min(from + r.i("limit", 15), days.size()));
    }

    // a day's labels; the third is the child's age that day, or the weekday where no child is asked for
    static Map<String, Object> labels(List<Photo> day, State.Student s) {
        LocalDate d = LocalDate.parse(day.get(0).shootDate.substring(0, 10));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("groupDateMD", String.format("%02d月%02d日", d.getMonthValue(), d.getDayOfMonth()));
        m.put("groupDateY", String.valueOf(d.getYear()));
        String age = s == null ? null : State.age(s.birthday, d);
        m.put("groupDateYear", age == null ? "星期" + "一二三四五六日".charAt(d.getDayOfWeek().getValue() - 1) : age);
        m.put("num", day.size());
        return m;
    }

    static Map<String, Object> item(Photo p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pVID", p.pVID);
        m.put("type", p.type);
        m.put("path", p.path);
        m.put("thumbPath", p.thumbPath);
        m.put("lengthS", p.lengthS);
        return m;
    }

    // ClassAlbumData: the class (name, newest class photo) and the newest topic photo of the class
    static Object classAlbum(Req r) {
        State.Unit u = StubServer.state().unit(r.i("eduunitId", -1));
        if (u == null) return fail(10002, "暂无数据");
        List<List<Photo>> days = byDay(photosOf(u.eduunitId, 0));
        Map<String, Object> cls = new LinkedHashMap<>();
        cls.put("path", days.isEmpty() ? "" : days.get(0).get(0).thumbPath);
        cls.put("eduunitName", u.name);
        Map<String, Object> m = ok(cls);
        List<Object> join = new ArrayList<>();
        Photo topic = null;
        for (Photo p : albums().photos)
            if (p.eduunitId == u.eduunitId && p.topicid > 0 && (topic == null || p.shootDate.compareTo(topic.shootDate) > 0)) topic = p;
        if (topic != null) join.add(java.util.Collections.singletonMap("path", topic.thumbPath));
        m.put("joinAlbum", join);
        return m;
    }

    // TimeAlbumBean: type 1 the student's time album (stuEduId = student), 2 the class album, 3 a topic (stuEduId = class)
    static Object groupDates(Req r) {
        int id = r.i("stuEduId", -1), type = r.i("type", 1);
        State.Student s = type == 1 ? StubServer.state().student(id) : null;
        List<Photo> list = type == 1 ? collected(id) : photosOf(id, type == 3 ? r.i("topicid", -1) : 0);
        List<Object> rows = new ArrayList<>();
        for (List<Photo> day : byDay(list)) rows.add(labels(day, s));
        return okList(rows);
    }

    // ClassPhotoAndroidData: a page of days of the class album or a topic, "timetype" 1 where the student collected it
    static Object photoPage(Req r, int topicid) {
        int studentId = r.i("studentId", -1);
        State.Student s = StubServer.state().student(studentId);
        List<Object> rows = new ArrayList<>();
        for (List<Photo> day : page(byDay(photosOf(r.i("eduunitId", -1), topicid)), r)) {
            Map<String, Object> row = labels(day, s);
            List<Object> items = new ArrayList<>();
            for (Photo p : day) {
                Map<String, Object> m = item(p);
                m.put("shootDate", p.shootDate);
                m.put("studentName", p.studentName);
                m.put("timetype", collects(studentId).contains(p.pVID) ? "1" : "0");
                items.add(m);
            }
            row.put("cPvcollectBean", items);
            rows.add(row);
        }
        return rows.isEmpty() ? fail(10002, "暂无数据") : okList(rows);
    }

    // TimeAblumAndroidData: a page of days of the student's time album
    static Object timeAlbumPage(Req r) {
        int studentId = r.i("studentId", -1);
        State.Student s = StubServer.state().student(studentId);
        List<Object> rows = new ArrayList<>();
        for (List<Photo> day : page(byDay(collected(studentId)), r)) {
            Map<String, Object> row = labels(day, s);
            List<Object> items = new ArrayList<>();
            for (Photo p : day) items.add(item(p));
            row.put("cPvcollectBean", items);
            rows.add(row);
        }
        return rows.isEmpty() ? fail(10002, "暂无数据") : okList(rows);
    }

    // adds the photos of the student's class or topics to the student's time album; only a parent of the student may
    static Object collect(int studentId, int parentId, List<Integer> pvids) {
        State st = StubServer.state();
        State.Student s = st.student(studentId);
        if (s == null || !st.parentIdsOf(studentId).contains(parentId)) return fail(10001, "无权操作");
        List<Integer> mine = collects(studentId);
        for (Integer id : pvids) {
            Photo p = photo(id);
            if (p == null || s.unitID == null || p.eduunitId != s.unitID) return fail(10001, "照片不存在");
            if (!mine.contains(id)) mine.add(id);
        }
        return ok();
    }

    static Object batchInsert(Req r) {
        List<Integer> pvids = new ArrayList<>();
        if (r.json != null && r.json.has("from"))
            for (JsonElement e : r.json.getAsJsonArray("from")) pvids.add(e.getAsJsonObject().get("pvid").getAsInt());
        if (pvids.isEmpty()) return fail(10001, "请选择照片");
        return collect(r.i("studentid", -1), r.i("parentId", -1), pvids);
    }

    static Object addCollect(Req r) {
        List<Integer> pvids = new ArrayList<>();
        pvids.add(r.i("pvid", -1));
        return collect(r.i("studentId", -1), r.i("parentId", -1), pvids);
    }

    static Object deleteCollect(Req r) {
        return collects(r.i("studentId", -1)).remove(Integer.valueOf(r.i("id", -1))) ? ok() : fail(10002, "不存在");
    }
}
