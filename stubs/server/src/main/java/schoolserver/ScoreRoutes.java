// The school server stand-in's endpoints of the score screens: a student's coins per course and class rank with
// its six detail sections, a teacher's bonus points (蜂值) per course and their ranking page, and the teaching data
// (courses with their classes' coin rates, and a course's progress page). Coins come from Store.coins; the
// teacher's bonus is counted from the work and notices the teacher gave plus seeded preparation points.
package schoolserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static schoolserver.SchoolServer.md5;
import static schoolserver.StartRoutes.err;
import static schoolserver.StartRoutes.signedWithToken;
import static schoolserver.StartRoutes.teacherName;
import static schoolserver.Store.all;
import static schoolserver.Store.find;
import static schoolserver.Store.map;

final class ScoreRoutes {

    /** Seeded bonus points per course the store has no record for: resources, activities, lesson preparation. */
    private static final Map<String, int[]> SEEDED = Map.of("301", new int[] {12, 8, 20}, "302", new int[] {5, 4, 10},
            "303", new int[] {9, 6, 15});

    private ScoreRoutes() {
    }

    static void register(SchoolServer s) {
        Store st = s.store;
        s.route("/mobile/gaiban/coinProcess/coinDetails.shtm", r -> signed(st, r, r.param("userID") + r.param("platformSource")
                + r.param("version") + r.param("time") + Store.PERSONAL_KEY3 + r.param("token"), u -> coinDetails(st, u)));
        s.route("/mobile/gaiban/coinProcess/getCourseInfo.shtm", r -> signed(st, r, r.param("userID") + r.param("cwareID")
                + r.param("cwID") + r.param("platformSource") + r.param("version") + r.param("time") + Store.PERSONAL_KEY3
                + r.param("ltime"), u -> courseInfo(st, r, u)));
        s.route("/mobile/gaiban/BonusPoints/getCourseTeachInfo.shtm", r -> signed(st, r, r.param("userID") + r.param("platformSource")
                + r.param("version") + Store.PERSONAL_KEY3 + r.param("ltime") + r.param("time"), u -> teachInfo(st, r)));
        s.route("/mobile/gaiban/course/getCourseClassInfoTea.shtm", r -> signed(st, r, r.param("userID") + r.param("platformSource")
                + r.param("version") + Store.PERSONAL_KEY3 + r.param("token") + r.param("time"), u -> wares(st, u)));
        s.route("/mobile/TEA_COURSE_PEAK_H5.shtm", r -> page(st, r, u -> peakPage(st, r, u)));
        s.route("/mobile/TEA_COURSE_PEAK_DETAIL_H5.shtm", r -> page(st, r, u -> peakDetailPage(st, r)));
        s.route("/mobile/TEA_COURSE_PROGRESS_H5.shtm", r -> page(st, r, u -> progressPage(st, r)));
        s.route("/mobile/SCORE_MANGER_INTERFACE.shtm", r -> {
            Map<String, Object> u = find(st.users, "uid", r.param("userID"));
            if (u == null || !md5(r.param("userID") + r.param("time") + Store.PERSONAL_KEY3).equals(r.param("pkey"))) {
                return "<html><body><p>key expired</p></body></html>";
            }
            return "<html><body>" + scoreManagerPage(st, u) + "</body></html>";
        });
    }

    private static Object signed(Store st, SchoolServer.Req r, String text, StartRoutes.UserRoute route) {
        if (!StartRoutes.tokenValid(st, r.param("token")) || !md5(text).equals(r.param("pkey"))) return err("101", "key expired");
        Map<String, Object> u = find(st.users, "uid", r.param("userID"));
        return u == null ? err("0", "no such user") : route.handle(u);
    }

    /** H5 pages are signed with the issued key the page address does not carry. */
    static Object page(Store st, SchoolServer.Req r, StartRoutes.UserRoute route) {
        Map<String, Object> u = find(st.users, "uid", r.param("userID"));
        if (u == null || !signedWithToken(st, r.param("pkey"), r.param("userID") + r.param("platformSource")
                + r.param("version") + r.param("time") + Store.PERSONAL_KEY3)) {
            return "<html><body><p>key expired</p></body></html>";
        }
        return "<html><body>" + route.handle(u) + "</body></html>";
    }

    /** Score management: each course's students with their coins; a tap hands the student's name to the app. */
    private static String scoreManagerPage(Store st, Map<String, Object> u) {
        StringBuilder page = new StringBuilder("<h3>成绩管理</h3>");
        for (Map<String, Object> c : st.coursesOf(u)) {
            page.append("<h4>").append(c.get("courseName")).append("</h4><ul>");
            for (Map<String, Object> student : students(st, c.get("classID"))) {
                if ("0".equals(u.get("role")) && !student.get("uid").equals(u.get("uid"))) continue;
                page.append("<li onclick=\"exam.click('").append(student.get("name")).append("')\">")
                        .append(student.get("name")).append(": ").append(coins(st, student.get("uid"), c.get("courseID")))
                        .append("</li>");
            }
            page.append("</ul>");
        }
        return page.toString();
    }

    static int coins(Store st, Object uid, Object courseID) {
        int n = 0;
        for (Map<String, Object> c : all(st.coins, "userID", uid)) if (courseID.equals(c.get("courseID"))) n += (Integer) c.get("coins");
        return n;
    }

    private static List<Map<String, Object>> students(Store st, Object classID) {
        List<Map<String, Object>> out = all(st.users, "classID", classID);
        out.removeIf(m -> !"0".equals(m.get("role")));
        return out;
    }

    private static int classCoins(Store st, Map<String, Object> course) {
        int n = 0;
        for (Map<String, Object> m : students(st, course.get("classID"))) n += coins(st, m.get("uid"), course.get("courseID"));
        return n;
    }

    private static int rank(Store st, Map<String, Object> u, Map<String, Object> course) {
        int mine = coins(st, u.get("uid"), course.get("courseID")), rank = 1;
        for (Map<String, Object> m : students(st, course.get("classID"))) if (coins(st, m.get("uid"), course.get("courseID")) > mine) rank++;
        return rank;
    }

    private static Object coinDetails(Store st, Map<String, Object> u) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : st.coursesOf(u)) {
            int mine = coins(st, u.get("uid"), c.get("courseID")), total = classCoins(st, c);
            list.add(map("courseID", c.get("courseID"), "courseName", c.get("courseName"), "cwID", c.get("cwID"),
                    "cwareID", c.get("cwareID"), "myCoins", String.valueOf(mine), "totalCoins", String.valueOf(total),
                    "getCoinsRate", String.valueOf(total == 0 ? 0 : mine * 100 / total), "row", String.valueOf(rank(st, u, c))));
        }
        return map("code", "1", "courseList", list);
    }

    /** One course of a student: coins, class rank and the six sections; all coins so far are from watching the course. */
    private static Object courseInfo(Store st, SchoolServer.Req r, Map<String, Object> u) {
        Map<String, Object> c = find(st.courses, "cwareID", r.param("cwareID"));
        if (c == null) return err("0", "no such course");
        int mine = coins(st, u.get("uid"), c.get("courseID")), total = classCoins(st, c);
        long work = all(st.items, "courseID", c.get("courseID")).stream().filter(i -> "0".equals(i.get("forRole"))).count();
        String z = "0";
        return map("code", "1", "myCoins", String.valueOf(mine), "position", String.valueOf(rank(st, u, c)),
                "userCnt", String.valueOf(students(st, c.get("classID")).size()),
                "totalCoinsRate", String.valueOf(total == 0 ? 0 : mine * 100 / total),
                "viewCourseMap", map("listenCoins", String.valueOf(mine), "ProgressTime", String.valueOf(mine / 2), "courseRate",
                        String.valueOf(Math.min(100, mine * 100 / Math.max(total, 1)))),
                "doexercisesMap", map("doQuesCoins", z, "doneAllCnt", z, "examRightRate", z),
                "attendMap", map("attendCoins", z, "attendNumber", z, "attendRate", z),
                "classActivityMap", map("activityCoins", z, "attendNumber", z, "classAttendRate", z, "activityCoinsRate", z),
                "attendtaskMap", map("taskCoins", z, "taskCnt", String.valueOf(work), "taskAttendRate", z, "taskCoinsRate", z),
                "trainMap", map("trainCoins", z, "trainCoinRate", z));
    }

    /** A teacher's bonus points in one course by kind: work given, questions, notices, class coins and seeded points. */
    private static Map<String, Object> bonus(Store st, Map<String, Object> c) {
        int[] seeded = SEEDED.getOrDefault(c.get("courseID"), new int[3]);
        int homework = 0, paper = 0, faq = 0;
        for (Map<String, Object> i : all(st.items, "courseID", c.get("courseID"))) {
            if ("1".equals(i.get("forRole"))) faq += 3;
            else if ("1".equals(i.get("itemType"))) homework += 5;
            else if ("2".equals(i.get("itemType"))) paper += 5;
        }
        int notice = 2 * all(st.notices, "courseID", c.get("courseID")).size(), attend = classCoins(st, c) / 10;
        int[] all = {seeded[0], seeded[1], attend, seeded[2], 0, homework, paper, faq, notice};
        int total = 0;
        for (int n : all) total += n;
        return map("resourceBonus", all[0], "activityBonus", all[1], "attendClassBonus", all[2], "prepareBonus", all[3],
                "taskBonus", all[4], "homeworkBonus", all[5], "paperBonus", all[6], "faqBonus", all[7], "noticeBonus", all[8],
                "totalBonus", total);
    }

    /** Share (in %) of the other courses with more bonus points. */
    private static String rankRate(Store st, Map<String, Object> c) {
        int mine = (Integer) bonus(st, c).get("totalBonus"), higher = 0;
        for (Map<String, Object> o : st.courses) if ((Integer) bonus(st, o).get("totalBonus") > mine) higher++;
        return st.courses.size() < 2 ? "0%" : higher * 100 / (st.courses.size() - 1) + "%";
    }

    /** The course's classes with the share of their students who earned coins; flag 1 the highest, 2 the lowest. */
    private static List<Object> classList(Store st, Map<String, Object> c) {
        List<Object> list = new ArrayList<>();
        List<Map<String, Object>> given = all(st.courses, "cwareID", c.get("cwareID"));
        for (int i = 0; i < given.size(); i++) {
            Map<String, Object> k = given.get(i), cls = find(st.classes, "classID", k.get("classID"));
            List<Map<String, Object>> stu = students(st, k.get("classID"));
            long earned = stu.stream().filter(m -> coins(st, m.get("uid"), k.get("courseID")) > 0).count();
            list.add(map("classID", Integer.valueOf((String) k.get("classID")), "className", cls.get("className"),
                    "flag", i == 0 ? 1 : 2, "coinRate", String.valueOf(stu.isEmpty() ? 0 : earned * 100 / stu.size())));
        }
        return list;
    }

    private static Object teachInfo(Store st, SchoolServer.Req r) {
        Map<String, Object> c = find(st.courses, "cwareID", r.param("cwareID"));
        if (c == null) return err("0", "no such course");
        Map<String, Object> m = map("code", "1", "rankRate", rankRate(st, c), "classTotalNum", "1",
                "totalNum", String.valueOf(students(st, c.get("classID")).size()), "classList", classList(st, c));
        m.putAll(bonus(st, c));
        return m;
    }

    private static Object wares(Store st, Map<String, Object> u) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : st.coursesOf(u)) {
            list.add(map("cwareID", c.get("cwareID"), "cwareName", c.get("courseName"), "courseID", c.get("courseID"),
                    "cwID", c.get("cwID"), "classTotalNum", 1, "totalNum", students(st, c.get("classID")).size(),
                    "classList", classList(st, c)));
        }
        return map("code", "1", "wareList", list);
    }

    /** Each course links to its detail page, signed as this page was. */
    private static String peakPage(Store st, SchoolServer.Req r, Map<String, Object> u) {
        List<Map<String, Object>> list = new ArrayList<>(st.coursesOf(u));
        list.sort((a, b) -> (Integer) bonus(st, b).get("totalBonus") - (Integer) bonus(st, a).get("totalBonus"));
        StringBuilder sb = new StringBuilder("<h3>Course peak ranking</h3><ol>");
        for (Map<String, Object> c : list) {
            sb.append("<li><a href=\"TEA_COURSE_PEAK_DETAIL_H5.shtm?");
            r.params.forEach((k, v) -> sb.append(k).append('=').append(java.net.URLEncoder.encode(v, java.nio.charset.StandardCharsets.UTF_8)).append('&'));
            sb.append("courseID=").append(c.get("courseID")).append("&cwareID=").append(c.get("cwareID")).append("&bonusPoints=")
                    .append(bonus(st, c).get("totalBonus")).append("\">").append(c.get("courseName")).append("</a> (").append(teacherName(st, c)).append("): ")
                    .append(bonus(st, c).get("totalBonus")).append("</li>");
        }
        return sb.append("</ol>").toString();
    }

    private static String peakDetailPage(Store st, SchoolServer.Req r) {
        Map<String, Object> c = find(st.courses, "courseID", r.param("courseID"));
        if (c == null) return "<p>no such course</p>";
        StringBuilder sb = new StringBuilder("<h3>").append(c.get("courseName")).append(", ").append(teacherName(st, c))
                .append(": ").append(r.param("bonusPoints", "")).append("</h3><ul>");
        bonus(st, c).forEach((k, v) -> sb.append("<li>").append(k).append(": ").append(v).append("</li>"));
        return sb.append("</ul><p>").append(rankRate(st, c)).append(" of the courses rank higher</p>").toString();
    }

    private static String progressPage(Store st, SchoolServer.Req r) {
        Map<String, Object> c = find(st.courses, "courseID", r.param("courseID"));
        if (c == null) return "<p>no such course</p>";
        StringBuilder sb = new StringBuilder("<h3>").append(c.get("courseName")).append(" progress</h3><ul>");
        for (Map<String, Object> m : students(st, c.get("classID"))) {
            sb.append("<li>").append(m.get("name")).append(": ").append(coins(st, m.get("uid"), c.get("courseID"))).append(" coins</li>");
        }
        return sb.append("</ul>").toString();
    }
}
