// The school server stand-in's endpoints of the feedback screens: a user's questions, each a thread of asks
// (content, img) and staff replies (dealResult); status 1 in progress, 2 replied.
package schoolserver;

import static schoolserver.Store.map;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

final class FeedbackRoutes {

    private FeedbackRoutes() {
    }

    static void register(SchoolServer s) {
        Store st = s.store;
        List<Map<String, Object>> questions = st.feedback;
        Map<String, Object> seeded = question(questions, "1001", "The course video stops after a minute.");
        thread(seeded).add(map("content", "", "img", "", "dealResult", "Please update to the newest version.",
                "createTime", Store.time(0, null)));
        seeded.put("status", 2);
        seeded.put("isRead", "0");
        s.route("/mobile/SAVEFEEDBACKINFO.shtm", r -> {
            String uid = r.param("userID");
            if (!StartRoutes.signedWithToken(st, r.param("pkey"),
                    uid + r.param("platformSource") + r.param("version") + r.param("time") + Store.PERSONAL_KEY)) {
                return map("code", "0", "msg", "pkey error");
            }
            if (r.param("content", "").isEmpty()) return map("code", "0", "msg", "content is empty");
            Map<String, Object> q;
            if ("1".equals(r.param("isFirst"))) {
                q = Store.find(questions, "questionID", r.param("questionID"));
                if (q == null || !q.get("userID").equals(uid)) return map("code", "0", "msg", "no such question");
                thread(q).add(ask(r.param("content"), r.param("img", "")));
                q.put("status", 1);
            } else {
                q = question(questions, uid, r.param("content"));
                thread(q).get(0).put("img", r.param("img", ""));
                q.put("mobilePhone", r.param("mobilePhone", ""));
            }
            return map("code", "1", "msg", "ok", "questionID", q.get("questionID"));
        });
        // the photo upload the feedback screen shares with the FAQ screens is served by FaqRoutes
        s.route("/mobile/questionBack/feedBackList.shtm", r -> {
            if (!signed(st, r)) return map("code", 0, "msg", "pkey error");
            List<Map<String, Object>> out = new ArrayList<>();
            String status = r.param("status", ""), period = r.param("selectTime", "");
            for (Map<String, Object> q : Store.all(questions, "userID", r.param("userID"))) {
                if (!status.isEmpty() && !status.equals(String.valueOf(q.get("status")))) continue;
                if (!period.isEmpty() && !inPeriod((Long) q.get("at"), period)) continue;
                out.add(0, map("questionID", q.get("questionID"), "content", q.get("content"),
                        "createTime", q.get("createTime"), "status", q.get("status"), "isRead", q.get("isRead")));
            }
            return map("code", 1, "msg", "", "feedbackList", out);
        });
        s.route("/mobile/questionBack/feedBackDetail.shtm", r -> {
            if (!signed(st, r)) return map("code", 0, "msg", "pkey error");
            Map<String, Object> q = Store.find(questions, "questionID", r.param("questionID"));
            if (q == null || !q.get("userID").equals(r.param("userID"))) return map("code", 0, "msg", "no such question");
            q.put("isRead", "1");
            return map("code", 1, "msg", "", "feedbackDetail", thread(q));
        });
    }

    /** HttpManager's signature: uid, platform, version, time, PERSONAL_KEY3 and the issued key. */
    private static boolean signed(Store st, SchoolServer.Req r) {
        return StartRoutes.signedWithToken(st, r.param("pkey"),
                r.param("userID") + r.param("platformSource") + r.param("version") + r.param("time") + Store.PERSONAL_KEY3);
    }

    private static Map<String, Object> question(List<Map<String, Object>> questions, String uid, String content) {
        List<Map<String, Object>> thread = new CopyOnWriteArrayList<>();
        thread.add(ask(content, ""));
        Map<String, Object> q = map("questionID", String.valueOf(901 + questions.size()), "userID", uid, "content", content,
                "createTime", Store.time(0, null), "at", System.currentTimeMillis(), "status", 1, "isRead", "1",
                "thread", thread);
        questions.add(q);
        return q;
    }

    private static Map<String, Object> ask(String content, String img) {
        return map("content", content, "img", img, "dealResult", "", "createTime", Store.time(0, null));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> thread(Map<String, Object> q) {
        return (List<Map<String, Object>>) q.get("thread");
    }

    /** selectTime "1": this week, "2": this month. */
    private static boolean inPeriod(long at, String period) {
        Calendar now = Calendar.getInstance(), c = Calendar.getInstance();
        c.setTimeInMillis(at);
        int field = "1".equals(period) ? Calendar.WEEK_OF_YEAR : Calendar.MONTH;
        return c.get(Calendar.YEAR) == now.get(Calendar.YEAR) && c.get(field) == now.get(field);
    }
}
