// The school server stand-in's legacy course homework: the courses a student has homework in with the mastery
// their records show, a course's chapters (XML) open where the class has homework on them, with the questions it asks of
// each, a chapter's homework list, a homework's questions to answer and the answers handed in, and a student's records
// of one homework (the list and records asked at the hard-coded homework host, which reaches this server through the proxy).
package schoolserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static schoolserver.StartRoutes.err;
import static schoolserver.StartRoutes.signedWithToken;
import static schoolserver.Store.find;
import static schoolserver.Store.map;

final class HomeworkRoutes {

    private HomeworkRoutes() {
    }

    static void register(SchoolServer s, TeacherExamRoutes.Work w) {
        Store st = s.store;
        s.route("/mobile/HOMEWORK_GET_WORK_CWARE.shtm", r -> {
            Map<String, Object> u = find(st.users, "uid", r.param("userID"));
            if (u == null || !signedWithToken(st, r.param("pkey"), r.param("userID") + r.param("time") + Store.PERSONAL_KEY3)) {
                return err("101", "key expired");
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : st.coursesOf(u)) {
                int rate = 0, done = 0;
                for (Map<String, Object> work : classWork(w, u, c)) {
                    Map<String, Object> rec = TeacherExamRoutes.record(work, u.get("uid"));
                    if (rec == null) continue;
                    rate += Integer.parseInt(TeacherExamRoutes.rightRate(work, rec));
                    done++;
                }
                list.add(map("cwName", c.get("courseName"), "cwareId", Integer.valueOf((String) c.get("cwareID")), "cwID", c.get("cwID"),
                        "masterDegree", (done == 0 ? 0 : rate / done) + "%"));
            }
            return map("code", "1", "workCwarList", list);
        });
        s.route("/mobile/COURSE_MYVIDEO_INTERFACE.shtm", r -> {
            Map<String, Object> u = find(st.users, "uid", r.param("userID"));
            if (u == null || !signedWithToken(st, r.param("pkey"), r.param("userID") + r.param("username") + r.param("cwareID")
                    + r.param("time") + Store.PERSONAL_KEY3)) return "<chapterlist></chapterlist>";
            Map<String, Object> c = find(st.courses, "cwareID", r.param("cwareID"));
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><chapterlist>");
            int order = 0;
            for (Map<String, Object> ch : c == null ? List.<Map<String, Object>>of() : QuestionBank.chapters((String) c.get("courseID"))) {
                boolean open = false;
                int count = 0;
                for (Map<String, Object> work : classWork(w, u, c)) {
                    open |= covers(work, ch.get("chapterID"));
                    count += asked(work, ch.get("chapterID"));
                }
                order++;
                xml.append("<c><chapterid>").append(ch.get("chapterID")).append("</chapterid><chaptertname>").append(ch.get("chapterName"))
                        .append("</chaptertname><order>").append(order).append("</order><outchapterID>").append(ch.get("chapterID"))
                        .append("</outchapterID><chapterOrder>").append(order).append("</chapterOrder><openStart>").append(open ? "1" : "0")
                        .append("</openStart><questionCount>").append(count).append("</questionCount></c>");
            }
            return xml.append("</chapterlist>").toString();
        });
        // a chapter's homework for the student's class (asked at the homework host): 1 to start, 4 closed, 5 handed in
        s.route("/mobile/qzexam/homework/version23/getUserWorkList.shtm", r -> {
            Map<String, Object> u = find(st.users, "uid", r.param("userID"));
            if (u == null || !signedWithToken(st, r.param("pkey"), r.param("userID") + r.param("chapterID") + "1" + r.param("version")
                    + r.param("time") + Store.PERSONAL_KEY3)) return err("101", "key expired");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : st.coursesOf(u)) {
                for (Map<String, Object> work : classWork(w, u, c)) {
                    if (!covers(work, r.param("chapterID"))) continue;
                    Map<String, Object> rec = TeacherExamRoutes.record(work, u.get("uid"));
                    int status = rec != null ? 5 : TeacherExamRoutes.openStatus(work) == 2 ? 1 : 4;
                    list.add(map("workID", Integer.valueOf((String) work.get("workID")), "workName", work.get("workName"),
                            "cwID", c.get("cwID"), "closeDate", work.get("endTime"), "quesNum", ((List<?>) work.get("questions")).size(),
                            "status", status, "rate", rec == null ? "-1" : TeacherExamRoutes.rightRate(work, rec),
                            "siteCourseID", c.get("courseID"), "quesFlag", "1"));
                }
            }
            return map("code", "1", "workList", list);
        });
        // a chapter's homework to answer in the legacy exam screen, and its answers handed in
        s.route("/mobile/TASK_EXAM.shtm", r -> {
            Map<String, Object> u = find(st.users, "uid", r.param("userID"));
            if (u == null || !signedWithToken(st, r.param("pkey"), r.param("smallListID") + r.param("innerCwareID") + r.param("platformSource")
                    + r.param("version") + r.param("time") + Store.PERSONAL_KEY3)) return err("101", "key expired");
            Map<String, Object> work = openWork(w, u, r.param("smallListID"));
            if (work == null || !TeacherExamRoutes.course(st, work).get("cwareID").equals(r.param("innerCwareID"))) return err("0", "该章节没有作业");
            return map("code", "1", "paramValue", TeacherExamRoutes.encode(TeacherExamRoutes.workQuestions(st, work, null)));
        });
        s.route("/mobile/qzexam/homework/saveHomeWorkQues.shtm", r -> {
            Map<String, Object> u = find(st.users, "uid", r.param("userID"));
            if (u == null || !signedWithToken(st, r.param("pkey"), r.param("userID") + r.param("chapterID", "") + "1" + r.param("version")
                    + r.param("time") + Store.PERSONAL_KEY3)) return err("101", "key expired");
            Map<String, Object> work = openWork(w, u, r.param("cacheKey", "").replace("work-", ""));
            if (work == null) return err("0", "this homework is not open");
            com.alibaba.fastjson.JSONArray given = com.alibaba.fastjson.JSON.parseObject(r.param("quesInfos", "{}")).getJSONArray("answers");
            Map<String, String> answers = new java.util.LinkedHashMap<>();
            for (int i = 0; given != null && i < given.size(); i++) {
                answers.put(given.getJSONObject(i).getString("questionID"), given.getJSONObject(i).getString("userAnswer"));
            }
            if (answers.isEmpty()) return err("0", "no answers");
            Map<String, Object> rec = TeacherExamRoutes.hand(work, (String) u.get("uid"), answers, Integer.parseInt(r.param("spendTime", "0")));
            return map("code", "1", "msg", "saved", "workCurveID", String.valueOf(rec.get("recordID")), "workCurveName", work.get("workName"),
                    "score", rec.get("score"));
        });
        s.route("/mobile/qzexam/homework/version23/getUserWorkRecordDetails.shtm", r -> {
            Map<String, Object> u = find(st.users, "uid", r.param("userID"));
            if (u == null || !signedWithToken(st, r.param("pkey"), r.param("userID") + r.param("workID") + "1" + r.param("version")
                    + r.param("time") + Store.PERSONAL_KEY3)) return err("101", "key expired");
            Map<String, Object> work = find(w.homework, "workID", r.param("workID"));
            Map<String, Object> rec = work == null ? null : TeacherExamRoutes.record(work, u.get("uid"));
            List<Object> list = new ArrayList<>();
            String before = r.param("workCurveID");
            if (rec != null && (before == null || ((Integer) rec.get("recordID")) < Integer.parseInt(before))) {
                Map<String, Object> c = TeacherExamRoutes.course(st, work);
                String rate = TeacherExamRoutes.rightRate(work, rec);
                list.add(map("workCurveID", rec.get("recordID"), "workID", Integer.valueOf((String) work.get("workID")),
                        "workName", work.get("workName"), "createTime", rec.get("time"), "lastScore", String.valueOf(rec.get("score")),
                        "rightRate", rate, "masterDegree", rate, "spendTime", String.valueOf(rec.get("seconds")),
                        "siteCourseID", c.get("courseID"), "cwID", c.get("cwID")));
            }
            return map("code", "1", "resultList", list);
        });
    }

    /** Open homework of the student's class named by its id (the chapter exam's smallListID, or the cacheKey "work-id"). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> openWork(TeacherExamRoutes.Work w, Map<String, Object> u, String workID) {
        Map<String, Object> work = find(w.homework, "workID", workID);
        return work != null && TeacherExamRoutes.openStatus(work) == 2 && ((List<String>) work.get("classIDs")).contains(u.get("classID"))
                ? work : null;
    }

    /** Published homework of the course for the student's class. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> classWork(TeacherExamRoutes.Work w, Map<String, Object> u, Map<String, Object> c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> work : w.homework) {
            if (work.get("courseID").equals(c.get("courseID")) && TeacherExamRoutes.openStatus(work) > 0
                    && ((List<String>) work.get("classIDs")).contains(u.get("classID"))) out.add(work);
        }
        return out;
    }

    /** How many questions of the chapter the homework asks. */
    @SuppressWarnings("unchecked")
    private static int asked(Map<String, Object> work, Object chapterID) {
        int n = 0;
        for (Map<String, Object> e : (List<Map<String, Object>>) work.get("questions")) {
            if (chapterID.equals(QuestionBank.question((String) e.get("questionID")).get("chapterID"))) n++;
        }
        return n;
    }

    /** True when the homework asks a question of the chapter. */
    private static boolean covers(Map<String, Object> work, Object chapterID) {
        return asked(work, chapterID) > 0;
    }
}
