// The school server stand-in's endpoints of lesson sign-in and the daily check-in: each lesson (syllabus) of a
// course has a sign type (1 Wi-Fi, 2 number, 3 gesture) that its teacher sets, with its code; students sign by the
// school's Wi-Fi or IP, or by the code; the teacher sees who signed, changes a student's state, and gets records and
// statistics. The daily check-in keeps each student's days and computes experience and series from them.
package schoolserver;

import static schoolserver.SchoolServer.md5;
import static schoolserver.StartRoutes.err;
import static schoolserver.Store.all;
import static schoolserver.Store.find;
import static schoolserver.Store.map;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SignRoutes {

    /** The school's network: a phone on this Wi-Fi, or with an address in this range, is at school. */
    static final String SCHOOL_WIFI = "School-WiFi", SCHOOL_IP = "192.168.10.";
    /** Lessons: syllabusID, courseID, classID, lessonDate, start, end, lessonNo, title, signType, signPwd, signs. */
    static final List<Map<String, Object>> LESSONS = new CopyOnWriteArrayList<>();
    /** Daily check-ins: userID, day (yyyy-MM-dd). */
    static final List<Map<String, Object>> DAYS = new CopyOnWriteArrayList<>();

    private SignRoutes() {
    }

    /** Puts the seeded lessons and check-ins back (tests call it after they posted). */
    public static void reseed() {
        LESSONS.clear();
        DAYS.clear();
        String today = Store.time(0, "yyyy-MM-dd"), yesterday = Store.time(-86400_000L, "yyyy-MM-dd");
        LESSONS.add(lesson("5001", "301", today, "00:00", "23:59", "1", "Quadratic functions", 1, "", "1002"));
        LESSONS.add(lesson("5002", "301", yesterday, "08:00", "08:45", "1", "Linear functions", 2, "1234", "1002"));
        LESSONS.add(lesson("5003", "303", yesterday, "09:00", "09:45", "2", "Forces", 3, "1236", "1002"));
        DAYS.add(map("userID", "1001", "day", Store.time(-3 * 86400_000L, "yyyy-MM-dd")));
        DAYS.add(map("userID", "1001", "day", yesterday));
    }

    private static Map<String, Object> lesson(String id, String courseID, String date, String start, String end, String no,
            String title, int type, String pwd, String... signed) {
        List<Map<String, Object>> signs = new CopyOnWriteArrayList<>();
        for (String uid : signed) signs.add(map("userID", uid, "signTime", date + " " + start + ":30"));
        return map("syllabusID", id, "courseID", courseID, "classID", "11", "lessonDate", date, "start", start, "end", end,
                "lessonNo", no, "title", title, "signType", type, "signPwd", pwd, "signs", signs);
    }

    static void register(SchoolServer s) {
        reseed();
        Store st = s.store;
        String k = Store.PERSONAL_KEY, k3 = Store.PERSONAL_KEY3;
        s.route("/mobile/sign/getSignType.shtm", r -> {
            if (!signed(st, r, r.param("syllabusID") + common(r) + k, "")) return err("0", "pkey error");
            Map<String, Object> l = find(LESSONS, "syllabusID", r.param("syllabusID"));
            if (l == null) return err("0", "no such lesson");
            List<Object> types = new ArrayList<>();
            for (int t = 1; t <= 3; t++) {
                boolean on = l.get("signType").equals(t);
                types.add(map("signType", t, "isSelect", on ? 1 : 0, "signPwd", on ? l.get("signPwd") : ""));
            }
            return map("code", 1, "msg", "", "signTypeList", types);
        });
        s.route("/mobile/sign/teacher/setSignType.shtm", r -> {
            if (r.param("syllabusID") == null && r.param("signType") == null) { // a teacher's screen asks after the sign setting
                if (!signed(st, r, common(r) + k, "")) return err("0", "pkey error");
                Map<String, Object> u = user(st, r);
                return u != null && "1".equals(u.get("role")) ? err("1", "") : err("0", "no such teacher");
            }
            if (!signed(st, r, r.param("syllabusID") + r.param("signType") + common(r) + k, "")) return err("0", "pkey error");
            Map<String, Object> l = find(LESSONS, "syllabusID", r.param("syllabusID")), u = user(st, r);
            if (l == null || u == null || !u.get("uid").equals(teacherOf(st, l))) return err("0", "no such lesson");
            int type = Integer.parseInt(r.param("signType", "0"));
            String pwd = r.param("signPwd", "");
            if (type < 1 || type > 3 || type > 1 && pwd.length() < 4) return err("0", "请设置签到方式");
            l.put("signType", type);
            l.put("signPwd", type == 1 ? "" : pwd);
            return err("1", "设置成功");
        });
        s.route("/mobile/sign/signBySignPwd.shtm", r -> {
            if (!signed(st, r, r.param("syllabusID") + r.param("userID") + common(r) + k, "")) return err("0", "pkey error");
            Map<String, Object> l = find(LESSONS, "syllabusID", r.param("syllabusID")), u = user(st, r);
            if (l == null || u == null || !u.get("classID").equals(l.get("classID"))) return err("0", "no such lesson");
            if (!String.valueOf(l.get("signType")).equals(r.param("signType")) || !l.get("signPwd").equals(r.param("signPwd"))) {
                return err("0", "签到码错误");
            }
            return sign(l, u);
        });
        s.route("/mobile/USER_SIGN_LIST.shtm", r -> {
            if (!signed(st, r, r.param("syllabusID") + r.param("time") + k3, "")) return err("0", "pkey error");
            Map<String, Object> l = find(LESSONS, "syllabusID", r.param("syllabusID"));
            List<Object> list = new ArrayList<>();
            if (l != null) {
                int rn = 0;
                for (Map<String, Object> x : signs(l)) {
                    list.add(map("userID", x.get("userID"), "fullname", find(st.users, "uid", x.get("userID")).get("name"), "rn", ++rn));
                }
            }
            return map("code", 1, "signList", list);
        });
        s.route("/mobile/USER_SIGN_IP.shtm", r -> {
            if (!signed(st, r, r.param("wifiname", "") + r.param("schoolID") + r.param("userID") + r.param("signip", "")
                    + r.param("time") + k3, "")) return err("0", "pkey error");
            return atSchool(r) ? err("1", "ok") : err("0", "请连接学校wifi签到");
        });
        s.route("/mobile/USER_SIGN.shtm", r -> {
            if (!signed(st, r, r.param("wifiname", "") + r.param("classID") + r.param("schoolID") + r.param("userID")
                    + r.param("time") + k3, "")) return err("0", "pkey error");
            Map<String, Object> u = user(st, r);
            if (u == null || !atSchool(r)) return err("0", "请连接学校wifi签到");
            Map<String, Object> l = current(u.get("classID"));
            if (l == null) return err("0", "现在没有课");
            if (!l.get("signType").equals(1)) return err("0", "本节课不是Wi-Fi签到");
            return sign(l, u);
        });
        s.route("/mobile/USER_SIGN_HISTORY.shtm", r -> {
            if (!signed(st, r, r.param("userID") + r.param("classID") + r.param("schoolID") + platformAndVersion(r) + k3, r.param("time"))) {
                return err("0", "pkey error");
            }
            StringBuilder page = new StringBuilder("<html><body><h3>签到历史</h3><ul>");
            for (Map<String, Object> l : LESSONS) {
                Map<String, Object> mine = find(signs(l), "userID", r.param("userID"));
                if (!r.param("classID", "").equals(l.get("classID")) || mine == null) continue;
                page.append("<li>").append(courseName(st, l)).append(" 第").append(l.get("lessonNo")).append("节 ")
                        .append(l.get("title")).append(" ").append(mine.get("signTime")).append("</li>");
            }
            return page.append("</ul></body></html>").toString();
        });
        s.route("/mobile/TEACHER_SIGN_LIST.shtm", r -> {
            if (!signed(st, r, r.param("syllabusID") + common(r) + k3, "")) return err("0", "pkey error");
            Map<String, Object> l = find(LESSONS, "syllabusID", digits(r.param("syllabusID")));
            if (l == null) return err("0", "no such lesson");
            Map<String, Object> m = students(st, l);
            m.put("code", "1");
            // the classes that still have students to sign
            if (((List<?>) m.get("unSignList")).isEmpty()) m.put("classList", List.of());
            return m;
        });
        s.route("/mobile/COURSE_GET_SIGN_STUDENTS_INTERFACE.shtm", r -> {
            if (!signed(st, r, r.param("syllabusID") + common(r) + k3, "")) return err("0", "pkey error");
            Map<String, Object> l = find(LESSONS, "syllabusID", digits(r.param("syllabusID")));
            if (l == null) return err("0", "no such lesson");
            Map<String, Object> m = students(st, l);
            m.put("code", "1");
            return m;
        });
        s.route("/mobile/COURSE_CHANGE_SIGN_STATE_INTERFACE.shtm", r -> {
            if (!signed(st, r, r.param("studentUid") + r.param("changeTag") + common(r) + k3, "")) return err("0", "pkey error");
            Map<String, Object> l = find(LESSONS, "syllabusID", digits(r.param("syllabusID")));
            Map<String, Object> kid = find(st.users, "uid", r.param("studentUid"));
            if (l == null || kid == null || !kid.get("classID").equals(l.get("classID"))) return err("0", "no such student");
            signs(l).removeIf(x -> x.get("userID").equals(kid.get("uid")));
            if ("1".equals(r.param("changeTag"))) signs(l).add(map("userID", kid.get("uid"), "signTime", Store.time(0, null)));
            return err("1", "修改成功");
        });
        s.route("/mobile/COURSE_GET_SIGN_HISTORY_LIST_INTERFACE.shtm", r -> {
            if (!signed(st, r, r.param("userID") + common(r) + k3, "")) return err("0", "pkey error");
            String from = r.param("weekStartTime", ""), to = r.param("weekEndTime", ""), before = r.param("signtime", "");
            List<Map<String, Object>> lessons = new ArrayList<>(all(LESSONS, "courseID", r.param("courseID")));
            lessons.sort((a, b) -> time(b).compareTo(time(a)));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> l : lessons) {
                String day = (String) l.get("lessonDate");
                if (!from.isEmpty() && day.compareTo(from.substring(0, Math.min(10, from.length()))) < 0
                        || !to.isEmpty() && day.compareTo(to.substring(0, Math.min(10, to.length()))) > 0
                        || !before.isEmpty() && time(l).compareTo(before) >= 0) continue;
                list.add(map("syllabusID", l.get("syllabusID"), "classCoun", String.valueOf(pupils(st, l).size()),
                        "signedCoun", String.valueOf(signs(l).size()), "lessonNo", l.get("lessonNo"), "LessonTitle", l.get("title"),
                        "uidNum", l.get("signPwd"), "signtime", time(l)));
            }
            return map("code", "1", "signHistoryList", list);
        });
        s.route("/mobile/TEACHER_SIGN_TONGJI.shtm", r -> {
            if (!signed(st, r, r.param("userID") + r.param("courseID") + common(r) + k3, "")) return err("0", "pkey error");
            Map<String, Object> c = find(st.courses, "courseID", r.param("courseID"));
            if (c == null) return err("0", "no such course");
            StringBuilder page = new StringBuilder("<html><body><h3>" + c.get("courseName") + " 签到统计</h3><ul>");
            for (Map<String, Object> l : all(LESSONS, "courseID", c.get("courseID"))) {
                page.append("<li>").append(l.get("lessonDate")).append(" 第").append(l.get("lessonNo")).append("节 ").append(l.get("title"))
                        .append(": ").append(signs(l).size()).append("/").append(pupils(st, l).size()).append("</li>");
            }
            return page.append("</ul></body></html>").toString();
        });
        s.route("/mobile/RULER_WEB.shtm", r -> signed(st, r, r.param("userID") + common(r) + k3, "")
                ? "<html><body><h3>签到规则</h3><p>每天签到一次得5点经验，连续签到每天多得1点，最多10点；每50点经验升一级。</p></body></html>"
                : err("0", "pkey error"));
        s.route("/mobile/GRADE_WEB.shtm", r -> {
            if (!signed(st, r, r.param("userID") + common(r) + k3, "")) return err("0", "pkey error");
            int exp = exp(r.param("userID"));
            return "<html><body><h3>我的经验</h3><p>经验值 " + exp + "，等级 Lv" + Math.min(10, exp / 50) + "</p></body></html>";
        });
        s.route("/mobile/dailySign/insertDailySign.shtm", r -> {
            if (!signed(st, r, r.param("userID") + common(r) + k3, "")) return err("0", "pkey error");
            String uid = r.param("userID"), today = LocalDate.now().toString();
            if (user(st, r) == null) return err("0", "no such user");
            for (Map<String, Object> d : all(DAYS, "userID", uid)) if (today.equals(d.get("day"))) return err("0", "今天已经签到了");
            DAYS.add(map("userID", uid, "day", today));
            int series = series(uid);
            return map("code", 1, "msg", "签到成功", "seriesSign", String.valueOf(series), "curAddExp", String.valueOf(add(series)),
                    "nextAddExp", String.valueOf(add(series + 1)));
        });
        s.route("/mobile/dailySign/getDailySignRecord.shtm", r -> {
            if (!signed(st, r, r.param("userID") + common(r) + k3, "")) return err("0", "pkey error");
            String uid = r.param("userID"), from = r.param("startDate", ""), to = r.param("endDate", "~");
            List<Object> list = new ArrayList<>();
            boolean today = false;
            for (Map<String, Object> d : all(DAYS, "userID", uid)) {
                String day = (String) d.get("day");
                today |= day.equals(LocalDate.now().toString());
                if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) list.add(map("signTime", day));
            }
            int exp = exp(uid);
            return map("code", 1, "msg", "", "isSign", today ? 1 : 0, "expValue", String.valueOf(exp), "grade", Math.min(10, exp / 50),
                    "totalSign", String.valueOf(all(DAYS, "userID", uid).size()), "seriesSign", String.valueOf(series(uid)), "signList", list);
        });
    }

    /** platformSource, version and time, as most signatures join them. */
    private static String common(SchoolServer.Req r) {
        return r.param("platformSource") + r.param("version") + r.param("time");
    }

    private static String platformAndVersion(SchoolServer.Req r) {
        return r.param("platformSource") + r.param("version");
    }

    /** True when pkey is the MD5 of before, one of the keys this server issued, then after. */
    private static boolean signed(Store st, SchoolServer.Req r, String before, String after) {
        for (String t : st.tokens.keySet()) {
            if (StartRoutes.tokenValid(st, t) && md5(before + t + after).equals(r.param("pkey"))) return true;
        }
        return false;
    }

    private static Map<String, Object> user(Store st, SchoolServer.Req r) {
        return find(st.users, "uid", r.param("userID"));
    }

    private static boolean atSchool(SchoolServer.Req r) {
        return SCHOOL_WIFI.equals(r.param("wifiname")) || r.param("signip", "").startsWith(SCHOOL_IP);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> signs(Map<String, Object> lesson) {
        return (List<Map<String, Object>>) lesson.get("signs");
    }

    private static Object sign(Map<String, Object> l, Map<String, Object> u) {
        if (find(signs(l), "userID", u.get("uid")) != null) return err("0", "您已经签到过了");
        signs(l).add(map("userID", u.get("uid"), "signTime", Store.time(0, null)));
        return err("1", "签到成功");
    }

    /** The class's lesson that runs now. */
    private static Map<String, Object> current(Object classID) {
        String day = Store.time(0, "yyyy-MM-dd"), now = Store.time(0, "HH:mm");
        for (Map<String, Object> l : all(LESSONS, "classID", classID)) {
            if (day.equals(l.get("lessonDate")) && now.compareTo((String) l.get("start")) >= 0 && now.compareTo((String) l.get("end")) < 0) return l;
        }
        return null;
    }

    private static String time(Map<String, Object> l) {
        return l.get("lessonDate") + " " + l.get("start") + ":00";
    }

    private static Object teacherOf(Store st, Map<String, Object> l) {
        return find(st.courses, "courseID", l.get("courseID")).get("teacherID");
    }

    private static String courseName(Store st, Map<String, Object> l) {
        return (String) find(st.courses, "courseID", l.get("courseID")).get("courseName");
    }

    /** The id inside "[\"5001\"]", "[5001]" or "5001". */
    private static String digits(String s) {
        return s == null ? null : s.replaceAll("[^0-9]", "");
    }

    private static List<Map<String, Object>> pupils(Store st, Map<String, Object> l) {
        List<Map<String, Object>> out = all(st.users, "classID", l.get("classID"));
        out.removeIf(x -> !"0".equals(x.get("role")));
        return out;
    }

    /** Who signed (in order) and who did not, with the lesson's class. */
    private static Map<String, Object> students(Store st, Map<String, Object> l) {
        Map<String, Object> k = find(st.classes, "classID", l.get("classID"));
        List<Object> signed = new ArrayList<>(), unsigned = new ArrayList<>();
        int rn = 0;
        for (Map<String, Object> x : signs(l)) {
            Map<String, Object> u = find(st.users, "uid", x.get("userID"));
            signed.add(row(k, l, u, x.get("signTime"), ++rn));
        }
        for (Map<String, Object> u : pupils(st, l)) if (find(signs(l), "userID", u.get("uid")) == null) unsigned.add(row(k, l, u, "", 0));
        return map("classCoun", String.valueOf(signed.size() + unsigned.size()), "signCoun", String.valueOf(signed.size()),
                "signList", signed, "unSignList", unsigned, "classList", List.of(map("classID", k.get("classID"), "className", k.get("className"))));
    }

    private static Map<String, Object> row(Map<String, Object> k, Map<String, Object> l, Map<String, Object> u, Object time, int rn) {
        return map("userID", u.get("uid"), "fullname", u.get("name"), "sex", u.get("sex"), "classID", k.get("classID"),
                "className", k.get("className"), "syllabusID", l.get("syllabusID"), "signTime", time, "rn", String.valueOf(rn));
    }

    /** Days in a row, up to today or yesterday. */
    private static int series(String uid) {
        List<String> days = new ArrayList<>();
        for (Map<String, Object> d : all(DAYS, "userID", uid)) days.add((String) d.get("day"));
        LocalDate day = LocalDate.now();
        if (!days.contains(day.toString())) day = day.minusDays(1);
        int n = 0;
        while (days.contains(day.toString())) {
            n++;
            day = day.minusDays(1);
        }
        return n;
    }

    /** Experience of one check-in on the n-th day of a series: 5, one more each day, at most 10. */
    private static int add(int n) {
        return Math.min(10, 4 + Math.max(1, n));
    }

    private static int exp(String uid) {
        List<String> days = new ArrayList<>();
        for (Map<String, Object> d : all(DAYS, "userID", uid)) days.add((String) d.get("day"));
        days.sort(null);
        int exp = 0, run = 0;
        LocalDate last = null;
        for (String s : days) {
            LocalDate d = LocalDate.parse(s);
            run = last != null && last.plusDays(1).equals(d) ? run + 1 : 1;
            exp += add(run);
            last = d;
        }
        return exp;
    }
}
