// The school server stand-in's endpoints of the home screens, the to-do list and urge notices: the seeded
// work of every kind a to-do row opens, the detail a task or question row loads, and the read report of an urge
// notice (the notice leaves the reader's to-do list, which StartRoutes computes), and a course's weekly report page.
package schoolserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import static schoolserver.StartRoutes.err;
import static schoolserver.StartRoutes.pendingOf;
import static schoolserver.StartRoutes.withToken;
import static schoolserver.Store.find;
import static schoolserver.Store.map;
import static schoolserver.Store.time;

final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(SchoolServer s) {
        Store st = s.store;
        st.lives.add(map("liveRankID", "502", "courseID", "303", "liveName", "Motion graphs, live questions",
                "liveTime", time(50 * 3600_000L, "yyyy-MM-dd HH:mm")));
        String close = time(2 * 86400_000L, null);
        st.items.add(map("forRole", "0", "itemType", "3", "classID", "11", "courseID", "303", "title", "Task: plot y = x²",
                "createTime", time(3 * 86400_000L, null), "taskTypeID", "1", "instructions", "Draw it on squared paper."));
        st.items.add(map("forRole", "0", "itemType", "5", "classID", "11", "courseID", "303", "detailID", "502",
                "title", "Live: motion graphs", "createTime", time(50 * 3600_000L, null)));
        st.items.add(map("forRole", "1", "itemType", "2", "classID", "11", "courseID", "303", "title", "Prepare: parabolas",
                "createTime", time(-3000_000L, null)));
        st.items.add(map("forRole", "1", "itemType", "3", "classID", "11", "courseID", "303", "title", "Task: measure a slope",
                "createTime", time(-2400_000L, null), "taskTypeID", "1", "instructions", "Mark every answer."));
        st.items.add(map("forRole", "1", "itemType", "4", "classID", "11", "courseID", "303", "title", "Exam: forces and motion",
                "createTime", time(-1800_000L, null)));
        st.items.add(map("forRole", "1", "itemType", "5", "classID", "11", "courseID", "303", "title", "Weekly report",
                "createTime", time(-1200_000L, null)));
        st.items.add(map("forRole", "1", "itemType", "6", "classID", "11", "courseID", "303", "detailID", "501",
                "title", "Live: quadratic functions", "createTime", time(-600_000L, null)));
        int id = 900;
        for (Map<String, Object> i : st.items) {
            i.putIfAbsent("detailID", String.valueOf(++id));
            i.putIfAbsent("theme", i.get("title"));
            i.putIfAbsent("closeDate", close);
            i.putIfAbsent("startDate", time(-86400_000L, null));
            i.putIfAbsent("timeLimit", 45);
        }
        String p = "/mobile/gaiban/pendItems/";
        s.route(p + "getPendDailyTaskInfo.shtm", r -> withToken(st, r, u -> task(st, r, u)));
        s.route(p + "getPendFaqInfo.shtm", r -> withToken(st, r, u -> question(st, r, u)));
        s.route("/mobile/functionRead/saveFunctionRead.shtm", r -> withToken(st, r, u -> read(st, r, u)));
        s.route(p + "getWeekInfoByPend.shtm", r -> ScoreRoutes.page(st, r, u -> weekReport(st, r)));
    }

    /** A course's weekly report: its lessons of the timetable in the week of weekTime, given (before today) or to come. */
    private static String weekReport(Store st, SchoolServer.Req r) {
        Map<String, Object> c = find(st.courses, "courseID", r.param("courseID"));
        if (c == null) return "<p>no such course</p>";
        LocalDate monday = LocalDate.parse(r.param("weekTime", time(0, null)).substring(0, 10)).with(DayOfWeek.MONDAY);
        StringBuilder sb = new StringBuilder("<h3>").append(c.get("courseName")).append(", week of ").append(monday).append("</h3><ul>");
        int given = 0, all = 0;
        for (int d = 0; d < 7; d++) {
            for (Map<String, Object> l : SyllabusRoutes.lessons(st, (String) c.get("classID"), monday.plusDays(d))) {
                if (!c.get("courseID").equals(l.get("schoolCourseID"))) continue;
                all++;
                if ("1".equals(l.get("status"))) given++;
                sb.append("<li>").append(l.get("lessonDate")).append(", lesson ").append(l.get("lessonNo")).append(' ').append(l.get("startTime"))
                        .append('-').append(l.get("endTime")).append(": ").append("1".equals(l.get("status")) ? "given" : "to come").append("</li>");
            }
        }
        return sb.append("</ul><p>").append(given).append(" of ").append(all).append(" lessons given</p>").toString();
    }

    /** The user's open item of the given type and detailID. */
    private static Map<String, Object> pending(Store st, Map<String, Object> u, String type, String detailID) {
        for (Map<String, Object> i : pendingOf(st, u)) {
            if (type.equals(i.get("itemType")) && detailID != null && detailID.equals(i.get("detailID"))) return i;
        }
        return null;
    }

    /** A to-do task as the task screens read it (a teacher's or a student's own). */
    private static Object task(Store st, SchoolServer.Req r, Map<String, Object> u) {
        Map<String, Object> i = u == null ? null : pending(st, u, "3", r.param("dailyTaskID"));
        if (i == null) return err("0", "no such task");
        return map("code", "1", "dailyTaskID", i.get("detailID"), "detailID", i.get("detailID"), "taskTypeID", i.get("taskTypeID"),
                "theme", i.get("title"), "instructions", i.get("instructions"), "courseID", i.get("courseID"), "cwID", i.get("cwID"),
                "startDate", i.get("startDate"), "endDate", i.get("closeDate"), "teacherName", i.get("teacherName"), "curStatus", "0");
    }

    /** A teacher's open question: the board it was asked in and who asked it. */
    private static Object question(Store st, SchoolServer.Req r, Map<String, Object> u) {
        Map<String, Object> i = u == null ? null : pending(st, u, "1", r.param("boardID"));
        if (i == null || !"1".equals(u.get("role"))) return err("0", "no such question");
        return map("code", "1", "faqID", i.get("detailID"), "boardID", i.get("cwID"), "topicID", i.get("courseID"),
                "questionID", i.get("detailID"), "faqer", "1001", "isAnswer", "0", "faqFlag", "0");
    }

    /** An urge notice read and confirmed (type 5, bizID the notice): it counts as read by the user. */
    @SuppressWarnings("unchecked")
    private static Object read(Store st, SchoolServer.Req r, Map<String, Object> u) {
        Map<String, Object> n = find(st.notices, "notice_id", r.param("bizID"));
        if (u == null || n == null || !"5".equals(r.param("type"))) return err("0", "no such notice");
        List<String> readBy = (List<String>) n.get("readBy");
        if (!readBy.contains(u.get("uid"))) readBy.add((String) u.get("uid"));
        return map("code", "1", "msg", "ok");
    }
}
