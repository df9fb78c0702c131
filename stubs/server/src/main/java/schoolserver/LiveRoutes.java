// The school server stand-in's endpoints of the live webcasts: lives by day, a live's detail for the user
// (bought or not, its state from its time), adding a free live, the room a bought live is watched in, and the
// replays of ended lives with the chat of a room's replay.
package schoolserver;

import static schoolserver.StartRoutes.err;
import static schoolserver.Store.map;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

final class LiveRoutes {

    /** How long a live runs from its start. */
    static final long LENGTH = 90 * 60_000L;

    private LiveRoutes() {
    }

    static void register(SchoolServer s) {
        Store st = s.store;
        Store.find(st.lives, "liveRankID", "501").putAll(map("teacherID", "2001", "roomID", "room501",
                "liveTime", Store.time(86400_000L, "yyyy-MM-dd") + " 10:00"));
        st.lives.add(map("liveRankID", "504", "courseID", "304", "liveName", "Acids and bases, experiments live",
                "liveTime", Store.time(-10 * 60_000L, "yyyy-MM-dd HH:mm"), "teacherID", "2001", "roomID", "room502"));
        st.lives.add(map("liveRankID", "503", "courseID", "303", "liveName", "Forces and motion, exam review",
                "liveTime", Store.time(-86400_000L, "yyyy-MM-dd") + " 10:00", "teacherID", "2001", "roomID", "room503"));
        registerReplays(s);
        s.route("/mobile/gaiban/live/getLiveList.shtm", r -> {
            if (!signed(st, r)) return err("0", "pkey error");
            List<Map<String, Object>> list = new ArrayList<>();
            String day = r.param("date", "");
            for (Map<String, Object> live : st.lives) {
                if (((String) live.get("liveTime")).startsWith(day)) list.add(live(st, live, r.param("userID")));
            }
            return map("code", "1", "msg", "", "liveList", list);
        });
        s.route("/mobile/gaiban/live/getCalendarLive.shtm", r -> {
            if (!PayRoutes.signed(st, r.param("pkey"), r.param("schoolID") + r.param("userID") + r.param("platformSource")
                    + r.param("version") + Store.PERSONAL_KEY3, r.param("time"))) return err("0", "pkey error");
            List<Map<String, Object>> days = new ArrayList<>();
            for (Map<String, Object> live : st.lives) {
                String day = ((String) live.get("liveTime")).substring(0, 10);
                if (day.compareTo(r.param("startDate", "")) >= 0 && day.compareTo(r.param("endDate", "")) <= 0) {
                    days.add(map("liveDate", day, "liveDay", Integer.parseInt(day.substring(8))));
                }
            }
            return map("code", "1", "msg", "", "scheduleList", days);
        });
        s.route("/mobile/gaiban/live/getLiveDetail.shtm", r -> {
            if (!signed(st, r)) return err("0", "pkey error");
            Map<String, Object> live = Store.find(st.lives, "liveRankID", r.param("liveRankID"));
            if (live == null || !live.get("courseID").equals(r.param("courseID"))) return err("0", "no such live");
            Map<String, Object> m = live(st, live, r.param("userID"));
            m.putAll(map("code", "1", "msg", "", "liveIntro", "<p>" + live.get("liveName") + ", given by "
                    + m.get("teacherName") + ".</p>", "cwName", live.get("liveName"), "roomID", live.get("roomID"),
                    "price", PayRoutes.price(st, (String) live.get("courseID")),
                    "isFree", "0".equals(PayRoutes.price(st, (String) live.get("courseID"))) ? 1 : 0));
            return m;
        });
        s.route("/mobile/gaiban/live/attendLive.shtm", r -> {
            if (!signed(st, r)) return err("0", "pkey error");
            String course = r.param("courseID", "");
            if (Store.find(st.lives, "courseID", course) == null) return err("0", "no such live");
            if (!"0".equals(PayRoutes.price(st, course))) return err("0", "this live is not free");
            if (!PayRoutes.owned(st, r.param("userID"), course)) {
                st.orders.add(map("orderID", String.valueOf(6001 + st.orders.size()), "userID", r.param("userID"),
                        "courseIDs", new ArrayList<>(List.of(course)), "money_pay", "0", "paid", true));
            }
            return map("code", "1", "msg", "added");
        });
        s.route("/mobile/gaiban/live/getLiveRoomInfo.shtm", r -> {
            if (!signed(st, r)) return err("0", "pkey error");
            Map<String, Object> live = Store.find(st.lives, "liveRankID", r.param("courseCode", "").replace("LC", ""));
            if (live == null || !Boolean.TRUE.equals(live(st, live, r.param("userID")).get("mine"))) {
                return map("code", 0, "msg", "not bought");
            }
            return map("code", 1, "msg", "", "room", map("platformCode", "cc", "cc", map("roomID", live.get("roomID"),
                    "userID", "cc" + live.get("teacherID"), "authType", "1", "viewerCustomUA", "",
                    "viewerToken", SchoolServer.md5(live.get("roomID") + r.param("userID")))));
        });
    }

    /** A user's ended lives, one courseware each, and the replays in its one chapter (backType 0: a video, 1: CC's). */
    static void registerReplays(SchoolServer s) {
        Store st = s.store;
        s.route("/mobile/gaiban/live/getUserBackWareList.shtm", r -> {
            if (!StartRoutes.signedWithToken(st, r.param("pkey"), r.param("uid") + r.param("time") + Store.PERSONAL_KEY3)) {
                return err("0", "pkey error");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> live : st.lives) {
                Map<String, Object> m = live(st, live, r.param("uid"));
                if (Boolean.TRUE.equals(m.get("mine")) && Integer.valueOf(1).equals(m.get("liveStatus"))) {
                    list.add(map("cwName", live.get("liveName"), "teacherName", m.get("teacherName"),
                            "cwareId", Integer.parseInt((String) m.get("cwareID")), "courseID", live.get("courseID")));
                }
            }
            return map("code", "1", "msg", "", "uid", r.param("uid"), "cwList", list);
        });
        s.route("/mobile/gaiban/live/getLiveCourseDetail.shtm", r -> {
            if (!StartRoutes.signedWithToken(st, r.param("pkey"), r.param("userID") + r.param("time") + Store.PERSONAL_KEY3)) {
                return err("0", "pkey error");
            }
            List<Map<String, Object>> videos = new ArrayList<>();
            for (Map<String, Object> live : st.lives) {
                Map<String, Object> m = live(st, live, r.param("userID"));
                if (!m.get("cwareID").equals(r.param("cwareID")) || !Integer.valueOf(1).equals(m.get("liveStatus"))) continue;
                String id = (String) live.get("liveRankID");
                videos.add(map("isBack", 1, "backType", 0, "NodeID", id, "videoname", live.get("liveName"),
                        "length", "01:30:00", "videourl", "http://127.0.0.1:" + SchoolServer.PORT + "/replay/" + id + ".mp4"));
                videos.add(map("isBack", 1, "backType", 1, "vID", "v" + id, "NodeID", id + "-cc",
                        "videoname", live.get("liveName") + " (room replay)", "length", "01:30:00"));
            }
            if (videos.isEmpty()) return err("0", "no replays");
            String chapters = JSON.toJSONString(map("chapterList", List.of(map("chapterid", "1", "chaptertname",
                    "Replays", "order", "1", "videoList", videos))));
            return map("code", "1", "msg", "", "ret", Base64.getEncoder().encodeToString(chapters.getBytes(StandardCharsets.UTF_8)));
        });
        s.route("/mobile/gaiban/live/getLiveReplayInfo.shtm", r -> {
            if (!signed(st, r)) return err("0", "pkey error");
            Map<String, Object> live = Store.find(st.lives, "liveRankID", r.param("vID", "").replaceFirst("^v", ""));
            if (live == null || !live.get("courseID").equals(r.param("courseID"))) return map("code", 0, "msg", "no such replay");
            return map("code", 1, "msg", "", "room", map("platformCode", "cc", "cc", map("roomID", live.get("roomID"),
                    "userID", "cc" + live.get("teacherID"), "liveID", "L" + live.get("liveRankID"),
                    "recordID", "rec" + live.get("liveRankID"), "liveIntro", "<p>" + live.get("liveName") + "</p>")));
        });
        // the chat of a room's replay, as the replay host hands it to the player's SDK: who wrote what, at which second
        List<Map<String, Object>> chat = new ArrayList<>(List.of(
                map("liveRankID", "503", "uid", "2001", "time", 0, "content", "Welcome back, today we revise forces"),
                map("liveRankID", "503", "uid", "1001", "time", 2, "content", "Is friction a force too?"),
                map("liveRankID", "503", "uid", "1002", "time", 3000, "content", "Thank you, see you next week")));
        s.route("/replay/chat", r -> {
            Map<String, Object> live = Store.find(st.lives, "liveRankID", r.param("recordid", "").replaceFirst("^rec", ""));
            if (live == null || !live.get("roomID").equals(r.param("roomid"))) return err("0", "no such replay");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> m : chat) {
                if (!m.get("liveRankID").equals(live.get("liveRankID"))) continue;
                Map<String, Object> user = Store.find(st.users, "uid", m.get("uid"));
                list.add(map("userId", m.get("uid"), "userName", user.get("name"), "avatar", "", "content", m.get("content"),
                        "time", m.get("time")));
            }
            return map("code", "1", "msg", "", "chatList", list);
        });
    }

    /** An ended live's replay as the lecture notes read a video: its id, name, length in seconds and courseware; null when none. */
    static Map<String, Object> replay(Store st, String id) throws Exception {
        Map<String, Object> live = Store.find(st.lives, "liveRankID", id);
        Map<String, Object> m = live == null ? null : live(st, live, null);
        if (m == null || !Integer.valueOf(1).equals(m.get("liveStatus"))) return null;
        return map("NodeID", id, "title", live.get("liveName"), "length", String.valueOf(LENGTH / 1000), "cwareID", m.get("cwareID"));
    }

    /** HttpManager's live signature: school, user, platform, version, PERSONAL_KEY3, the issued key, time. */
    static boolean signed(Store st, SchoolServer.Req r) {
        return StartRoutes.tokenValid(st, r.param("token")) && SchoolServer.md5(r.param("schoolID") + r.param("userID")
                + r.param("platformSource") + r.param("version") + Store.PERSONAL_KEY3 + r.param("token") + r.param("time"))
                .equals(r.param("pkey"));
    }

    /** A live as the lists show it to a user: 2 not started, 3 live now, 1 ended; bought, or the teacher's own. */
    static Map<String, Object> live(Store st, Map<String, Object> live, String uid) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long start = f.parse((String) live.get("liveTime")).getTime(), now = System.currentTimeMillis();
        Map<String, Object> teacher = Store.find(st.users, "uid", live.get("teacherID"));
        Map<String, Object> course = Store.find(st.courses, "courseID", live.get("courseID"));
        boolean mine = uid != null && (uid.equals(live.get("teacherID")) || PayRoutes.owned(st, uid, (String) live.get("courseID")));
        return map("courseID", live.get("courseID"), "liveRankID", live.get("liveRankID"), "liveCourseID",
                "LC" + live.get("liveRankID"), "liveTime", live.get("liveTime"), "startTime", live.get("liveTime"),
                "endTime", f.format(start + LENGTH), "liveStatus", now < start ? 2 : now < start + LENGTH ? 3 : 1,
                "imgUrl", "", "liveName", live.get("liveName"), "cwID", "cw" + live.get("liveRankID"),
                "cwareID", course == null ? live.get("courseID") + "1" : course.get("cwareID"), "isBuy", mine ? 1 : 0, "mine", mine,
                "teacherName", teacher == null ? "" : teacher.get("name"));
    }
}
