// Stand-in for the app's school server: class circle part (posts of a class, their media, flowers, comments, publishing).
package com.prilavan.k12_p.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.prilavan.k12_p.stub.StubServer.fail;
import static com.prilavan.k12_p.stub.StubServer.ok;
import static com.prilavan.k12_p.stub.StubServer.okList;

public class GrowUpRoutes {
    static final String I = StartRoutes.P + "interface/";

    // a medium of a post; it is also a photo of the class album (AlbumRoutes), so it can go to a time album
    public static class Media {
        public int pvid, type;
        public String path, thumbPath;
        public List<Integer> faces = new ArrayList<>(); // students recognised in it
    }

    public static class Comment {
        public int commentid, senderId, senderStudentId, level, upCommentId;
        public String content, replyer, stime;
    }

    public static class Flower {
        public int usersid, studentId;
    }

    // senderUserType 1 = teacher (senderId a class teacher), 2 = parent (senderRefId the child)
    public static class Post {
        public int dynamicid, type, eduunitId, senderId, senderUserType, senderRefId;
        public String content, stime;
        public List<Media> res = new ArrayList<>();
        public List<Flower> flowers = new ArrayList<>();
        public List<Comment> comments = new ArrayList<>();
    }

    // key "growUp" of school.json
    public static class Circle {
        public List<Post> posts = new ArrayList<>();
        public List<String> sensitiveWords = new ArrayList<>();
        boolean inAlbum;
    }

    public static void register(StubServer s) {
        s.route(I + "parent/dynamic/v50/selectDynamicInfo.do", GrowUpRoutes::feed);
        s.route(I + "flower/insertFlowerdynamic.do", GrowUpRoutes::flower);
        s.route(I + "parent/dynamic/collectFacePic.do", GrowUpRoutes::collectFaces);
        s.route(I + "dynamic/selectCommons.do", GrowUpRoutes::comments);
        s.route(I + "parent/dynamic/replyComment.do", GrowUpRoutes::comment);
        s.route(I + "parent/dynamic/deleteDynamic.do", GrowUpRoutes::deletePost);
        s.route(I + "parent/dynamic/public.do", GrowUpRoutes::publish);
        // paths other areas also answer: a request about a post of the circle comes here
        chain(s, I + "parent/dynamic/deleteComment.do", GrowUpRoutes::deleteComment);
        chain(s, I + "dynamic/selectDynamicRes.do", GrowUpRoutes::moreMedia);
    }

    static void chain(StubServer s, String path, StubServer.Handler mine) {
        StubServer.Handler before = s.handler(path);
        s.route(path, r -> before == null || post(r.i("dynamicId", -1)) != null ? mine.handle(r) : before.handle(r));
    }

    public static Circle circle() {
        Circle c = StubServer.state().area("growUp", Circle.class);
        synchronized (c) {
            if (!c.inAlbum) {
                c.inAlbum = true;
                for (Post p : c.posts) toAlbum(p);
            }
        }
        return c;
    }

    static void toAlbum(Post p) {
        for (Media m : p.res) {
            AlbumRoutes.Photo a = new AlbumRoutes.Photo();
            a.pVID = m.pvid;
            a.eduunitId = p.eduunitId;
            a.type = m.type;
            a.path = m.path;
            a.thumbPath = m.thumbPath;
            a.lengthS = "";
            a.shootDate = p.stime;
            a.studentName = "";
            AlbumRoutes.albums().photos.add(a);
        }
    }

    public static Post post(int dynamicid) {
        for (Post p : circle().posts) if (p.dynamicid == dynamicid) return p;
        return null;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String nameOf(int usersid) {
        State.Parent p = StubServer.state().parent(usersid);
        if (p != null) return p.nickName;
        for (State.Unit u : StubServer.state().units) if (u.teacherId == usersid) return u.teacherName;
        return "";
    }

    static Map<String, Object> media(Media m, int studentId) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("pvid", m.pvid);
        o.put("resType", m.type);
        o.put("path", m.path);
        o.put("thumbpath", m.thumbPath);
        o.put("isFace", m.faces.contains(studentId) ? 1 : 0);
        o.put("syn", AlbumRoutes.collects(studentId).contains(m.pvid) ? 1 : 0);
        return o;
    }

    // newest first
    static List<Object> commentList(Post p) {
        List<Object> list = new ArrayList<>();
        for (Comment c : p.comments) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("commentid", c.commentid);
            o.put("dynamicid", p.dynamicid);
            o.put("senderId", c.senderId);
            o.put("senderStudentId", c.senderStudentId);
            o.put("sender", nameOf(c.senderId));
            o.put("replyer", c.replyer);
            o.put("content", c.content);
            o.put("stime", c.stime);
            o.put("level", c.level);
            o.put("upCommentId", c.upCommentId);
            o.put("commentCode", "c" + (c.level == 1 ? c.commentid : c.upCommentId));
            list.add(0, o);
        }
        return list;
    }

    // ClassCircleContentBean as the viewer (parent userid, child studentId) sees it: 6 media, 3 comments
    static Map<String, Object> bean(Post p, int userid, int studentId) {
        State st = StubServer.state();
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("dynamicid", p.dynamicid);
        o.put("type", p.type);
        o.put("senderId", p.senderId);
        o.put("senderRefId", p.senderRefId);
        o.put("senderUserType", p.senderUserType);
        o.put("sender", nameOf(p.senderId));
        State.Parent parent = st.parent(p.senderId);
        State.Student child = st.student(p.senderRefId);
        State.Unit unit = st.unit(p.eduunitId);
        o.put("senderPhoto", parent != null ? parent.photopath : unit != null ? unit.teacherPhoto : "");
        o.put("senderRole", p.senderUserType == 1 ? "老师" : child != null ? child.studentName + "家长" : "家长");
        o.put("content", p.content);
        o.put("stime", p.stime);
        List<Object> res = new ArrayList<>();
        int faces = 0;
        for (Media m : p.res) {
            if (res.size() < 6) res.add(media(m, studentId));
            if (m.faces.contains(studentId)) faces++;
        }
        o.put("res", res);
        o.put("resTotalNum", p.res.size());
        o.put("faceTotalNum", faces);
        List<Object> users = new ArrayList<>();
        int send = 0;
        for (Flower f : p.flowers) {
            State.Student s = st.student(f.studentId);
            users.add(Collections.singletonMap("userPhotoPath", s == null ? "" : s.vPhotoPath));
            if (f.usersid == userid) send = 1;
        }
        o.put("sendFlowerUsers", users);
        o.put("sendFlowerUserNum", p.flowers.size());
        o.put("send", send);
        List<Object> comments = commentList(p);
        o.put("commentNum", comments.size());
        o.put("comments", comments.subList(0, Math.min(3, comments.size())));
        return o;
    }

    // the posts of the child's class, newest first, teachers' only with lookUserType 1, one page
    static Object feed(Req r) {
        State.Student s = StubServer.state().student(r.i("studentId", -1));
        if (s == null || s.unitID == null || s.unitID != r.i("eduunitid", -1)) return fail(10001, "学生不存在");
        List<Post> list = new ArrayList<>();
        for (Post p : circle().posts)
            if (p.eduunitId == s.unitID && (r.i("lookUserType", 0) == 0 || p.senderUserType == 1)) list.add(p);
        list.sort(Comparator.comparing((Post p) -> p.stime).thenComparing(p -> p.dynamicid).reversed());
        int size = r.i("size", 15), from = r.i("page", 0) * size;
        if (from >= list.size()) return fail(10002, "暂无数据");
        List<Object> page = new ArrayList<>();
        for (Post p : list.subList(from, Math.min(from + size, list.size()))) page.add(bean(p, r.i("userid", -1), s.studentID));
        return okList(page);
    }

    static boolean sensitive(String text) {
        for (String w : circle().sensitiveWords) if (text != null && text.contains(w)) return true;
        return false;
    }

    static Object flower(Req r) {
        Post p = post(r.i("dynamicid", -1));
        if (p == null) return fail(10001, "动态不存在");
        int usersid = r.i("usersid", -1);
        if (usersid == p.senderId) return fail(10003, "不能送给自己小红花哦！");
        for (Flower f : p.flowers) if (f.usersid == usersid) return fail(10002, "您已经送过小红花了");
        Flower f = new Flower();
        f.usersid = usersid;
        f.studentId = r.i("senderStudentId", -1);
        p.flowers.add(f);
        return ok();
    }

    // the post's media in which the child was recognised go to the child's time album
    static Object collectFaces(Req r) {
        Post p = post(r.i("dynamicId", -1));
        if (p == null) return fail(10001, "动态不存在");
        int studentId = r.i("studentId", -1);
        List<Integer> pvids = new ArrayList<>();
        for (Media m : p.res) if (m.faces.contains(studentId)) pvids.add(m.pvid);
        return pvids.isEmpty() ? fail(10002, "没有识别出的照片") : AlbumRoutes.collect(studentId, r.i("parentId", -1), pvids);
    }

    static Object comments(Req r) {
        Post p = post(r.i("dynamicid", -1));
        return p == null ? fail(10001, "动态不存在") : okList(commentList(p));
    }

    // a comment (level 1) or a reply to one (level 2); rtnData[0] = flowers given for it (none here)
    static Object comment(Req r) {
        Post p = post(r.i("dynamicid", -1));
        if (p == null) return fail(10001, "动态不存在");
        if (r.s("content").isEmpty()) return fail(10001, "评论内容为空");
        if (sensitive(r.s("content"))) return fail(10006, "包含敏感词");
        Comment c = new Comment();
        c.commentid = StubServer.state().newId();
        c.senderId = r.i("publisherid", -1);
        c.senderStudentId = r.i("publicStudentId", -1);
        c.content = r.s("content");
        c.level = r.i("level", 1);
        c.stime = now();
        if (c.level == 2) {
            Comment up = null;
            for (Comment o : p.comments) if (o.commentid == r.i("upCommentID", -1)) up = o;
            if (up == null) return fail(10001, "评论不存在");
            c.upCommentId = up.commentid;
            c.replyer = nameOf(up.senderId);
        }
        p.comments.add(c);
        return ok(0);
    }

    static Object deleteComment(Req r) {
        Post p = post(r.i("dynamicId", -1));
        if (p == null) return fail(10001, "动态不存在");
        for (Comment c : p.comments)
            if (c.commentid == r.i("commentId", -1)) {
                if (c.senderId != r.i("usersid", -1)) return fail(10001, "只能删除自己的评论");
                p.comments.remove(c);
                return ok();
            }
        return fail(10001, "评论不存在");
    }

    static Object deletePost(Req r) {
        Post p = post(r.i("dynamicId", -1));
        if (p == null) return fail(10001, "动态不存在");
        if (p.senderId != r.i("usersid", -1)) return fail(10001, "只能删除自己的动态");
        circle().posts.remove(p);
        return ok();
    }

    // the media after the first "num" of the post
    static Object moreMedia(Req r) {
        Post p = post(r.i("dynamicId", -1));
        List<Object> list = new ArrayList<>();
        for (int i = Math.max(r.i("num", 0), 0); p != null && i < p.res.size(); i++) list.add(media(p.res.get(i), r.i("userid", -1)));
        return list.isEmpty() ? fail(10002, "暂无资源") : okList(list);
    }

    // RelaseDynamicBean: photos are uploaded files (name = their URL), videos are VOD ids; myBady 1 also puts them in the child's time album
    static Object publish(Req r) {
        State st = StubServer.state();
        JsonObject b = r.json;
        int userId = r.i("userId", -1), studentId = r.i("curStudentId", -1);
        State.Student s = st.student(studentId);
        if (b == null || s == null || !st.parentIdsOf(studentId).contains(userId)) return fail(10001, "无权发布");
        if (sensitive(r.s("content"))) return fail(10006, "包含敏感词");
        Post p = new Post();
        if (b.has("photos") && b.get("photos").isJsonArray())
            for (JsonElement e : b.getAsJsonArray("photos")) {
                String url = e.getAsJsonObject().get("name").getAsString();
                if (!url.startsWith(FileRoutes.FILES) || !st.files.containsKey(url.substring(FileRoutes.FILES.length())))
                    return fail(10001, "文件不存在");
                p.res.add(newMedia(1, url, url));
            }
        if (b.has("videos") && b.get("videos").isJsonArray())
            for (JsonElement e : b.getAsJsonArray("videos")) {
                TopicRoutes.Vod vod = null;
                for (TopicRoutes.Vod v : TopicRoutes.data().vods)
                    if (v.videoId.equals(e.getAsJsonObject().get("name").getAsString()) && v.video != null) vod = v;
                if (vod == null) return fail(10001, "视频不存在");
                p.res.add(newMedia(2, FileRoutes.FILES + vod.video, FileRoutes.FILES + vod.image));
            }
        if (p.res.isEmpty() && r.s("content").isEmpty()) return fail(10001, "内容为空");
        p.dynamicid = st.newId();
        p.type = 11;
        p.eduunitId = s.unitID;
        p.senderId = userId;
        p.senderUserType = 2;
        p.senderRefId = studentId;
        p.content = r.s("content");
        p.stime = now();
        circle().posts.add(p);
        toAlbum(p);
        if (r.i("myBady", 0) == 1)
            for (Media m : p.res) AlbumRoutes.collects(studentId).add(m.pvid);
        return ok(p.dynamicid, 0);
    }

    static Media newMedia(int type, String path, String thumb) {
        Media m = new Media();
        m.pvid = StubServer.state().newId();
        m.type = type;
        m.path = path;
        m.thumbPath = thumb;
        return m;
    }
}
