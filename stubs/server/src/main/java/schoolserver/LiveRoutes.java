// The school server stand-in's endpoints of the live webcasts (P16): lives by day, a live's detail for the user
// (bought or not, its state from its time), adding a free live, and the room a bought live is watched in.
package schoolserver;

import static schoolserver.StartRoutes.err;
import static schoolserver.Store.map;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
        st.lives.add(map("liveRankID", "502", "courseID", "304", "liveName", "Acids and bases, experiments live",
                "liveTime", Store.time(-10 * 60_000L, "yyyy-MM-dd HH:mm"), "teacherID", "2001", "roomID", "room502"));
        st.lives.add(map("liveRankID", "503", "courseID", "303", "liveName", "Forces and motion, exam review",
                "liveTime", Store.time(-86400_000L, "yyyy-MM-dd") + " 10:00", "teacherID", "2001", "roomID", "room503"));
        s.route("/mobile/gaiban/live/getLiveList.shtm", r -> {
            if (!signed(st, r)) return err("0", "pkey error");
            List<Map<String, Object>> list = new ArrayList<>();
            String day = r.param("date", "");
            for (Map<String, Object> live : st.lives) {
                if (((String) live.get("liveTime")).startsWith(day)) list.add(live(st, live, r.param("userID")));
            }
            return map("code", "1", "msg", "", "liveList", list);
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
        boolean mine = uid != null && (uid.equals(live.get("teacherID")) || PayRoutes.owned(st, uid, (String) live.get("courseID")));
        return map("courseID", live.get("courseID"), "liveRankID", live.get("liveRankID"), "liveCourseID",
                "LC" + live.get("liveRankID"), "liveTime", live.get("liveTime"), "startTime", live.get("liveTime"),
                "endTime", f.format(start + LENGTH), "liveStatus", now < start ? 2 : now < start + LENGTH ? 3 : 1,
                "imgUrl", "", "liveName", live.get("liveName"), "cwID", "cw" + live.get("liveRankID"),
                "cwareID", "cware" + live.get("courseID"), "isBuy", mine ? 1 : 0, "mine", mine,
                "teacherName", teacher == null ? "" : teacher.get("name"));
    }
}
