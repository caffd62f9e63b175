// Stand-in for the app's school server: school notices (ParentApi selectSchoolNotice, their photos and audio) and the share flower task.
package com.prilavan.k12_p.stub;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.prilavan.k12_p.stub.StubServer.fail;
import static com.prilavan.k12_p.stub.StubServer.ok;
import static com.prilavan.k12_p.stub.StubServer.okList;

public class NoticeRoutes {
    static final String DYNAMIC_RES = StartRoutes.P + "interface/dynamic/selectDynamicRes.do";

    // one notice: the JSON names of bean.SchoolNoticeBean, plus where it was sent and its photos (bean.CPhotoBean)
    public static class Notice {
        public int dynamicid, type, senderUserType, schoolId, eduunitId;
        public String sender, senderPhoto, senderRole, stime, title, content;
        public List<JsonObject> res = new ArrayList<>();
        public List<JsonObject> photos = new ArrayList<>();
    }

    public static class Area {
        public List<Notice> notices = new ArrayList<>();
    }

    public static void register(StubServer s) {
        s.route(StartRoutes.P + "interface/parent/dynamic/v50/selectNoticeInfo.do", NoticeRoutes::selectNotices);
        StubServer.Handler other = s.handler(DYNAMIC_RES);
        s.route(DYNAMIC_RES, r -> {
            Notice n = notice(r.i("dynamicId", -1));
            return n != null ? okList(n.photos) : other != null ? other.handle(r) : fail(10002, "暂无资源");
        });
        s.prefix("/files/notice/", NoticeRoutes::audio);
        s.route(StartRoutes.P + "interface/flower/insertFlowerpersonal.do", NoticeRoutes::shareFlower);
    }

    public static Area area() {
        return StubServer.state().area("notice", Area.class);
    }

    static Notice notice(int dynamicid) {
        for (Notice n : area().notices) if (n.dynamicid == dynamicid) return n;
        return null;
    }

    // the notices sent to the student's school or class, newest first, of one type (0 = all), one page
    static Object selectNotices(Req r) {
        int type = r.i("type", 0), size = r.i("size", 15), from = r.i("page", 0) * size;
        State.Student st = StubServer.state().student(r.i("studentId", -1));
        if (st == null || st.schoolID != r.i("schoolId", -1)) return fail(10001, "学生不存在");
        List<Notice> list = new ArrayList<>();
        for (Notice n : area().notices)
            if (n.schoolId == st.schoolID && (n.eduunitId == 0 || n.eduunitId == st.unitID) && (type == 0 || n.type == type))
                list.add(n);
        list.sort(Comparator.comparing((Notice n) -> n.stime).reversed());
        if (from >= list.size()) return fail(10002, "暂无数据");
        return okList(list.subList(from, Math.min(list.size(), from + size)));
    }

    // the voice recording a notice carries: a short AMR file
    static Object audio(Req r) {
        boolean known = false;
        for (Notice n : area().notices)
            for (JsonObject res : n.res) known |= res.get("path").getAsString().endsWith(r.path);
        if (!known) return new StubServer.Raw(404, "text/plain", "no such file");
        byte[] head = "#!AMR\n".getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[head.length + 32 * 50];
        System.arraycopy(head, 0, data, 0, head.length);
        return new StubServer.Raw(200, "audio/amr", data);
    }

    // the share task: one red flower for the parent per share
    static Object shareFlower(Req r) {
        State.Parent p = StubServer.state().parent(r.i("usersid", -1));
        if (p == null || StubServer.state().student(r.i("studentId", -1)) == null) return fail(10001, "用户不存在");
        StubServer.state().log("flowerTask", r.params);
        p.flowers++;
        return ok(1);
    }
}
