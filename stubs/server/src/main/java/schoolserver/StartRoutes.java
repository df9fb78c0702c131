// The school server stand-in's endpoints of the start path: key refresh, upgrade check, device upload, login,
// offline time, and what the two home screens load (adverts, recommendations, coins banner, to-do list, unread
// flags, notices). Signatures are checked as the app makes them (SchoolServer.md5 of the joined values).
package schoolserver;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static schoolserver.SchoolServer.md5;
import static schoolserver.Store.all;
import static schoolserver.Store.find;
import static schoolserver.Store.map;

final class StartRoutes {

    private StartRoutes() {
    }

    static void register(SchoolServer s) {
        Store st = s.store;
        s.route("/mobile/SPLASH_PRIVATE_KEY.shtm", r -> key(st, r, false));
        s.route("/mobile/api/getToken.shtm", r -> key(st, r, false));
        s.route("/mapi/auth/token/getToken", r -> key(st, r, true));
        s.route("/analysisApi/upgrade/constraintUpgradeNew.shtm", r -> upgrade(st, r));
        s.route("/analysisApi/batchUploadBaseInfo.shtm", r -> {
            if (!md5(r.param("time") + Store.CLIENT_SECRET).equals(r.param("pkey"))) return err("0", "pkey error");
            st.devices.add(map("appkey", r.param("appkey"), "info", JSON.parse(r.param("content"))));
            return map("code", "1", "msg", "ok");
        });
        s.route("/mobile/USER_LOGIN.shtm", r -> login(st, r));
        s.route("/mobile/USER_CHECK_USERNAME.shtm", r -> {
            String name = r.param("username");
            if (!signedWithToken(st, r.param("pkey"), name + r.param("platformSource") + r.param("version") + r.param("time") + Store.PERSONAL_KEY)) {
                return err("101", "key expired");
            }
            Map<String, Object> u = st.user(name);
            if ("1".equals(r.param("flag"))) {
                return u == null ? err("2", "no such user") : map("code", "1", "username", u.get("username"), "mobilephone", u.get("mobile"));
            }
            return st.user(name) != null ? err("-2", "user name exists") : err("1", "no such user name");
        });
        s.route("/mobile/OFFLINE_TIME.shtm", r -> md5(r.param("time") + Store.PERSONAL_KEY3).equals(r.param("pkey"))
                ? map("code", "1", "result", String.valueOf(st.offlineMinutes)) : err("0", "pkey error"));
        s.route("/mobile/prepareLesson/getSchoolAdvert.shtm", r -> withToken(st, r, u -> advert(st, r, u)));
        s.route("/mobile/gaiban/course/getRecommendCourseList.shtm", r -> withToken(st, r, u -> recommend(st, u)));
        s.route("/mobile/HOME_GRADE_BANNER.shtm", r -> gradeBanner(st, r));
        s.route("/mobile/gaiban/pendItems/getPendItemslStu.shtm", r -> withToken(st, r, u -> pend(st, r, u)));
        s.route("/mobile/gaiban/pendItems/getPendItemslTea.shtm", r -> withToken(st, r, u -> pend(st, r, u)));
        s.route("/mobile/functionRead/checkFunctionReadNew.shtm", r -> withToken(st, r, u -> readFlags(st, u)));
        s.route("/mobile/gaiban/notice/getNotice.shtm", r -> withToken(st, r, u -> notices(st, r, u)));
        s.route("/mobile/gaiban/notice/getTeacherNoticeList.shtm", r -> withToken(st, r, u -> notices(st, r, u)));
        s.route("/mobile/agreement/user_agreement.shtm", r -> doc("User agreement", st));
        s.route("/mobile/agreement/privacy_policy.shtm", r -> doc("Privacy policy", st));
    }

    interface UserRoute {
        Object handle(Map<String, Object> user);
    }

    static Map<String, Object> err(String code, String msg) {
        return map("code", code, "msg", msg);
    }

    static boolean tokenValid(Store st, String token) {
        Long issued = token == null ? null : st.tokens.get(token);
        return issued != null && System.currentTimeMillis() - issued < st.keyHours * 3600_000L;
    }

    /** True when pkey is the MD5 of text followed by one of the keys this server issued. */
    static boolean signedWithToken(Store st, String pkey, String text) {
        for (String t : st.tokens.keySet()) if (tokenValid(st, t) && md5(text + t).equals(pkey)) return true;
        return false;
    }

    /** OkHttp requests carry the issued key as "token" and the user as "userID"; an unknown key is code 101. */
    static Object withToken(Store st, SchoolServer.Req r, UserRoute route) {
        if (!tokenValid(st, r.param("token"))) return err("101", "key expired");
        return route.handle(find(st.users, "uid", r.param("userID")));
    }

    private static Object key(Store st, SchoolServer.Req r, boolean encoded) {
        String salt = encoded ? Store.TOKEN_SALT : Store.SSO_KEY;
        if (!md5(r.param("platformSource", "1") + r.param("version") + r.param("time") + salt).equals(r.param("pkey"))) {
            return err("0", "pkey error");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        long now = System.currentTimeMillis();
        st.tokens.put(token, now);
        Map<String, Object> key = map("token", token, "longtime", String.valueOf(now), "timeout", String.valueOf(st.keyHours));
        if (encoded) {
            return map("code", "1", "paramValue",
                    Base64.getEncoder().encodeToString(JSON.toJSONString(key).getBytes(StandardCharsets.UTF_8)));
        }
        key.put("code", "1");
        return key;
    }

    private static Object upgrade(Store st, SchoolServer.Req r) {
        String version = r.param("versioncode", "");
        if (r.param("pkey") != null && !md5(version + r.param("time") + Store.UPGRADE_SALT).equals(r.param("pkey"))) {
            return err("0", "pkey error");
        }
        Map<String, Object> m = map("code", "1", "update", version.equals(st.release.get("vername")) ? "0" : "1");
        m.putAll(st.release);
        return m;
    }

    private static Object login(Store st, SchoolServer.Req r) {
        String name = r.param("username"), pw = r.param("passwd"), sid = UUID.randomUUID().toString().replace("-", "");
        r.replyHeaders.put("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
        if (!signedWithToken(st, r.param("pkey"), name + Store.DOMAIN + pw + "android" + Store.PERSONAL_KEY3)) {
            return err("101", "key expired");
        }
        Map<String, Object> u = st.user(name);
        if (u == null) return err("2", "no such user");
        if (!u.get("password").equals(pw)) return err("-4", "wrong user name or password");
        Map<String, Object> refused = AccountRoutes.deviceRefusal(st, u, r);
        if (refused != null) return refused;
        st.sessions.put(sid, (String) u.get("uid"));
        return loginReply(st, u, sid);
    }

    /** What a login answers for a user (account, phone or WeChat login alike). */
    static Map<String, Object> loginReply(Store st, Map<String, Object> u, String sid) {
        Map<String, Object> school = find(st.schools, "schoolID", u.get("schoolID"));
        int exp = 0;
        for (Map<String, Object> c : all(st.coins, "userID", u.get("uid"))) exp += (Integer) c.get("coins");
        return map("code", "0", "msg", "ok", "ssouid", u.get("uid"), "sid", sid, "username", u.get("username"),
                "fullname", u.get("name"), "role", u.get("role"), "sex", u.get("sex"), "schoolID", u.get("schoolID"),
                "schoolName", school.get("schoolName"), "classID", u.get("classID"), "domain", Store.DOMAIN,
                "mobilePhone", u.get("mobile"), "email", u.getOrDefault("email", ""), "iconUrl", u.getOrDefault("iconUrl", ""), "notify", u.get("mobile") == null ? 0 : 1,
                "isBill", "1", "isWisdomClass", "1", "isEduActivity", "1", "isSchoolTea", AccountRoutes.schoolsOf(u).size() > 1 ? "1" : "0", "isRead", "1",
                "expValue", exp, "grade", 0, "sign", u.getOrDefault("sign", ""));
    }

    private static Object advert(Store st, SchoolServer.Req r, Map<String, Object> u) {
        List<Object> ads = new ArrayList<>();
        for (Map<String, Object> a : all(st.adverts, "imgType", r.param("imgType", "0"))) {
            ads.add(map("adsID", String.valueOf(a.get("adsID")), "type", a.get("type"), "imgUrl", a.get("imgUrl"),
                    "goUrl", a.get("goUrl"), "theme", a.get("theme")));
        }
        return map("code", "1", "adsMapList", ads);
    }

    private static Object recommend(Store st, Map<String, Object> u) {
        List<Object> cw = new ArrayList<>(), live = new ArrayList<>();
        for (Map<String, Object> c : st.courses) {
            cw.add(map("ctID", c.get("ctID"), "courseID", c.get("courseID"), "cwName", c.get("courseName"), "cwImg", "",
                    "teacherName", teacherName(st, c)));
        }
        for (Map<String, Object> l : st.lives) {
            Map<String, Object> c = find(st.courses, "courseID", l.get("courseID"));
            if (c == null) continue; // a live of a course that only the live list offers
            live.add(map("cwareID", c.get("cwareID"), "courseID", c.get("courseID"), "liveRankID", l.get("liveRankID"),
                    "liveName", l.get("liveName"), "teacherName", teacherName(st, c), "liveTime", l.get("liveTime"),
                    "imgUrl", ""));
        }
        return map("code", "1", "cwList", cw, "liveList", live);
    }

    /** The coins banner of a student: coins per course and rank among the class. */
    private static Object gradeBanner(Store st, SchoolServer.Req r) {
        String uid = r.param("userID"), time = r.param("time");
        if (!signedWithToken(st, r.param("pkey"), uid + r.param("platformSource") + r.param("version") + time + Store.PERSONAL_KEY3)) {
            return err("101", "key expired");
        }
        Map<String, Object> u = find(st.users, "uid", uid);
        if (u == null) return err("0", "no such user");
        List<Object> list = new ArrayList<>();
        List<Map<String, Object>> classmates = all(st.users, "classID", u.get("classID"));
        classmates.removeIf(m -> !"0".equals(m.get("role")));
        for (Map<String, Object> c : st.coursesOf(u)) {
            int mine = coins(st, uid, c), rank = 1;
            for (Map<String, Object> m : classmates) if (coins(st, (String) m.get("uid"), c) > mine) rank++;
            list.add(map("classNum", String.valueOf(classmates.size()), "cwName", c.get("courseName"),
                    "totalCoins", String.valueOf(mine), "classRank", String.valueOf(rank), "cwareID", c.get("cwareID"),
                    "courseID", c.get("courseID"), "cwID", c.get("cwID"), "updateTime", System.currentTimeMillis()));
        }
        return map("code", "1", "courseCoinsList", list);
    }

    private static int coins(Store st, String uid, Map<String, Object> course) {
        for (Map<String, Object> c : all(st.coins, "userID", uid)) if (course.get("courseID").equals(c.get("courseID"))) return (Integer) c.get("coins");
        return 0;
    }

    /** Open work of a user: a student's class work and unread notices; a teacher's questions and tasks. */
    static List<Map<String, Object>> pendingOf(Store st, Map<String, Object> u) {
        List<Map<String, Object>> out = new ArrayList<>();
        boolean teacher = "1".equals(u.get("role"));
        for (Map<String, Object> c : st.coursesOf(u)) {
            for (Map<String, Object> i : all(st.items, "courseID", c.get("courseID"))) {
                if (!i.get("forRole").equals(teacher ? "1" : "0")) continue;
                Map<String, Object> m = pendItem(st, c, i.get("itemType"), i.get("title"), i.get("createTime"));
                i.forEach(m::putIfAbsent);
                out.add(m);
            }
            for (Map<String, Object> n : all(st.notices, "courseID", c.get("courseID"))) {
                if (!teacher && !((List<?>) n.get("readBy")).contains(u.get("uid")) && NoticeRoutes.sentTo(n, u)) {
                    Map<String, Object> m = pendItem(st, c, "4", n.get("notice_title"), n.get("notice_send_time"));
                    m.putAll(map("detailID", n.get("notice_id"), "content", n.get("notice_content")));
                    out.add(m);
                }
            }
        }
        out.sort(Comparator.comparing(m -> (String) m.get("createTime")));
        return out;
    }

    private static Map<String, Object> pendItem(Store st, Map<String, Object> c, Object type, Object title, Object time) {
        return map("itemType", type, "title", title, "cwName", c.get("courseName"), "courseID", c.get("courseID"),
                "cwareID", c.get("cwareID"), "cwID", c.get("cwID"), "createTime", time, "teacherName", teacherName(st, c));
    }

    private static Object pend(Store st, SchoolServer.Req r, Map<String, Object> u) {
        if (u == null) return err("0", "not logged in");
        List<Map<String, Object>> list = pendingOf(st, u);
        String type = r.param("itemType", null), course = r.param("courseID", null);
        list.removeIf(m -> type != null && !type.equals(m.get("itemType")) || course != null && !course.equals(m.get("courseID")));
        return map("code", "1", "totalNum", list.size(), "pendItemsList", page(list, r));
    }

    /** Unread flags of the home menu (1: something new). */
    private static Object readFlags(Store st, Map<String, Object> u) {
        if (u == null) return err("0", "not logged in");
        String[] keys = {"isHwRead", "isPaperRead", "isDailyTaskRead", "isNoticeRead"};
        Map<String, Object> m = map("code", "1", "isPreviewRead", 0);
        for (String k : keys) m.put(k, 0);
        if (!"1".equals(u.get("role"))) {
            for (Map<String, Object> i : pendingOf(st, u)) {
                int t = Integer.parseInt((String) i.get("itemType"));
                if (t <= keys.length) m.put(keys[t - 1], 1);
            }
        }
        return m;
    }

    private static Object notices(Store st, SchoolServer.Req r, Map<String, Object> u) {
        if (u == null) return err("0", "not logged in");
        List<Object> list = new ArrayList<>();
        String cware = r.param("cwareID", null);
        for (Map<String, Object> c : st.coursesOf(u)) {
            if (cware != null && !cware.equals(c.get("cwareID"))) continue;
            for (Map<String, Object> n : all(st.notices, "courseID", c.get("courseID"))) {
                if (!"1".equals(u.get("role")) && !NoticeRoutes.sentTo(n, u) || !NoticeRoutes.inRange(n, r.param("flag", null))) continue;
                List<?> readBy = (List<?>) n.get("readBy");
                list.add(map("notice_id", n.get("notice_id"), "courseName", c.get("courseName"), "cwareID", c.get("cwareID"),
                        "notice_send", "1".equals(u.get("role")) ? "1" : teacherName(st, c), "notice_title", n.get("notice_title"),
                        "notice_content", n.get("notice_content"), "notice_send_time", n.get("notice_send_time"), "type_id", 1,
                        "isRead", readBy.contains(u.get("uid")) ? "1" : "0", "readNum", String.valueOf(readBy.size()),
                        "studentNum", String.valueOf(all(st.users, "classID", c.get("classID")).stream().filter(x -> "0".equals(x.get("role"))).count())));
            }
        }
        return map("code", "1", "totalNum", String.valueOf(list.size()), "noticeList", page(list, r));
    }

    /** startIndex..endIndex, counted from 1 (a start of 0 counts as 1). */
    static <T> List<T> page(List<T> list, SchoolServer.Req r) {
        int from = Math.max(Integer.parseInt(r.param("startIndex", "1")) - 1, 0);
        int to = Math.min(Integer.parseInt(r.param("endIndex", String.valueOf(list.size()))), list.size());
        return from >= to ? new ArrayList<>() : new ArrayList<>(list.subList(from, to));
    }

    static String teacherName(Store st, Map<String, Object> course) {
        Map<String, Object> t = find(st.users, "uid", course.get("teacherID"));
        return t == null ? "" : (String) t.get("name");
    }

    static String doc(String title, Store st) {
        return "<html><body><h3>" + title + "</h3><p>" + st.schools.get(0).get("schoolName")
                + " keeps your account, courses and study records to run your lessons, and shares them with no one else.</p></body></html>";
    }
}
