// The school server stand-in's endpoints of the course catalogue, course pages, coursewares, study records and expand material (P05).
package schoolserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static schoolserver.StartRoutes.err;
import static schoolserver.StartRoutes.teacherName;
import static schoolserver.StartRoutes.withToken;
import static schoolserver.Store.all;
import static schoolserver.Store.find;
import static schoolserver.Store.map;

final class CourseRoutes {

    /** Per course: kind ("class": a teacher's class course; "micro": a video course), price, exam subject (0: none). */
    private static final List<Map<String, Object>> KINDS = List.of(
            map("courseID", "301", "kind", "class", "price", "0", "subjectID", 41, "subject", "Mathematics", "boardID", 51),
            map("courseID", "302", "kind", "class", "price", "99", "subjectID", 0, "subject", "English", "boardID", 52),
            map("courseID", "303", "kind", "micro", "price", "0", "subjectID", 0, "subject", "Physics", "boardID", 53));

    /** Courses bought: userID, courseID. */
    private static final List<Map<String, Object>> BOUGHT = new CopyOnWriteArrayList<>();

    private CourseRoutes() {
    }

    static void register(SchoolServer s) {
        Store st = s.store;
        String p = "/mobile/gaiban/course/";
        s.route(p + "getUserWareGB.shtm", r -> withToken(st, r, u -> u == null ? err("0", "not logged in") : catalogue(st, u)));
        s.route(p + "getCourseWareDetail.shtm", r -> withToken(st, r, u -> {
            Map<String, Object> c = find(st.courses, "courseID", r.param("courseID"));
            if (u == null || c == null) return err("0", "no such course");
            return map("code", "1", "cwName", c.get("courseName"), "teacherName", teacherName(st, c),
                    "price", kind(c).get("price"), "isBuy", owns(st, u, c) ? 1 : 0);
        }));
        s.route("/mobile/selectCourses/saveMySelCourses.shtm", r -> withToken(st, r, u -> {
            if (u == null) return err("0", "not logged in");
            List<Object> picked = new ArrayList<>();
            double sum = 0;
            for (String id : r.param("courseStr", "").split(",")) {
                Map<String, Object> c = find(st.courses, "courseID", id);
                if (c == null || owns(st, u, c)) continue;
                sum += Double.parseDouble((String) kind(c).get("price"));
                picked.add(map("courseTitle", c.get("courseName"), "price", kind(c).get("price")));
            }
            if (picked.isEmpty()) return err("0", "nothing to buy");
            return map("code", 1, "msg", "ok", "money_pay", String.format("%.2f", sum), "selectedCourseList", picked);
        }));
    }

    static Map<String, Object> kind(Map<String, Object> course) {
        return find(KINDS, "courseID", course.get("courseID"));
    }

    /** A user has a course that is free, that the user takes or gives, or that the user bought. */
    private static boolean owns(Store st, Map<String, Object> u, Map<String, Object> c) {
        if ("0".equals(kind(c).get("price")) || st.coursesOf(u).contains(c)) return true;
        for (Map<String, Object> b : all(BOUGHT, "userID", u.get("uid"))) if (c.get("courseID").equals(b.get("courseID"))) return true;
        return false;
    }

    /**
     * The course cards: a teacher's class courses (flag 1), video courses (flag 2; a student's courses are all
     * video courses), and an exam card (flag 3) for a course with an exam subject.
     */
    private static Object catalogue(Store st, Map<String, Object> u) {
        boolean teacher = "1".equals(u.get("role"));
        List<Object> cards = new ArrayList<>();
        for (Map<String, Object> c : st.coursesOf(u)) {
            Map<String, Object> k = kind(c), cls = find(st.classes, "classID", c.get("classID"));
            int students = (int) all(st.users, "classID", c.get("classID")).stream().filter(x -> "0".equals(x.get("role"))).count();
            Map<String, Object> card = map("courseFlag", teacher && "class".equals(k.get("kind")) ? 1 : 2,
                    "cwName", c.get("courseName"), "teacherName", teacherName(st, c), "courseID", c.get("courseID"),
                    "cwareId", Integer.parseInt((String) c.get("cwareID")), "cwId", c.get("cwID"), "boardID", k.get("boardID"),
                    "cwURL", "http://127.0.0.1:18765/mobile/course/cware/" + c.get("cwareID"), "eduSubjectName", k.get("subject"),
                    "eduSubjectId", k.get("subjectID"), "cwClassName", cls.get("className"), "cwImg", "",
                    "teaClassList", List.of(map("classID", Integer.parseInt((String) cls.get("classID")), "className",
                            cls.get("className"), "studentNum", students, "LessonCount", 0)));
            cards.add(card);
            if (!Integer.valueOf(0).equals(k.get("subjectID"))) {
                Map<String, Object> exam = map();
                exam.putAll(card);
                exam.putAll(map("courseFlag", 3, "cwName", k.get("subject") + " exams"));
                cards.add(exam);
            }
        }
        return map("code", "1", "uid", u.get("uid"), "cwList", cards);
    }
}
