// Stand-in for the app's school server: topics and check-in tasks (works, votes, comments, ranks, child-task albums)
// and the Aliyun VOD upload part.
package com.prilavan.k12_p.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prilavan.k12_p.stub.State.Parent;
import com.prilavan.k12_p.stub.State.Student;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.prilavan.k12_p.stub.StubServer.fail;
import static com.prilavan.k12_p.stub.StubServer.ok;
import static com.prilavan.k12_p.stub.StubServer.okList;

public class TopicRoutes {
    static final String I = StartRoutes.P + "interface/";
    static final String T = I + "eduTopic/";

    public static class Topic {
        public int topicId, type, targetDays, views;
        public String title;
    }

    public static class Work {
        public int productionId, topicId, userId, studentId, isCream, isTop;
        public String dnamicInfo, addTime;
        public List<Integer> media = new ArrayList<>(), votes = new ArrayList<>(); // media: pVIDs of the album photos
    }

    public static class Comment {
        public int commentId, productionId, senderId, upCommentId, level;
        public String content, addTime;
        public boolean deleted;
        public List<Integer> votes = new ArrayList<>();
    }

    public static class Vod {
        public String videoId, accessKey, secretKey, uploadAuth, video, image;
    }

    // key "topics" of school.json
    public static class Data {
        public List<Topic> topics = new ArrayList<>();
        public List<Work> works = new ArrayList<>();
        public List<Comment> comments = new ArrayList<>();
        public List<Vod> vods = new ArrayList<>();
        public List<String> sensitiveWords = new ArrayList<>();
    }

    public static void register(StubServer s) {
        s.route(T + "selectIndexTopicRank.do", TopicRoutes::indexRank);
        s.route(T + "selectProductions.do", TopicRoutes::productions);
        s.route(T + "saveProductionVotes.do", TopicRoutes::vote);
        s.route(T + "getPorductionComments.do", TopicRoutes::comments);
        s.route(T + "saveProductionComment.do", TopicRoutes::comment);
        s.route(T + "selectTopicRank.do", r -> rank(r, null));
        s.route(T + "selectTopicEduunitRank.do", r -> rank(r, unitOf(r)));
        s.route(T + "getCardDays.do", r -> ok(days(r.i("topicId", 0), r.i("studentId", 0))));
        s.route(T + "publicProduction.do", TopicRoutes::publish);
        s.route(I + "parent/album/selTopicProductionDetsil.do", TopicRoutes::detail);
        s.route(I + "parent/album/selTopicInfoAlbum.do", TopicRoutes::albums);
        s.route(I + "dynamic/getAliyunUptoken.do", r -> StubServer.state().parent(r.i("userid", 0)) == null
                ? fail(10001, "用户不存在") : uptoken(new Vod()));
        s.route(I + "dynamic/refreshAliyunUptoken.do", TopicRoutes::refreshUptoken);
        s.route("/vod/upload", TopicRoutes::vodUpload);
        // paths other areas also call: the one registered before gets what is not the viewer's
        chain(s, I + "parent/album/deleteCollectById.do", TopicRoutes::uncollect, "");
        chain(s, I + "parent/dynamic/deleteComment.do", TopicRoutes::deleteComment, "commmentId");
    }

    static void chain(StubServer s, String path, StubServer.Handler mine, String key) {
        StubServer.Handler before = s.handler(path);
        s.route(path, r -> before == null || r.p(key) != null ? mine.handle(r) : before.handle(r));
    }

    public static Data data() {
        return StubServer.state().area("topics", Data.class);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static Topic topic(int id) {
        for (Topic t : data().topics) if (t.topicId == id) return t;
        return null;
    }

    static Work work(int id) {
        for (Work w : data().works) if (w.productionId == id) return w;
        return null;
    }

    static Comment commentOf(int id) {
        for (Comment c : data().comments) if (c.commentId == id && !c.deleted) return c;
        return null;
    }

    static String nameOf(Student s) {
        return s == null ? "" : s.studentName + s.relationName;
    }

    static String photoOf(int usersid) {
        Parent p = StubServer.state().parent(usersid);
        return p == null ? "" : p.photopath;
    }

    // days with at least one work of the student in the topic
    static int days(int topicId, int studentId) {
        Set<String> set = new LinkedHashSet<>();
        for (Work w : data().works)
            if (w.topicId == topicId && w.studentId == studentId) set.add(w.addTime.substring(0, 10));
        return set.size();
    }

    static Integer unitOf(Req r) {
        if (!r.s("").isEmpty()) return r.i("", 0);
        Student s = StubServer.state().student(r.i("studentId", 0));
        return s == null ? null : s.unitID;
    }

    // check-in rank of a topic (of one class when unit is given): most days first
    static List<Map<String, Object>> ranking(int topicId, Integer unit) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (Work w : data().works) if (w.topicId == topicId) ids.add(w.studentId);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int id : ids) {
            Student s = StubServer.state().student(id);
            if (unit != null && (s == null || !unit.equals(s.unitID))) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("studentId", id);
            m.put("name", nameOf(s));
            m.put("photoPath", s == null ? "" : s.vPhotoPath);
            m.put("userType", 1);
            m.put("firstLetters", s == null ? "" : s.relationName);
            m.put("num", days(topicId, id));
            rows.add(m);
        }
        rows.sort(Comparator.comparing(m -> -(int) m.get("num")));
        for (int i = 0; i < rows.size(); i++) rows.get(i).put("firstOrSecond", i + 1);
        return rows;
    }

    static Object indexRank(Req r) {
        Topic t = topic(r.i("topicId", 0));
        if (t == null) return fail(10002, "话题不存在");
        t.views++;
        List<Map<String, Object>> rows = ranking(t.topicId, null), list = new ArrayList<>();
        for (Map<String, Object> m : rows.subList(0, Math.min(8, rows.size()))) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("photoPath", m.get("photoPath"));
            list.add(p);
        }
        Map<String, Object> m = okList(list);
        m.put("joinNum", String.valueOf(rows.size()));
        m.put("viewNum", String.valueOf(t.views));
        return m;
    }

    static Object rank(Req r, Integer unit) {
        List<Map<String, Object>> rows = ranking(r.i("topicId", 0), unit);
        int size = r.i("size", rows.size()), from = r.i("page", 0) * size;
        if (from >= rows.size()) return fail(10002, "暂无数据");
        Map<String, Object> m = okList(rows.subList(from, Math.min(rows.size(), from + size)));
        for (Map<String, Object> row : rows) if ((int) row.get("studentId") == r.i("studentId", 0)) m.put("self", row);
        return m;
    }

    // the work's album photos (type 1) or videos (type 2); usertype 1 where the student has it in the time album
    static List<Map<String, Object>> media(Work w, int type, String idKey, int studentId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int id : w.media) {
            AlbumRoutes.Photo p = AlbumRoutes.photo(id);
            if (p == null || p.type != type) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put(idKey, p.pVID);
            m.put("path", p.path);
            m.put("thumbpath", p.thumbPath);
            m.put("usertype", AlbumRoutes.collects(studentId).contains(p.pVID) ? 1 : 0);
            out.add(m);
        }
        return out;
    }

    static int seconds(String mmss) {
        String[] p = mmss == null ? new String[0] : mmss.split(":");
        return p.length == 2 ? Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]) : 0;
    }

    static Object productions(Req r) {
        int type = r.i("type", 1), user = r.i("userId", 0);
        List<Work> list = new ArrayList<>();
        for (Work w : data().works)
            if (w.topicId == r.i("topicId", 0) && (type != 3 || w.isCream == 1) && (type != 4 || w.userId == user)) list.add(w);
        list.sort(type == 2 ? Comparator.comparing((Work w) -> -w.votes.size())
                : Comparator.comparing((Work w) -> w.addTime).reversed());
        int size = r.i("size", 15), from = r.i("page", 0) * size;
        if (from >= list.size()) return fail(10002, "暂无数据");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Work w : list.subList(from, Math.min(list.size(), from + size))) {
            Student s = StubServer.state().student(w.studentId);
            List<Map<String, Object>> photos = media(w, 1, "pvid", 0), videos = media(w, 2, "pvid", 0);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("productionId", w.productionId);
            m.put("userId", w.userId);
            m.put("userName", nameOf(s));
            m.put("userPhotoPath", photoOf(w.userId));
            m.put("userType", 1);
            m.put("publisherUserRole", s == null ? "" : s.relationName);
            m.put("dnamicInfo", w.dnamicInfo);
            Map<String, Object> cover = videos.isEmpty() ? (photos.isEmpty() ? null : photos.get(0)) : videos.get(0);
            m.put("coverType", videos.isEmpty() ? 1 : 2);
            m.put("cover", cover == null ? "" : cover.get("thumbpath"));
            m.put("coverWidth", videos.isEmpty() ? 0 : seconds(AlbumRoutes.photo((int) videos.get(0).get("pvid")).lengthS));
            m.put("isCream", w.isCream);
            m.put("isTop", w.isTop);
            m.put("isvote", w.votes.contains(user) ? 1 : 0);
            m.put("voteSum", w.votes.size());
            m.put("targetDays", days(w.topicId, w.studentId));
            m.put("photoList", photos);
            m.put("videoList", videos);
            out.add(m);
        }
        return okList(out);
    }

    static Object detail(Req r) {
        Work w = work(r.i("productionId", 0));
        if (w == null) return fail(10002, "作品不存在");
        int student = r.i("studentId", 0), user = r.i("usersId", 0);
        Topic t = topic(w.topicId);
        List<Map<String, Object>> voters = new ArrayList<>();
        for (int v : w.votes) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userPhoto", photoOf(v));
            voters.add(m);
        }
        int pls = 0;
        for (Comment c : data().comments) if (c.productionId == w.productionId && !c.deleted) pls++;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("productionID", w.productionId);
        m.put("topicId", w.topicId);
        m.put("topicTitle", t == null ? "" : t.title);
        m.put("dnamicInfo", w.dnamicInfo);
        m.put("userID", w.userId);
        m.put("addTime", w.addTime);
        m.put("votes", w.votes.size());
        m.put("vote", w.votes.contains(user) ? 1 : 0);
        m.put("isTp", w.votes.contains(user) ? 1 : 0);
        m.put("nickName", nameOf(StubServer.state().student(w.studentId)));
        m.put("userphotoPath", photoOf(w.userId));
        m.put("pls", pls);
        m.put("photoList", media(w, 1, "photoid", student));
        m.put("vidioList", media(w, 2, "videoid", student));
        m.put("voteList", voters);
        return ok(m);
    }

    static Object vote(Req r) {
        int user = r.i("userId", 0);
        List<Integer> votes;
        if (r.i("voteType", 1) == 2) {
            Comment c = commentOf(r.i("commentId", 0));
            if (c == null) return fail(10001, "评论不存在");
            votes = c.votes;
        } else {
            Work w = work(r.i("productionId", 0));
            if (w == null) return fail(10001, "作品不存在");
            votes = w.votes;
        }
        if (votes.contains(user)) return fail(10008, "已点赞");
        votes.add(user);
        return ok();
    }

    static Object comments(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        int user = r.i("userId", 0);
        for (int i = data().comments.size() - 1; i >= 0; i--) {
            Comment c = data().comments.get(i);
            if (c.productionId != r.i("productionId", 0) || c.deleted) continue;
            Parent p = StubServer.state().parent(c.senderId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("commentId", c.commentId);
            m.put("commentCode", "C" + c.commentId);
            m.put("senderId", c.senderId);
            m.put("sender", p == null ? "" : p.nickName);
            m.put("senderPhoto", p == null ? "" : p.photopath);
            m.put("content", c.content);
            if (c.level == 2) {
                Comment up = null;
                for (Comment o : data().comments) if (o.commentId == c.upCommentId) up = o;
                Parent rp = up == null ? null : StubServer.state().parent(up.senderId);
                m.put("replyer", rp == null ? "" : rp.nickName);
                m.put("replyerStatus", up == null || up.deleted ? 0 : 1);
                m.put("replyerContent", up == null ? "" : up.content);
            }
            m.put("isvote", c.votes.contains(user) ? 1 : 0);
            m.put("enjoyed", c.votes.contains(user) ? 1 : 0);
            m.put("enjoyedNum", c.votes.size());
            m.put("votesum", c.votes.size());
            m.put("stime", c.addTime);
            m.put("addTime", c.addTime);
            list.add(m);
        }
        int size = r.i("size", 15), from = r.i("page", 0) * size;
        if (from >= list.size()) return fail(10002, "暂无评论");
        return okList(list.subList(from, Math.min(list.size(), from + size)));
    }

    static Object comment(Req r) {
        Work w = work(r.i("productionId", 0));
        if (w == null) return fail(10001, "作品不存在");
        if (r.s("content").isEmpty()) return fail(10001, "评论内容为空");
        if (r.i("level", 1) == 2 && commentOf(r.i("upCommentId", 0)) == null) return fail(10001, "评论已删除");
        Comment c = new Comment();
        c.commentId = StubServer.state().newId();
        c.productionId = w.productionId;
        c.senderId = r.i("publisherId", 0);
        c.level = r.i("level", 1);
        c.upCommentId = r.i("upCommentId", 0);
        c.content = r.s("content");
        c.addTime = now();
        data().comments.add(c);
        return ok();
    }

    // the class-circle delete as the work viewer calls it: only the (misspelt) comment id is sent
    static Object deleteComment(Req r) {
        Comment c = commentOf(r.i("commmentId", 0));
        if (c == null) return fail(10001, "评论不存在");
        c.deleted = true;
        return ok();
    }

    // the viewer sends the photo/video id under the key ""
    static Object uncollect(Req r) {
        return AlbumRoutes.collects(r.i("studentId", 0)).remove(Integer.valueOf(r.i("", 0))) ? ok() : fail(10002, "不存在");
    }

    static Object publish(Req r) {
        JsonObject b = r.json;
        Topic t = b == null ? null : topic(r.i("topicId", 0));
        if (t == null) return fail(10001, "话题不存在");
        for (String word : data().sensitiveWords)
            if (r.s("dnamicInfo").contains(word)) return fail(10006, "包含敏感词");
        Work w = new Work();
        w.productionId = StubServer.state().newId();
        w.topicId = t.topicId;
        w.userId = r.i("userId", 0);
        w.studentId = r.i("studentId", 0);
        w.dnamicInfo = r.s("dnamicInfo");
        w.addTime = now();
        Student s = StubServer.state().student(w.studentId);
        for (JsonElement e : list(b, "photoList")) {
            String key = e.getAsJsonObject().get("name").getAsString();
            if (!StubServer.state().files.containsKey(key)) return fail(10001, "图片不存在");
            w.media.add(addPhoto(w, s, 1, FileRoutes.FILES + key, null, 0));
        }
        for (JsonElement e : list(b, "videoList")) {
            JsonObject v = e.getAsJsonObject();
            Vod vod = null;
            for (Vod x : data().vods) if (x.videoId.equals(v.get("name").getAsString()) && x.video != null) vod = x;
            if (vod == null) return fail(10001, "视频不存在");
            w.media.add(addPhoto(w, s, 2, FileRoutes.FILES + vod.video, v.get("thumbpath").getAsString(), v.get("length").getAsInt()));
        }
        if (w.media.isEmpty()) return fail(10001, "请选择照片或者视频");
        // the first check-in of a day earns a flower
        Parent p = StubServer.state().parent(w.userId);
        boolean flower = t.type == 2 && p != null;
        for (Work o : data().works)
            if (o.topicId == t.topicId && o.studentId == w.studentId && o.addTime.startsWith(w.addTime.substring(0, 10)))
                flower = false;
        data().works.add(w);
        if (flower) p.flowers++;
        return ok(flower ? 1 : 0);
    }

    // a work's photo or video goes into the album store as a topic photo of the author's class
    static int addPhoto(Work w, Student s, int type, String path, String thumb, int length) {
        AlbumRoutes.Photo p = new AlbumRoutes.Photo();
        p.pVID = StubServer.state().newId();
        p.eduunitId = s == null || s.unitID == null ? 0 : s.unitID;
        p.topicid = w.topicId;
        p.type = type;
        p.path = path;
        p.thumbPath = thumb == null ? path : thumb;
        p.lengthS = type == 2 ? String.format("%02d:%02d", length / 60, length % 60) : "";
        p.shootDate = w.addTime;
        p.studentName = s == null ? "" : s.studentName;
        AlbumRoutes.albums().photos.add(p);
        return p.pVID;
    }

    static List<JsonElement> list(JsonObject b, String key) {
        List<JsonElement> out = new ArrayList<>();
        if (b.has(key) && b.get(key).isJsonArray()) for (JsonElement e : b.getAsJsonArray(key)) out.add(e);
        return out;
    }

    // ChildTaskPhotoData: the topics with photos of the class, newest photo as cover
    static Object albums(Req r) {
        Map<Integer, AlbumRoutes.Photo> newest = new LinkedHashMap<>();
        for (AlbumRoutes.Photo p : AlbumRoutes.albums().photos)
            if (p.topicid > 0 && p.eduunitId == r.i("eduunitId", 0)
                    && (newest.get(p.topicid) == null || p.shootDate.compareTo(newest.get(p.topicid).shootDate) > 0))
                newest.put(p.topicid, p);
        List<Map<String, Object>> list = new ArrayList<>();
        for (AlbumRoutes.Photo p : newest.values()) {
            Topic t = topic(p.topicid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("topicId", p.topicid);
            m.put("title", t == null ? "" : t.title);
            m.put("cover", p.thumbPath);
            m.put("timeStr", p.shootDate.substring(0, 10));
            list.add(m);
        }
        int size = r.i("limit", 15), from = (r.i("page", 1) - 1) * size;
        if (from >= list.size()) return fail(10002, "暂无相册");
        return okList(list.subList(from, Math.min(list.size(), from + size)));
    }

    static Object uptoken(Vod v) {
        State st = StubServer.state();
        if (v.videoId == null) {
            v.videoId = "vod" + st.newId();
            data().vods.add(v);
        }
        // The access key, secret key and upload auth are made up here from fresh state ids, where
        // Aliyun STS would issue real temporary credentials, so they are only accepted by this
        // stub's /vod/upload route below, which matches them against the stored Vod entries.
        v.accessKey = "STS.ak" + st.newId();
        v.secretKey = "sk" + st.newId();
        v.uploadAuth = "auth" + st.newId();
        return ok(v);
    }

    static Object refreshUptoken(Req r) {
        for (Vod v : data().vods) if (v.videoId.equals(r.s("videoId"))) return uptoken(v);
        return fail(10001, "视频不存在");
    }

    static Object vodUpload(Req r) {
        Vod vod = null;
        for (Vod v : data().vods)
            if (v.accessKey.equals(r.s("accessKeyId")) && v.uploadAuth.equals(r.s("securityToken"))) vod = v;
        if (vod == null)
            return new StubServer.Raw(403, "application/json", "{\"code\":\"InvalidAccessKeyId\",\"message\":\"invalid credentials\"}");
        Req.Part video = r.parts.get("video"), image = r.parts.get("image");
        if (video == null || image == null || video.bytes.length == 0)
            return new StubServer.Raw(400, "application/json", "{\"code\":\"FileNotExist\",\"message\":\"video or image missing\"}");
        vod.video = vod.videoId + ".mp4";
        vod.image = vod.videoId + ".jpg";
        StubServer.state().files.put(vod.video, video.bytes);
        StubServer.state().files.put(vod.image, image.bytes);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("videoId", vod.videoId);
        m.put("imageUrl", FileRoutes.FILES + vod.image);
        return m;
    }
}
