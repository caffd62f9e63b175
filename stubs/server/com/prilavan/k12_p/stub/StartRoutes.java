// Stand-in for the app's school server: start-up and account part (AccountApi, ApiService).
package com.prilavan.k12_p.stub;

import com.google.gson.JsonObject;
import com.prilavan.k12_p.stub.State.Parent;
import com.prilavan.k12_p.stub.State.Student;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static com.prilavan.k12_p.stub.StubServer.fail;
import static com.prilavan.k12_p.stub.StubServer.ok;
import static com.prilavan.k12_p.stub.StubServer.okList;

public class StartRoutes {
    static final String P = "/zxx-lbt-client-server/";
    static final String USER = P + "interface/parent/user/";
    private static final Random RANDOM = new Random();

    public static void register(StubServer s) {
        s.route(P + "mobile/getNewUpdate.do", StartRoutes::getNewUpdate);
        s.route(USER + "selectStudents.do", StartRoutes::selectStudents);
        s.route(USER + "valiRegisterCode.do", StartRoutes::valiRegisterCode);
        s.route(USER + "weixinLogin.do", StartRoutes::weixinLogin);
        s.route(USER + "deviceLogin.do", StartRoutes::deviceLogin);
        s.route(USER + "getSmsCode.do", StartRoutes::getSmsCode);
        s.route(USER + "bindThirdPartyPhone.do", StartRoutes::bindThirdPartyPhone);
        s.route(USER + "bindThirdParty.do", StartRoutes::bindThirdParty);
        s.route(USER + "unbindThirdParty.do", StartRoutes::unbindThirdParty);
        s.route(USER + "insertUserFeedBack.do", StartRoutes::insertUserFeedback);
        s.route(USER + "getAccount.do", StartRoutes::getAccount);
        s.route(USER + "selSchoolServiceList.do", StartRoutes::selectSchoolServiceList);
        s.route(USER + "sendSpOrd.do", StartRoutes::sendSpOrder);
        s.route(USER + "payMonthOrd.do", StartRoutes::payMonthOrder);
        s.route(P + "interface/wallet/selectAllBeanrule.do", StartRoutes::selectAllBeanRules);
        s.route(P + "interface/wallet/payBean.do", StartRoutes::payBean);
        s.route(P + "interface/flowertask/updateTheTask.do", StartRoutes::updateTheTask);
        s.route(P + "interface/camera/look.do", StartRoutes::lookCameraAccount);
        s.route(P + "interface/module/insertModuleLog.do", StartRoutes::insertModuleLog);
        s.route(P + "interface/resource/getUploadToken.do", StartRoutes::uploadToken);
        s.route(P + "interface/resource/getResourceToken.do", StartRoutes::uploadToken);
        s.route(P + "interface/advert/getAdverts.do", StartRoutes::getAdverts);
    }

    static State st() {
        return StubServer.state();
    }

    static Object getNewUpdate(Req r) {
        State st = st();
        if (st.maintenance) {
            Map<String, Object> m = fail(10002, "系统维护中");
            m.put("upgradeTime", st.upgradeTime);
            return m;
        }
        int oldVer = r.i("oldVer", -1);
        if (oldVer < 0) return fail(10001, "缺少版本号");
        State.Version v = st.version;
        boolean forApp = v != null && (r.s("appFlag").isEmpty() || r.s("appFlag").equals(v.appFlag));
        return forApp && v.newver > oldVer ? ok(v) : ok();
    }

    // login answer (LoginStudentAndroidData / RegisterStudentAndroidData): a new token, the parent and its students
    static Map<String, Object> loginAnswer(Parent p) {
        State st = st();
        String token = "token-" + p.usersid + "-" + st.newId();
        st.tokens.put(token, p.usersid);
        List<Student> list = st.studentsOf(p);
        Map<String, Object> m = okList(list);
        m.put("students", list);
        m.put("attUserIds", list.isEmpty() ? new ArrayList<Integer>() : followed(list.get(0)));
        m.put("token", token);
        m.put("sessionid", token);
        m.put("bindPublic", p.bindPublic);
        m.put("parent", p.bean());
        return m;
    }

    // the users a student's parent follows: the class teacher
    static List<Integer> followed(Student s) {
        List<Integer> ids = new ArrayList<>();
        State.Unit u = st().unit(s.unitID);
        if (u != null && u.teacherId > 0) ids.add(u.teacherId);
        return ids;
    }

    static Object selectStudents(Req r) {
        Parent p = st().parent(r.i("parentId", -1));
        if (p == null) return fail(10001, "家长不存在");
        List<Student> list = st().studentsOf(p);
        if (list.isEmpty()) return fail(10002, "暂无学生");
        int chosen = r.i("studentId", -1);
        for (int i = 0; i < list.size(); i++)
            if (list.get(i).studentID == chosen) list.add(0, list.remove(i));
        Map<String, Object> m = okList(list);
        m.put("students", list);
        m.put("attUserIds", followed(list.get(0)));
        return m;
    }

    // ties the device ids sent at login to the parent (a device belongs to one parent)
    static void bindDevice(Parent p, String... ids) {
        for (String id : ids) {
            if (id == null || id.isEmpty()) continue;
            for (Parent other : st().parents) other.devices.remove(id);
            p.devices.add(id);
        }
    }

    static Object valiRegisterCode(Req r) {
        String phone = r.s("phone"), code = r.s("code");
        Parent p = st().parentByPhone(phone);
        if (phone.isEmpty() || code.isEmpty()) return fail(10001, "请输入手机号和注册码");
        if (p == null) return fail(10001, "该手机号未注册");
        if (!p.regCodes.contains(code) && !code.equals(st().smsCodes.get(phone))) return fail(10001, "注册码错误");
        st().smsCodes.remove(phone);
        bindDevice(p, r.s("thirdParty"), r.s("imsi"));
        return loginAnswer(p);
    }

    static Object deviceLogin(Req r) {
        Parent p = st().parentByDevice(r.s("thirdParty"));
        if (p == null) p = st().parentByDevice(r.s("imsi"));
        return p == null ? fail(10001, "设备未登录过，请先登录") : loginAnswer(p);
    }

    static Object weixinLogin(Req r) {
        if (r.s("thirdParty").isEmpty()) return fail(10001, "缺少微信授权信息");
        Parent p = st().parentByUnionid(r.s("thirdParty"));
        return p == null ? fail(10003, "微信未绑定手机号") : loginAnswer(p);
    }

    static Object getSmsCode(Req r) {
        String phone = r.s("phone");
        if (!phone.matches("1\\d{10}")) return fail(10001, "手机号格式不正确");
        Long sent = st().smsSentAt.get(phone);
        if (sent != null && System.currentTimeMillis() - sent < 60000 && st().smsCodes.containsKey(phone))
            return fail(10008, "验证码已发送");
        // The code is only stored in smsCodes and logged under "sms", and no text message is sent,
        // so a test has to read the code from the state.
        st().smsCodes.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
        st().smsSentAt.put(phone, System.currentTimeMillis());
        st().log("sms", r.params);
        return ok();
    }

    static Object bindThirdPartyPhone(Req r) {
        State st = st();
        String phone = r.s("phone"), unionid = r.s("thirdparty"), code = r.s("code");
        if (unionid.isEmpty()) return fail(10001, "缺少微信授权信息");
        if (code.isEmpty() || !code.equals(st.smsCodes.get(phone))) return fail(10001, "验证码错误");
        st.smsCodes.remove(phone);
        Parent p = st.parentByPhone(phone);
        if (p == null) {
            p = new Parent();
            p.usersid = st.newId();
            p.phone = phone;
            p.name = "";
            p.photopath = "";
            p.nickName = r.s("nickname");
            st.parents.add(p);
        }
        Parent old = st.parentByUnionid(unionid);
        if (old != null) old.thirdParty = old.wxNickName = "";
        p.thirdParty = unionid;
        p.wxNickName = r.s("nickname");
        return loginAnswer(p);
    }

    static Object bindThirdParty(Req r) {
        String unionid = r.s("thirdparty");
        Parent p = st().parentByPhone(r.s("phone"));
        if (unionid.isEmpty()) return fail(10001, "缺少微信授权信息");
        if (p == null) return fail(10001, "该手机号未注册");
        Parent other = st().parentByUnionid(unionid);
        if (other != null && other != p) return fail(10001, "该微信已绑定其他账号");
        p.thirdParty = unionid;
        p.wxNickName = r.s("nickname");
        return ok();
    }

    static Object unbindThirdParty(Req r) {
        Parent p = st().parentByUnionid(r.s("thirdparty"));
        if (p == null) return fail(10001, "该微信未绑定");
        p.thirdParty = p.wxNickName = "";
        return ok();
    }

    static Object insertUserFeedback(Req r) {
        if (r.s("content").isEmpty()) return fail(10001, "反馈内容为空");
        st().log("feedback", r.params);
        return ok();
    }

    static Object insertModuleLog(Req r) {
        if (r.i("moduleId", -1) < 0) return fail(10001, "缺少模块");
        st().log("moduleLog", r.params);
        return ok();
    }

    static Object updateTheTask(Req r) {
        st().log("task", r.params);
        int done = 0;
        for (Map<String, String> t : st().logs("task"))
            if (r.s("userId").equals(t.get("userId")) && r.s("taskType").equals(t.get("taskType"))) done++;
        return ok(done);
    }

    // camera watching is recorded and charges nothing
    static Object lookCameraAccount(Req r) {
        if (st().parent(r.i("userID", -1)) == null) return fail(10001, "用户不存在");
        st().log("cameraLook", r.params);
        return ok();
    }

    // [bean balance, given beans, flowers, camera looks, minutes looked]
    static Object getAccount(Req r) {
        Parent p = st().parent(r.i("userId", -1));
        if (p == null) return fail(10001, "用户不存在");
        int looks = 0, minutes = 0;
        for (Map<String, String> l : st().logs("cameraLook")) {
            if (!String.valueOf(p.usersid).equals(l.get("userID"))) continue;
            looks++;
            try {
                minutes += Integer.parseInt(l.get("time"));
            } catch (NumberFormatException ignored) {
            }
        }
        return ok(p.beans, p.giveBeans, p.flowers, looks, minutes);
    }

    static Object selectAllBeanRules(Req r) {
        Parent p = st().parent(r.i("userId", -1));
        if (p == null) return fail(10001, "用户不存在");
        Map<String, Object> m = okList(st().beanRules);
        m.put("remainbean", String.valueOf(p.beans));
        m.put("remainGiveAwayBean", String.valueOf(p.giveBeans));
        return m;
    }

    // an order that waits for a payment that never comes: the answer carries the payment parameters (PayReusltBean)
    static Map<String, Object> unpaidOrder(String kind, Req r, double price) {
        State st = st();
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderId", "ord" + st.newId());
        order.put("kind", kind);
        order.put("state", "unpaid");
        order.put("price", price);
        order.put("params", new LinkedHashMap<>(r.params));
        st.orders.add(order);
        Map<String, Object> pay = new LinkedHashMap<>();
        pay.put("orderId", order.get("orderId"));
        pay.put("price", price);
        pay.put("appid", "stub-pay-app");
        pay.put("partnerid", "stub-partner");
        pay.put("prepayid", "prepay-" + order.get("orderId"));
        pay.put("noncestr", Long.toHexString(RANDOM.nextLong()));
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.put("sign", "out_trade_no=" + order.get("orderId") + "&total_amount=" + price + "&sign=stub");
        return ok(pay);
    }

    static Object payBean(Req r) {
        if (st().parent(r.i("userId", -1)) == null) return fail(10001, "用户不存在");
        double price = r.d("price", -1);
        if (price <= 0) return fail(10001, "请选择充值金额");
        return unpaidOrder("beans", r, price);
    }

    static JsonObject service(int serviceId) {
        for (JsonObject o : st().schoolServices)
            if (o.has("serviceID") && o.get("serviceID").getAsInt() == serviceId) return o;
        return null;
    }

    static Object selectSchoolServiceList(Req r) {
        List<JsonObject> list = new ArrayList<>();
        int school = r.i("schoolid", r.i("schoolId", -1));
        for (JsonObject o : st().schoolServices)
            if (!o.has("schoolId") || o.get("schoolId").getAsInt() == school) list.add(withOpenState(o, r.s("studentId")));
        return okList(list);
    }

    // a service the student opened by phone bill (sendSpOrd.do, userId = the student) reads as opened
    static JsonObject withOpenState(JsonObject o, String studentId) {
        for (Map<String, String> l : st().logs("phoneService"))
            if (studentId.equals(l.get("userId")) && o.has("spId") && o.get("spId").getAsString().equals(l.get("serviceType"))) {
                JsonObject copy = o.deepCopy();
                copy.addProperty("sfSP", "1");
                return copy;
            }
        return o;
    }

    // phone-bill service: without a code the server texts one to the phone; with the right code the request is recorded
    static Object sendSpOrder(Req r) {
        String phone = r.s("phone"), code = r.s("");
        if (!phone.matches("1\\d{10}")) return fail(10001, "手机号不正确");
        if (code.isEmpty()) return getSmsCode(r);
        if (!code.equals(st().smsCodes.get(phone))) return fail(10001, "验证码错误");
        st().smsCodes.remove(phone);
        st().log("phoneService", r.params);
        return ok();
    }

    static Object payMonthOrder(Req r) {
        JsonObject service = service(r.i("serviceId", -1));
        if (service == null) return fail(10001, "服务不存在");
        double price = r.d("price", -1), current = service.has("fspPrice") ? service.get("fspPrice").getAsDouble() : 0;
        boolean known = price == current;
        if (service.has("salesList"))
            for (com.google.gson.JsonElement e : service.getAsJsonArray("salesList"))
                known |= e.getAsJsonObject().has("salesPrice") && e.getAsJsonObject().get("salesPrice").getAsDouble() == price;
        if (!known) {
            Map<String, Object> np = new LinkedHashMap<>();
            np.put("price", current);
            Map<String, Object> m = ok(np);
            m.put("rtnCode", 10104);
            m.put("result", "价格已变更");
            return m;
        }
        return unpaidOrder("service", r, price);
    }

    static Object uploadToken(Req r) {
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("baseUrl", FileRoutes.FILES);
        res.put("uploadToken", FileRoutes.uploadToken(st()));
        res.put("pvtype", "1");
        res.put("imgpath", FileRoutes.FILES);
        return ok(res);
    }

    static Object getAdverts(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : st().adverts)
            if (matches(a, "moduleType", r) && matches(a, "imgPosition", r) && matches(a, "schoolId", r)) list.add(a);
        return okList(list);
    }

    static boolean matches(JsonObject o, String key, Req r) {
        return !o.has(key) || r.p(key) == null || o.get(key).getAsString().equals(r.s(key));
    }
}
