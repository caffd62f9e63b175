// Stand-in for the app's school server: mine area (class cameras and their minutes, module switches, school bus).
package com.prilavan.k12_p.stub;

import com.prilavan.k12_p.stub.State.Parent;
import com.prilavan.k12_p.stub.State.Student;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.prilavan.k12_p.stub.StubServer.fail;
import static com.prilavan.k12_p.stub.StubServer.okList;

/**
 * Serves class cameras, camera minutes, module permissions and school bus positions, all from one
 * Mine object kept in the shared State under "mine". Remaining minutes are never stored: remaining
 * adds up the minutes in the "cameraLook" log and takes them from the given minutes first, then
 * from the bought ones. recharge spends given beans before regular beans, and account creates an
 * empty CameraAccount the first time a parent and student pair is looked up.
 */
public class MineRoutes {
    static final String CAMERA = StartRoutes.P + "interface/camera/";

    public static class Camera {
        public int eduunitId, cameraId, devChannelId;
        public String remark, nvrName, nvrPassword, serialNum;
        public List<Map<String, String>> times = new ArrayList<>();
    }

    // minutes bought (time) and given (giveTime) for a parent's child, before the minutes watched
    public static class CameraAccount {
        public int userid, studentId, time, giveTime;
    }

    public static class Bus {
        public int schoolId, busID;
        public String lineName, busLicense;
        public List<Map<String, String>> positions = new ArrayList<>();
    }

    public static class Mine {
        public String bannerUrl, schoolPosition;
        public List<Map<String, Object>> rechargeList = new ArrayList<>();
        public List<Camera> cameras = new ArrayList<>();
        public List<CameraAccount> cameraAccounts = new ArrayList<>();
        public List<Bus> buses = new ArrayList<>();
    }

    public static void register(StubServer s) {
        s.route(CAMERA + "selectCameraInfoByEduunitId.do", MineRoutes::cameras);
        s.route(CAMERA + "valiOpenTime.do", MineRoutes::validateOpenTime);
        s.route(CAMERA + "recharge.do", MineRoutes::recharge);
        s.route(CAMERA + "selectRecordsByPager.do", MineRoutes::records);
        s.route(StartRoutes.USER + "selectParentPermission.do", MineRoutes::permissions);
        s.route(StartRoutes.USER + "selectBusPostion.do", MineRoutes::busPositions);
    }

    public static Mine mine() {
        return StubServer.state().area("mine", Mine.class);
    }

    static CameraAccount account(int userid, int studentId) {
        for (CameraAccount a : mine().cameraAccounts)
            if (a.userid == userid && a.studentId == studentId) return a;
        CameraAccount a = new CameraAccount();
        a.userid = userid;
        a.studentId = studentId;
        mine().cameraAccounts.add(a);
        return a;
    }

    // the watching records (camera/look.do) of a parent's child, newest first
    static List<Map<String, String>> looks(int userid, int studentId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> l : StubServer.state().logs("cameraLook"))
            if (String.valueOf(userid).equals(l.get("userID")) && String.valueOf(studentId).equals(l.get("studentId")))
                list.add(0, l);
        return list;
    }

    // the minutes left: watched minutes use up the given minutes first
    static Map<String, Integer> remaining(int userid, int studentId) {
        CameraAccount a = account(userid, studentId);
        int used = 0;
        for (Map<String, String> l : looks(userid, studentId)) used += Integer.parseInt(l.get("time"));
        Map<String, Integer> m = new LinkedHashMap<>();
        m.put("time", Math.max(0, a.time - Math.max(0, used - a.giveTime)));
        m.put("giveTime", Math.max(0, a.giveTime - used));
        return m;
    }

    static Object cameras(Req r) {
        List<Camera> list = new ArrayList<>();
        for (Camera c : mine().cameras) if (c.eduunitId == r.i("eduunitId", -1)) list.add(c);
        if (list.isEmpty()) return fail(10002, "暂无摄像头");
        Map<String, Object> m = okList(list);
        m.put("account", remaining(r.i("userid", -1), r.i("studentid", -1)));
        m.put("rechargeList", mine().rechargeList);
        m.put("bannerUrl", mine().bannerUrl);
        return m;
    }

    static Object validateOpenTime(Req r) {
        String now = LocalTime.now().toString().substring(0, 5);
        for (Camera c : mine().cameras)
            if (c.cameraId == r.i("cameraId", -1))
                for (Map<String, String> t : c.times)
                    if (now.compareTo(t.get("text")) >= 0 && now.compareTo(t.get("value")) <= 0) return StubServer.ok();
        return fail(10001, "不在开放时间");
    }

    // buys minutes with beans (given beans first); too few beans answers 10002
    static Object recharge(Req r) {
        Parent p = StubServer.state().parent(r.i("userid", -1));
        Map<String, Object> option = null;
        for (Map<String, Object> o : mine().rechargeList) if (r.s("description").equals(o.get("text"))) option = o;
        if (p == null || option == null) return fail(10001, "参数错误");
        int cost = ((Number) option.get("value")).intValue();
        if (r.i("consumebean", -1) != cost) return fail(10001, "价格已变更");
        if (p.beans + p.giveBeans < cost) return fail(10002, "豆不足");
        int fromGiven = Math.min(p.giveBeans, cost);
        p.giveBeans -= fromGiven;
        p.beans -= cost - fromGiven;
        account(p.usersid, r.i("studentId", -1)).time += ((Number) option.get("minutes")).intValue();
        return StubServer.ok();
    }

    static Object records(Req r) {
        List<Map<String, String>> all = looks(r.i("userId", -1), r.i("studentId", -1));
        int size = r.i("pageSize", 20), from = (r.i("pageNo", 1) - 1) * size;
        List<Map<String, String>> page = new ArrayList<>();
        for (int i = Math.max(from, 0); i < all.size() && i < from + size; i++) {
            Map<String, String> rec = new LinkedHashMap<>();
            rec.put("beginTime", all.get(i).get("beginTime"));
            rec.put("time", all.get(i).get("time"));
            page.add(rec);
        }
        return okList(page);
    }

    static Object permissions(Req r) {
        Parent p = StubServer.state().parent(r.i("parentId", -1));
        Student s = StubServer.state().student(r.i("studentId", -1));
        if (p == null || s == null || !p.studentIds.contains(s.studentID)) return fail(10001, "无权限");
        return okList(s.modules);
    }

    static Object busPositions(Req r) {
        List<Bus> list = new ArrayList<>();
        for (Bus b : mine().buses) if (b.schoolId == r.i("schoolId", -1) && !b.positions.isEmpty()) list.add(b);
        Map<String, Object> m = okList(list);
        m.put("schoolPosition", mine().schoolPosition);
        return m;
    }
}
