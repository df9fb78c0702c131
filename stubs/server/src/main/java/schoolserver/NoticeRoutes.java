// The school server stand-in's endpoints of the notice screens: courses with their classes and students, save or
// edit a notice (kept in Store.notices, which StartRoutes lists), delete, and the detail (a student's read is recorded;
// a teacher gets the read list per class).
package schoolserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static schoolserver.StartRoutes.err;
import static schoolserver.StartRoutes.withToken;
import static schoolserver.Store.all;
import static schoolserver.Store.find;
import static schoolserver.Store.map;

final class NoticeRoutes {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(800);

    private NoticeRoutes() {
    }

    static void register(SchoolServer s) {
        Store st = s.store;
        String p = "/mobile/gaiban/notice/";
        s.route(p + "getCourseAndClass.shtm", r -> withToken(st, r, u -> u == null ? err("0", "not logged in") : courses(st, u)));
        s.route(p + "saveNoticeMsg.shtm", r -> withToken(st, r, u -> save(st, r, u, null)));
        s.route(p + "saveEditNoticeMsg.shtm", r -> withToken(st, r, u -> save(st, r, u, own(st, r, u))));
        s.route(p + "deleteNotice.shtm", r -> withToken(st, r, u -> {
            Map<String, Object> n = own(st, r, u);
            if (n == null) return err("0", "no such notice");
            st.notices.remove(n);
            return err("1", "deleted");
        }));
        s.route(p + "getNoticeDetail.shtm", r -> withToken(st, r, u -> detail(st, r, u, false)));
        s.route(p + "getTeacherNoticeDetail.shtm", r -> withToken(st, r, u -> detail(st, r, u, true)));
    }

    private static List<Map<String, Object>> students(Store st, Object classID) {
        List<Map<String, Object>> out = all(st.users, "classID", classID);
        out.removeIf(x -> !"0".equals(x.get("role")));
        return out;
    }

    /** Whether a notice reaches a student: its chosen students, else its chosen classes (none chosen: the course's class). */
    @SuppressWarnings("unchecked")
    static boolean sentTo(Map<String, Object> n, Map<String, Object> u) {
        List<String> students = (List<String>) n.get("studentIDs"), classes = (List<String>) n.get("classIDs");
        if (students != null) return students.contains(u.get("uid"));
        return classes == null || classes.contains(u.get("classID"));
    }

    /** The list's time range (flag): "0" this week from Monday, "1" this month, else all. */
    static boolean inRange(Map<String, Object> n, String flag) {
        LocalDate today = LocalDate.now();
        LocalDate from = "0".equals(flag) ? today.with(DayOfWeek.MONDAY) : "1".equals(flag) ? today.withDayOfMonth(1) : null;
        return from == null || ((String) n.get("notice_send_time")).compareTo(from.toString()) >= 0;
    }

    /** The user's courses, each with its class and the class's students. */
    static Object courses(Store st, Map<String, Object> u) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : st.coursesOf(u)) {
            List<Object> kids = new ArrayList<>();
            for (Map<String, Object> x : students(st, c.get("classID"))) kids.add(map("studentID", x.get("uid"), "fullname", x.get("name")));
            Map<String, Object> k = find(st.classes, "classID", c.get("classID"));
            list.add(map("courseID", c.get("courseID"), "courseName", c.get("courseName"), "cwareID", c.get("cwareID"),
                    "cwID", c.get("cwID"), "classList", List.of(map("classID", k.get("classID"), "className", k.get("className"), "studentList", kids))));
        }
        return map("code", "1", "courseList", list);
    }

    /** The teacher's own notice named by notice_id. */
    private static Map<String, Object> own(Store st, SchoolServer.Req r, Map<String, Object> u) {
        Map<String, Object> n = find(st.notices, "notice_id", r.param("notice_id"));
        return n != null && u != null && u.get("uid").equals(n.get("teacherID")) ? n : null;
    }

    private static List<String> ids(String csv) {
        List<String> out = new ArrayList<>(Arrays.asList(csv == null ? new String[0] : csv.split(",")));
        out.removeIf(String::isEmpty);
        return out;
    }

    private static Object save(Store st, SchoolServer.Req r, Map<String, Object> u, Map<String, Object> n) {
        if (u == null || !"1".equals(u.get("role"))) return err("0", "only teachers send notices");
        if (r.param("notice_id") != null && n == null) return err("0", "no such notice");
        Map<String, Object> c = find(st.courses, "cwareID", r.param("cwareID"));
        if (c == null || !u.get("uid").equals(c.get("teacherID"))) return err("0", "no such course");
        String title = r.param("title", ""), content = r.param("content", ""), group = r.param("notice_group_type", "0");
        List<String> targets = ids("1".equals(group) ? r.param("uidstr") : r.param("clasSstr"));
        if (title.isEmpty() || content.isEmpty() || targets.isEmpty()) return err("0", "title, content and receivers are needed");
        if (n == null) {
            n = map("notice_id", String.valueOf(NEXT_ID.incrementAndGet()), "teacherID", u.get("uid"),
                    "readBy", new CopyOnWriteArrayList<String>());
            st.notices.add(n);
        }
        n.putAll(map("courseID", c.get("courseID"), "notice_title", title, "notice_content", content,
                "notice_send_time", Store.time(0, null), "notice_send", r.param("notice_send", "1"), "notice_group_type", group,
                "1".equals(group) ? "studentIDs" : "classIDs", targets));
        n.remove("1".equals(group) ? "classIDs" : "studentIDs");
        return map("code", "1", "msg", "ok", "notice_id", n.get("notice_id"));
    }

    /** Who a notice goes to, by class: chosen students, or every student of the chosen classes (default: the course's). */
    @SuppressWarnings("unchecked")
    private static List<Object> readList(Store st, Map<String, Object> n) {
        List<String> classIDs = (List<String>) n.get("classIDs"), studentIDs = (List<String>) n.get("studentIDs");
        if (classIDs == null) {
            classIDs = new ArrayList<>();
            if (studentIDs == null) classIDs.add((String) find(st.courses, "courseID", n.get("courseID")).get("classID"));
            else for (String id : studentIDs) {
                Object k = find(st.users, "uid", id).get("classID");
                if (!classIDs.contains(k)) classIDs.add((String) k);
            }
        }
        List<Object> out = new ArrayList<>();
        List<?> readBy = (List<?>) n.get("readBy");
        for (String id : classIDs) {
            List<Object> kids = new ArrayList<>();
            int read = 0;
            for (Map<String, Object> x : students(st, id)) {
                if (studentIDs != null && !studentIDs.contains(x.get("uid"))) continue;
                boolean r = readBy.contains(x.get("uid"));
                if (r) read++;
                kids.add(map("studentID", x.get("uid"), "fullname", x.get("name"), "isRead", r ? "1" : "0"));
            }
            out.add(map("classID", id, "className", find(st.classes, "classID", id).get("className"),
                    "readCnt", String.valueOf(read), "totalCnt", String.valueOf(kids.size()), "studentList", kids));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Object detail(Store st, SchoolServer.Req r, Map<String, Object> u, boolean teacher) {
        Map<String, Object> n = teacher ? own(st, r, u) : find(st.notices, "notice_id", r.param("notice_id"));
        if (u == null || n == null) return err("0", "no such notice");
        if (!teacher && !((List<String>) n.get("readBy")).contains(u.get("uid"))) ((List<String>) n.get("readBy")).add((String) u.get("uid"));
        Map<String, Object> m = map("code", "1", "noticeTitle", n.get("notice_title"), "noticeContent", n.get("notice_content"),
                "noticeSendTime", n.get("notice_send_time"), "type_id", 1);
        if (teacher) {
            m.put("notice_group_type", n.getOrDefault("notice_group_type", "0"));
            m.put("classList", readList(st, n));
        }
        return m;
    }
}
