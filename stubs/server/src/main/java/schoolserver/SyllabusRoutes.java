// The school server stand-in's endpoints of the timetable, on the hosts the timetable code hard-codes: the term
// (weeks, lesson times, course colours), a class's lessons between two dates, a course's weeks, the courses and
// classes to filter by, and a class's lessons of a course for the preparation list. Each course of a class meets
// twice a week (its place k in the class: weekdays k+1 and k+3, lesson 2k+1) through the term.
package schoolserver;

import static schoolserver.StartRoutes.err;
import static schoolserver.Store.map;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class SyllabusRoutes {

    /** The salts the timetable screens join into their signatures. */
    static final String SIGN_SALT = "YOUR_SIGN_SALT", PKEY_SECRET = "YOUR_PKEY_SECRET";
    static final int WEEKS = 18;
    static final String[][] TIMES = {{"08:00", "08:45"}, {"09:00", "09:45"}, {"10:10", "10:55"}, {"11:10", "11:55"},
            {"14:00", "14:45"}, {"15:00", "15:45"}};

    private SyllabusRoutes() {
    }

    static void register(SchoolServer s) {
        Store st = s.store;
        s.route("/mobile/classSchedule/getTermInfo.shtm", r -> {
            String head = r.param("schoolID") + r.param("classID") + "1" + r.param("version");
            if (!PayRoutes.signed(st, r.param("pkey"), head + Store.PERSONAL_KEY3, r.param("time"))
                    && !PayRoutes.signed(st, r.param("pkey"), head + SIGN_SALT, r.param("time"))) return err("0", "pkey error");
            List<Map<String, Object>> courses = new ArrayList<>(), times = new ArrayList<>();
            for (Map<String, Object> c : Store.all(st.courses, "classID", r.param("classID"))) {
                courses.add(map("schoolCourseID", c.get("courseID"), "schoolCourseName", c.get("courseName")));
            }
            for (int i = 0; i < TIMES.length; i++) {
                times.add(map("lessonID", String.valueOf(i + 1), "lessonNo", String.valueOf(i + 1),
                        "startTime", TIMES[i][0], "endTime", TIMES[i][1]));
            }
            return map("code", 1, "msg", "", "schoolTermStartTime", termStart().toString(),
                    "schoolTermEndTime", termStart().plusWeeks(WEEKS).minusDays(1).toString(), "weekCount", WEEKS,
                    "schoolCourseList", courses, "lessonTimeList", times);
        });
        s.route("/mobile/classSchedule/getSyllabusInfo.shtm", r -> {
            if (!PayRoutes.signed(st, r.param("pkey"), r.param("schoolID") + r.param("classID") + "1" + r.param("version")
                    + SIGN_SALT, r.param("time"))) return err("0", "pkey error");
            LocalDate from = LocalDate.parse(r.param("startTime")), to = LocalDate.parse(r.param("endTime"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) out.addAll(lessons(st, r.param("classID"), d));
            return map("code", 1, "msg", "", "syllabusList", out);
        });
        s.route("/mobile/classSchedule/getCourseWeek.shtm", r -> {
            if (!PayRoutes.signed(st, r.param("pkey"), r.param("schoolID") + r.param("schoolCourseID") + r.param("classID")
                    + "1" + r.param("version") + SIGN_SALT, r.param("time"))) return err("0", "pkey error");
            Map<String, Object> c = Store.find(st.courses, "courseID", r.param("schoolCourseID"));
            if (c == null || !c.get("classID").equals(r.param("classID"))) return err("0", "no such course");
            return map("code", 1, "msg", "", "weekStart", 1, "weekEnd", WEEKS);
        });
        s.route("/mobile/classSchedule/getCourseAndClass.shtm", r -> {
            // the to-do list's course filter asks with the issued key: its courses with their classes and students
            if (r.param("pkey") == null) return StartRoutes.withToken(st, r, u -> u == null ? err("0", "not logged in") : NoticeRoutes.courses(st, u));
            Map<String, Object> u = Store.find(st.users, "uid", r.param("userID"));
            if (u == null || !PayRoutes.signed(st, r.param("pkey"), r.param("userID") + "1" + r.param("version")
                    + Store.PERSONAL_KEY3, r.param("time"))) return err("0", "pkey error");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : st.coursesOf(u)) {
                if (!r.param("classID", "").isEmpty() && !c.get("classID").equals(r.param("classID"))) continue;
                Map<String, Object> cl = Store.find(st.classes, "classID", c.get("classID"));
                out.add(map("courseId", c.get("courseID"), "courseName", c.get("courseName"), "classes", List.of(map(
                        "courseId", c.get("courseID"), "classId", c.get("classID"), "className", cl.get("className"))),
                        // as the homework screens read the course list too
                        "courseID", c.get("courseID"), "cwareID", c.get("cwareID"), "cwID", c.get("cwID"), "CwareID", c.get("cwareID"),
                        "CwID", c.get("cwID"), "classList",
                        List.of(map("classID", c.get("classID"), "className", cl.get("className")))));
            }
            return map("code", 1, "msg", "", "courseList", out);
        });
        s.route("/mobile/prepareLesson/getPrepareLesson.shtm", r -> {
            if (!StartRoutes.signedWithToken(st, r.param("pkey"), r.param("classID") + "1" + r.param("version")
                    + r.param("time") + PKEY_SECRET)) return err("0", "pkey error");
            List<Map<String, Object>> all = new ArrayList<>();
            LocalDate week = termStart(), now = LocalDate.now();
            for (LocalDate d = week; d.isBefore(week.plusWeeks(WEEKS)); d = d.plusDays(1)) {
                for (Map<String, Object> l : lessons(st, r.param("classID"), d)) {
                    if (!l.get("schoolCourseID").equals(r.param("courseID"))) continue;
                    long w = (d.toEpochDay() - week.toEpochDay()) / 7 + 1;
                    all.add(map("lessonIndex", String.valueOf(all.size() + 1), "lessonTitle", l.get("schoolCourseName")
                            + " " + (all.size() + 1), "lessonDate", l.get("lessonDate"), "week", "第" + w + "周",
                            "roomName", l.get("roomName"), "startTime", l.get("startTime"),
                            "isNowWeek", (now.toEpochDay() - week.toEpochDay()) / 7 + 1 == w ? "1" : "0",
                            "isPrepare", "0"));
                }
            }
            int from = Math.min(all.size(), Integer.parseInt(r.param("startIndex", "0")));
            int to = Math.min(all.size(), Integer.parseInt(r.param("endIndex", "20")));
            return map("code", 1, "msg", "", "lessonList", all.subList(from, to));
        });
    }

    /** The term began on the Sunday two weeks or more before today. */
    static LocalDate termStart() {
        return LocalDate.now().minusWeeks(2).with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
    }

    /** A class's lessons of one day in the term; those before today are done (status 1). */
    static List<Map<String, Object>> lessons(Store st, String classID, LocalDate d) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (d.isBefore(termStart()) || !d.isBefore(termStart().plusWeeks(WEEKS))) return out;
        List<Map<String, Object>> courses = Store.all(st.courses, "classID", classID);
        for (int k = 0; k < courses.size(); k++) {
            int day = d.getDayOfWeek().getValue();
            if (day != k + 1 && day != k + 3) continue;
            Map<String, Object> c = courses.get(k), teacher = Store.find(st.users, "uid", c.get("teacherID"));
            Map<String, Object> cl = Store.find(st.classes, "classID", classID);
            out.add(map("syllabusID", c.get("courseID") + "-" + d, "lessonDate", d.toString(), "lessonID",
                    String.valueOf(2 * k + 1), "lessonNo", String.valueOf(2 * k + 1), "schoolCourseID", c.get("courseID"),
                    "schoolCourseName", c.get("courseName"), "roomID", "R" + (101 + k), "roomName", "Room " + (101 + k),
                    "location", "Building A", "teachID", c.get("teacherID"), "teachName", teacher.get("name"),
                    "teachIconurl", "", "imageUrl", "", "startTime", TIMES[2 * k][0], "endTime", TIMES[2 * k][1],
                    "isPrepare", "0", "prepareID", "", "className", cl.get("className"),
                    "status", d.isBefore(LocalDate.now()) ? "1" : "0"));
        }
        return out;
    }
}
