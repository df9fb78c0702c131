// The school server stand-in's endpoints of the lessons and their classroom activities (P11): the day's lessons
// (the lessons of SignRoutes, with their state from the clock), the timetable the app keeps for its class scenes,
// and the user's courses with their classes.
package schoolserver;

import static schoolserver.PayRoutes.signed;
import static schoolserver.StartRoutes.err;
import static schoolserver.Store.find;
import static schoolserver.Store.map;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ClassroomRoutes {

    /** The prepared lesson (prepareID) of a lesson (syllabusID); a lesson not prepared has none. */
    static final Map<String, String> PREPARED = Map.of("5001", "6001");

    private ClassroomRoutes() {
    }

    static void register(SchoolServer s) {
        Store st = s.store;
        String k3 = Store.PERSONAL_KEY3;
        // today's lessons of a day (the teacher's or the class's), optionally of one course
        s.route("/mobile/gaiban/classSchedule/getClassScheduleList.shtm", r -> {
            Map<String, Object> u = find(st.users, "uid", r.param("userID"));
            if (u == null || !signed(st, r.param("pkey"), r.param("schoolID") + r.param("userID") + "1" + r.param("version")
                    + k3, r.param("time"))) return err("0", "pkey error");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> l : lessonsOf(st, u, r.param("lessonDate", LocalDate.now().toString()), 1)) {
                if (!r.param("courseID", "").isEmpty() && !r.param("courseID").equals(l.get("courseID"))) continue;
                out.add(row(st, l));
            }
            return map("code", "1", "classScheduleInfoList", out);
        });
        // the timetable of the week from startDate (flag 2: the teacher's lessons, 1: the class's)
        s.route("/mobile/SYLLABUS_TIME_SUBJECT.shtm", r -> {
            Map<String, Object> u = find(st.users, "uid", r.param("userID"));
            if (u == null || !signed(st, r.param("pkey"), r.param("schoolID") + r.param("userID") + "1" + r.param("version")
                    + k3, r.param("time"))) return err("0", "pkey error");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> l : lessonsOf(st, u, r.param("startDate", LocalDate.now().toString()), 7)) out.add(row(st, l));
            return map("code", 1, "classScheduleInfoList", out);
        });
        // the user's courses, each with its class, students and lessons
        s.route("/mobile/COURSE_CLASS_INFO.shtm", r -> {
            Map<String, Object> u = find(st.users, "uid", r.param("userID"));
            if (u == null || !signed(st, r.param("pkey"), r.param("userID") + "1" + r.param("version") + k3, r.param("time"))) {
                return err("0", "pkey error");
            }
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : st.coursesOf(u)) {
                Map<String, Object> k = find(st.classes, "classID", c.get("classID"));
                List<Object> lessons = new ArrayList<>();
                for (Map<String, Object> l : SignRoutes.LESSONS) {
                    if (l.get("courseID").equals(c.get("courseID"))) {
                        lessons.add(map("LessonIndex", String.valueOf(lessons.size() + 1), "LessonID", l.get("syllabusID")));
                    }
                }
                out.add(map("courseID", c.get("courseID"), "courseName", c.get("courseName"), "CwID", c.get("cwID"),
                        "CwareID", c.get("cwareID"), "cwareImg", "", "classList", List.of(map("classID", k.get("classID"),
                        "className", k.get("className"), "studentNum", pupils(st, k.get("classID")).size(),
                        "LessonCount", lessons.size(), "LessonList", lessons))));
            }
            return map("code", 1, "courseList", out);
        });
    }

    /** The user's lessons (a teacher's courses, a student's class) on the days from the given one. */
    static List<Map<String, Object>> lessonsOf(Store st, Map<String, Object> u, String from, int days) {
        LocalDate first = LocalDate.parse(from);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : SignRoutes.LESSONS) {
            Map<String, Object> c = find(st.courses, "courseID", l.get("courseID"));
            long day = LocalDate.parse((String) l.get("lessonDate")).toEpochDay() - first.toEpochDay();
            boolean mine = "1".equals(u.get("role")) ? u.get("uid").equals(c.get("teacherID")) : u.get("classID").equals(l.get("classID"));
            if (mine && day >= 0 && day < days) out.add(l);
        }
        out.sort((a, b) -> ((String) a.get("lessonDate") + a.get("start")).compareTo(b.get("lessonDate") + (String) b.get("start")));
        return out;
    }

    /** A lesson as the app's schedule beans read it; lessonStatus 0 over, 1 going on, 2 to come. */
    private static Map<String, Object> row(Store st, Map<String, Object> l) {
        Map<String, Object> c = find(st.courses, "courseID", l.get("courseID")), k = find(st.classes, "classID", l.get("classID"));
        String now = LocalDateTime.now().toString().replace('T', ' '), day = (String) l.get("lessonDate");
        String status = now.compareTo(day + " " + l.get("start")) < 0 ? "2" : now.compareTo(day + " " + l.get("end") + ":59") > 0 ? "0" : "1";
        return map("syllabusID", l.get("syllabusID"), "lessonID", l.get("syllabusID"), "lessonNo", l.get("lessonNo"),
                "lessonTitle", l.get("title"), "lessonDate", day, "startTime", l.get("start"), "endTime", l.get("end"),
                "courseID", c.get("courseID"), "schoolCourseID", c.get("courseID"), "schoolCourseName", c.get("courseName"),
                "cwareID", c.get("cwareID"), "cwID", c.get("cwID"), "roomID", "R101", "roomName", "Room 101",
                "teachName", find(st.users, "uid", c.get("teacherID")).get("name"),
                "prepareID", PREPARED.getOrDefault(l.get("syllabusID"), ""), "lessonStatus", status,
                "classList", List.of(map("classID", k.get("classID"), "className", k.get("className"))));
    }

    static List<Map<String, Object>> pupils(Store st, Object classID) {
        List<Map<String, Object>> out = Store.all(st.users, "classID", classID);
        out.removeIf(x -> !"0".equals(x.get("role")));
        return out;
    }
}
