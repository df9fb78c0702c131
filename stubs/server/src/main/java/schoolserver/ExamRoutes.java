// The school server stand-in's endpoints of a student's exams, the question engine, wrong and favourite questions.
// The questions come from QuestionBank and the papers from the teachers' work (TeacherExamRoutes): a student sees the
// papers published to the student's class, and hands them in there. The wrong and favourite marks live here.
package schoolserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static schoolserver.StartRoutes.err;
import static schoolserver.StartRoutes.withToken;
import static schoolserver.Store.find;
import static schoolserver.Store.map;

@SuppressWarnings("unchecked")
public final class ExamRoutes {

    /** A user's wrong and favourite questions: userID, questionID, userAnswer, kind ("error" / "collect"). */
    public static final List<Map<String, Object>> MARKS = new CopyOnWriteArrayList<>();
    /** The key the app's ExamRequestBuilder signs favourites with. */
    static final String SIGN_KEY = "PERSONAL_KEY_PLACEHOLDER";

    private ExamRoutes() {
    }

    static {
        reset();
    }

    /** Back to the seeded marks (tests call this after they post). */
    public static synchronized void reset() {
        MARKS.clear();
        mark("1001", "301003", "error", "A");
        mark("1001", "301006", "error", "C");
        mark("1001", "301001", "collect", null);
        mark("1001", "301007", "collect", null);
    }

    /**
     * The Physics papers published to Class 1 (the teachers' work seeds them): one not yet open, one open, one closed
     * that student1 handed in, and an old one nobody did.
     */
    static void seedPapers(TeacherExamRoutes.Work w) {
        long h = 3600_000L, d = 24 * h;
        List<String> class1 = List.of("11");
        w.papers.add(seeded(TeacherExamRoutes.paper("7001", "Forces unit test", "303", class1, Store.time(2 * d, null), Store.time(3 * d, null),
                QuestionBank.pick("303", null, "1", 2))));
        w.papers.add(seeded(TeacherExamRoutes.paper("7002", "Newton's laws quiz", "303", class1, Store.time(-h, null), Store.time(2 * h, null),
                QuestionBank.pick("303", List.of("30311"), null, 3))));
        Map<String, Object> closed = seeded(TeacherExamRoutes.paper("7003", "Energy midterm", "303", class1, Store.time(-3 * d, null),
                Store.time(-2 * d, null), QuestionBank.pick("303", List.of("30321"), "1", 2)));
        w.papers.add(closed);
        TeacherExamRoutes.hand(closed, "1001", Map.of("303009", "B", "303010", "C"), 600);
        w.papers.add(seeded(TeacherExamRoutes.paper("7004", "Start of term check", "303", class1, Store.time(-9 * d, null),
                Store.time(-8 * d, null), QuestionBank.pick("303", null, "3", 2))));
    }

    private static Map<String, Object> seeded(Map<String, Object> paper) {
        paper.put("showAnswer", "1");
        paper.put("timeLimit", "30");
        return paper;
    }

    static List<Map<String, Object>> papers(Store st) {
        return TeacherExamRoutes.work(st).papers;
    }

    static void register(SchoolServer s) {
        Store st = s.store;
        s.route("/mobile/autonomousPaper/getStuPaperList.shtm", r -> withToken(st, r, u -> paperList(st, r, u)));
        s.route("/mobile/EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE_NEW.shtm", r -> signed(st, r, u -> {
            Map<String, Object> p = find(papers(st), "paperID", r.param("paperID"));
            return p == null ? err("0", "no such paper") : paperQuestions(p);
        }));
        s.route("/mobile/EXAM_QZ_PAPERSCORESUBMIT_INTERFACE_NEW.shtm", r -> signed(st, r, u -> submitPaper(st, r, u)));
        s.route("/mobile/MAKED_PAPER_GET_RECORD_QUESTION.shtm", r -> signed(st, r, u -> {
            Map<String, Object> p = find(papers(st), "paperID", r.param("paperID")), rec = p == null ? null : TeacherExamRoutes.record(p, u.get("uid"));
            return rec == null ? err("0", "no record of this paper") : paperRecord(p, rec);
        }));
        s.route("/mobile/EXAM_QUESTION_COLLECT.shtm", r -> favourite(st, r, true));
        s.route("/mobile/EXAM_CANCEL_QUESTION_COLLECT.shtm", r -> favourite(st, r, false));
        s.route("/mobile/qzexam/error/getErrorRecordGB.shtm", r -> withToken(st, r, u -> book(st, r, u, "error")));
        s.route("/mobile/qzexam/quesCollect/getCollectRecordGB.shtm", r -> withToken(st, r, u -> book(st, r, u, "collect")));
        s.route("/mobile/qzexam/error/getUserErrorQuestionGB.shtm", r -> withToken(st, r, u -> {
            if (!StartRoutes.signedWithToken(st, r.param("pkey"), r.param("userID") + r.param("courseID") + r.param("startRow") + Store.PERSONAL_KEY3)) {
                return err("101", "key expired");
            }
            String json = JSON.toJSONString(map("errorQursList", marked(st, u, "error", r), "entrySubjectList", new ArrayList<>()));
            return map("code", "1", "paramValue", java.util.Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
        }));
        s.route("/mobile/EXAM_STORE_QUESTION_gb.shtm", r -> signed(st, r, r.param("userID") + r.param("courseID"), u -> {
            List<Object> all = marked(st, u, "collect", r);
            int from = Math.min(all.size(), Integer.parseInt(r.param("startRow", "0"))), to = Math.min(all.size(), from + 20);
            return map("code", "1", "collectQuesList", all.subList(from, to), "endRow", to, "entrySubjectList", new ArrayList<>());
        }));
        s.route("/mobile/RECORD_EXAM_URL.shtm", r -> records(st, r, "paperScoreID", (uid, list) -> {
            for (Map<String, Object> p : papers(st)) {
                Map<String, Object> rec = TeacherExamRoutes.record(p, uid);
                if (rec == null) continue;
                Map<String, Object> c = find(st.courses, "courseID", p.get("courseID"));
                list.add(map("paperScoreID", String.valueOf(rec.get("recordID")), "paperViewName", p.get("paperName"), "lastScore", String.valueOf(rec.get("score")),
                        "paperViewID", p.get("paperID"), "spendTime", "0", "cwID", c.get("cwID"), "paperUse", "5", "createTime", rec.get("time"),
                        "siteCourseID", c.get("courseID")));
            }
        }));
        // the point tests the user answered in the player (CourseRoutes keeps them)
        s.route("/mobile/RECORD_POINT_URL.shtm", r -> records(st, r, "SmallListID", (uid, list) -> {
            for (Map<String, Object> t : Store.all(CourseRoutes.POINT_TESTS, "userID", uid)) {
                Map<String, Object> v = CourseRoutes.pointTestVideo((String) t.get("testID")), c = find(st.courses, "cwareID", v.get("cwareID"));
                list.add(map("pointTestID", t.get("testID"), "PointName", "Check point: " + v.get("title"), "quesNum", String.valueOf(
                        CourseRoutes.pointQuestions(st, v).size()), "cwID", c.get("cwID"), "createTime", t.get("time"), "siteCourseID", c.get("courseID")));
            }
        }));
        // the homework the user handed in, with the share of right answers
        s.route("/mobile/RECORD_HOMEWORK_URL.shtm", r -> records(st, r, "workCurveID", (uid, list) -> {
            for (Map<String, Object> w : TeacherExamRoutes.work(st).homework) {
                Map<String, Object> rec = TeacherExamRoutes.record(w, uid), c = TeacherExamRoutes.course(st, w);
                if (rec == null) continue;
                list.add(map("workCurveID", String.valueOf(rec.get("recordID")), "workCurveName", w.get("workName"), "spendTime", String.valueOf(rec.get("seconds")),
                        "rate", String.valueOf((Integer) rec.get("right") / (double) ((List<?>) w.get("questions")).size()), "cwID", c.get("cwID"),
                        "createTime", rec.get("time"), "siteCourseID", c.get("courseID")));
            }
        }));
        // a point test's record (the list's pointTestID): its questions with the answers the user gave
        s.route("/mobile/GET_USER_POINT_QUESTION.shtm", r -> answered(st, r, "pointTestID", (uid, id) -> {
            Map<String, Object> t = null;
            for (Map<String, Object> x : Store.all(CourseRoutes.POINT_TESTS, "userID", uid)) if (id.equals(x.get("testID"))) t = x;
            if (t == null) return null;
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> e : CourseRoutes.pointQuestions(st, CourseRoutes.pointTestVideo(id))) {
                Map<String, Object> q = QuestionBank.question((String) e.get("questionID")), j = questionJson(q, e.get("score"));
                Object a = ((Map<?, ?>) t.get("answers")).get(q.get("questionID"));
                boolean ok = right(q, a);
                j.putAll(map("viewTypeName", j.get("typeTitle"), "userAnswer", a == null ? "" : a, "userScore", ok ? e.get("score") : 0,
                        "ansResult", ok ? 1 : -1));
                list.add(j);
            }
            return map("quesList", list);
        }));
        // a homework record (the list's workCurveID): the homework's questions with the answers handed in
        s.route("/mobile/GET_USER_WORK_QUESTION.shtm", r -> answered(st, r, "workCurveID", (uid, id) -> {
            for (Map<String, Object> w : TeacherExamRoutes.work(st).homework) {
                Map<String, Object> rec = TeacherExamRoutes.record(w, uid);
                if (rec == null || !String.valueOf(rec.get("recordID")).equals(id)) continue;
                Map<String, Object> m = TeacherExamRoutes.workQuestions(st, w, rec);
                m.put("spendTime", String.valueOf(rec.get("seconds")));
                m.put("quesList", m.remove("workQuesList"));
                return m;
            }
            return null;
        }));
        s.route("/mobile/GET_PAPER_USERANSWER.shtm", r -> {
            decode(r);
            String uid = r.param("userID"), id = r.param("paperScoreID");
            if (!StartRoutes.signedWithToken(st, r.param("pkey"), uid + id + r.param("paperViewID") + r.param("time") + Store.PERSONAL_KEY3)) {
                return err("101", "key expired");
            }
            Map<String, Object> paper = null, rec = null;
            for (Map<String, Object> p : papers(st)) {
                Map<String, Object> x = TeacherExamRoutes.record(p, uid);
                if (x != null && String.valueOf(x.get("recordID")).equals(id)) {
                    paper = p;
                    rec = x;
                }
            }
            if (rec == null) return err("0", "no such record");
            Map<String, Object> answer = paperRecord(paper, rec);
            List<Object> parts = new ArrayList<>();
            for (Object o : (List<?>) answer.get("questionInfoList")) {
                Map<String, Object> q = (Map<String, Object>) o;
                parts.add(map("questionID", q.get("questionID"), "paperID", paper.get("paperID"), "partID", q.get("quesType"), "parentID", 0,
                        "score", q.get("score"), "sequence", parts.size(), "partName", q.get("typeTitle")));
            }
            answer.put("paperQuestionList", parts);
            return encoded(answer);
        });
        s.route("/mobile/MISTAKES_URL.shtm", r -> {
            decode(r);
            return signed(st, r, u -> {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> c : st.coursesOf(u)) {
                    r.params.put("courseID", (String) c.get("courseID"));
                    int n = marked(st, u, "error", r).size();
                    if (n > 0) list.add(map("courseID", c.get("courseID"), "cwID", c.get("cwID"), "siteCwName", c.get("courseName"),
                            "errorNum", String.valueOf(n), "siteCourseID", c.get("courseID")));
                }
                return encoded(map("resultList", list));
            });
        });
        s.route("/mobile/EXAM_QZ_ERROR_QUESTION.shtm", r -> {
            decode(r);
            String uid = r.param("userID");
            if (!StartRoutes.signedWithToken(st, r.param("pkey"), uid + r.param("courseID") + r.param("startRow") + Store.PERSONAL_KEY3)) {
                return err("101", "key expired");
            }
            List<Object> list = marked(st, find(st.users, "uid", uid), "error", r);
            return encoded(map("courseID", r.param("courseID"), "endRow", list.size(), "errorQursList", list));
        });
        s.route("/mobile/EXAM_STORE_COURSE.shtm", r -> signed(st, r, u -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : st.coursesOf(u)) {
                int n = 0;
                for (Map<String, Object> m : MARKS) {
                    if (u.get("uid").equals(m.get("userID")) && "collect".equals(m.get("kind"))
                            && c.get("courseID").equals(courseOf(m.get("questionID")))) n++;
                }
                if (n > 0) list.add(map("courseID", c.get("courseID"), "cwID", c.get("cwID"), "siteCwName", c.get("courseName"),
                        "collectNum", String.valueOf(n), "siteCourseID", c.get("courseID")));
            }
            return map("code", "1", "resultList", list);
        }));
        s.route("/mobile/EXAM_QZ_REMOVE_ERROR.shtm", r -> {
            decode(r);
            String uid = r.param("userID"), ids = r.param("questionIDStr", "");
            if (!StartRoutes.signedWithToken(st, r.param("pkey"), ids + r.param("courseID") + uid + Store.PERSONAL_KEY3)) return err("101", "key expired");
            boolean any = false;
            for (String id : ids.split(",")) any |= unmark(uid, id, "error");
            return any ? err("1", "ok") : err("0", "not a wrong question");
        });
        s.route("/mobile/EXAM_STORE_REMOVE.shtm", r -> signed(st, r, r.param("questionID") + r.param("userID"), u ->
                unmark((String) u.get("uid"), r.param("questionID"), "collect") ? err("1", "ok") : err("0", "not a favourite")));
        s.route("/mobile/SAVE_USER_ERRORQUES.shtm", r -> {
            decode(r);
            String uid = r.param("userID"), info = r.param("errorQuesInfo", "[]");
            if (!StartRoutes.signedWithToken(st, r.param("pkey"), ("[]".equals(info) ? "" : info) + uid + r.param("cwID") + Store.PERSONAL_KEY3)) {
                return err("101", "key expired");
            }
            for (Object o : JSON.parseArray(info)) {
                JSONObject j = (JSONObject) o;
                mark(uid, j.getString("questionID"), "error", j.getString("userAnswer"));
            }
            return err("1", "ok");
        });
    }

    /** A user's record list (RecordRequest): signed with the user, the cursor (sent under key), platform, version, time and key 3; an empty one says so in msg. */
    private static Object records(Store st, SchoolServer.Req r, String key, java.util.function.BiConsumer<String, List<Object>> rows) {
        decode(r);
        String uid = r.param("userID");
        if (!StartRoutes.signedWithToken(st, r.param("pkey"), uid + r.param(key, "") + "1" + r.param("version") + r.param("time") + Store.PERSONAL_KEY3)) {
            return err("101", "key expired");
        }
        List<Object> list = new ArrayList<>();
        rows.accept(uid, list);
        Map<String, Object> answer = encoded(map("resultList", list));
        if (list.isEmpty()) answer.put("msg", "暂无做题记录，做题之后再来查看");
        return answer;
    }

    /** A record's questions (HomeworkRequestBuilder): the record's id under key, signed with the id, the user and key 3; null: no such record. */
    private static Object answered(Store st, SchoolServer.Req r, String key, java.util.function.BiFunction<String, String, Map<String, Object>> record) {
        decode(r);
        String uid = r.param("userID"), id = r.param(key, "");
        if (!StartRoutes.signedWithToken(st, r.param("pkey"), id + uid + Store.PERSONAL_KEY3)) return err("101", "key expired");
        Map<String, Object> m = record.apply(uid, id);
        return m == null ? err("0", "no such record") : encoded(m);
    }

    /** Requests that carry all their parameters in one Base64 field, paramValue ("k=v&k=v", values URL-encoded). */
    static void decode(SchoolServer.Req r) {
        String all = r.param("paramValue");
        if (all == null) return;
        for (String pair : new String(java.util.Base64.getMimeDecoder().decode(all), StandardCharsets.UTF_8).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) r.params.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** An answer whose content travels Base64-encoded in paramValue. */
    static Map<String, Object> encoded(Object content) {
        return map("code", "1", "paramValue", java.util.Base64.getEncoder().encodeToString(JSON.toJSONString(content).getBytes(StandardCharsets.UTF_8)));
    }

    /** Volley calls sign uid + "1" + version + time + PERSONAL_KEY3 with the issued key. */
    static Object signed(Store st, SchoolServer.Req r, StartRoutes.UserRoute route) {
        return signed(st, r, r.param("userID"), route);
    }

    /** The same with the given values in front of platform, version and time. */
    static Object signed(Store st, SchoolServer.Req r, String head, StartRoutes.UserRoute route) {
        String uid = r.param("userID");
        if (!StartRoutes.signedWithToken(st, r.param("pkey"), head + "1" + r.param("version") + r.param("time") + Store.PERSONAL_KEY3)) {
            return err("101", "key expired");
        }
        Map<String, Object> u = find(st.users, "uid", uid);
        return u == null ? err("0", "no such user") : route.handle(u);
    }

    /** The course of a bank question: its id begins with the course's. */
    static String courseOf(Object questionID) {
        return String.valueOf(questionID).substring(0, 3);
    }

    /** Whether an answer is right, as the bank scores it. */
    static boolean right(Map<String, Object> q, Object answer) {
        return answer != null && QuestionBank.rightCount(List.of(map("questionID", q.get("questionID"), "score", 1)),
                Map.of((String) q.get("questionID"), String.valueOf(answer))) == 1;
    }

    private static Object paperList(Store st, SchoolServer.Req r, Map<String, Object> u) {
        if (u == null) return err("0", "not logged in");
        Map<String, Object> c = find(st.courses, "cwID", r.param("cwID"));
        if (c == null || !st.coursesOf(u).contains(c)) return err("0", "no such course");
        List<Object> list = new ArrayList<>();
        int doing = 0, ended = 0;
        for (Map<String, Object> p : papers(st)) {
            int state = TeacherExamRoutes.openStatus(p);
            if (!c.get("courseID").equals(p.get("courseID")) || !((List<?>) p.get("classIDs")).contains(u.get("classID")) || state == 0) continue;
            Map<String, Object> rec = TeacherExamRoutes.record(p, u.get("uid"));
            if (state == 2) doing++;
            if (state == 3) ended++;
            list.add(map("paperID", Integer.parseInt((String) p.get("paperID")), "paperName", p.get("paperName"), "cwID", c.get("cwID"),
                    "siteCourseID", p.get("paperID"), "startTime", p.get("startTime"), "endTime", p.get("endTime"),
                    "timeLimit", Integer.parseInt((String) p.get("timeLimit")), "showAnswer", Integer.parseInt((String) p.get("showAnswer")),
                    "quesNum", ((List<?>) p.get("questions")).size(), "isClose", state, "isRecord", rec == null ? 0 : 1, "isRead", rec == null ? 0 : 1,
                    "lastScore", rec == null ? null : String.valueOf(rec.get("score"))));
        }
        return map("code", "1", "doingCnt", String.valueOf(doing), "endCnt", String.valueOf(ended), "paperList", StartRoutes.page(list, r));
    }

    /**
     * A bank question as the paper and question-list answers carry it, with the score the paper gives it. Options are
     * numbered from 0: the legacy engines look an option's value up by the index of the option tapped.
     */
    static Map<String, Object> questionJson(Map<String, Object> q, Object score) {
        List<Object> options = new ArrayList<>();
        int qid = Integer.parseInt((String) q.get("questionID"));
        for (Map<String, Object> o : (List<Map<String, Object>>) q.get("options")) {
            options.add(map("questionID", qid, "sequence", options.size(), "quesOption", o.get("content"), "quesValue", o.get("value")));
        }
        int type = (Integer) q.get("quesTypeID");
        return map("questionID", qid, "parentID", 0, "quesType", type, "quesViewType", type,
                "typeTitle", QuestionBank.TYPE_NAMES[type], "content", q.get("content"), "rightAnswer", q.get("answer"),
                "analysis", q.get("analysis"), "score", score, "splitScore", 0, "optionList", options,
                "chapterID", q.get("chapterID"), "pointID", q.get("pointID"), "pointName", q.get("pointName"));
    }

    /** A paper's questions, grouped by type, in the shape the paper loaders read. */
    static Map<String, Object> paperQuestions(Map<String, Object> paper) {
        List<Object> list = new ArrayList<>(), show = new ArrayList<>(), types = new ArrayList<>();
        List<Map<String, Object>> entries = (List<Map<String, Object>>) paper.get("questions");
        Map<Integer, int[]> byType = new java.util.TreeMap<>();
        int total = 0, serial = 0;
        for (Map<String, Object> e : entries) {
            int[] t = byType.computeIfAbsent((Integer) QuestionBank.question((String) e.get("questionID")).get("quesTypeID"), k -> new int[2]);
            t[0]++;
            t[1] += ((Number) e.get("score")).intValue();
            total += ((Number) e.get("score")).intValue();
        }
        for (Map.Entry<Integer, int[]> t : byType.entrySet()) {
            types.add(map("quesTypeID", String.valueOf(t.getKey()), "viewTypeName", QuestionBank.TYPE_NAMES[t.getKey()],
                    "queTypeScore", String.valueOf(t.getValue()[1]), "quesNum", String.valueOf(t.getValue()[0]), "showSerialNum", String.valueOf(++serial)));
            for (Map<String, Object> e : entries) {
                Map<String, Object> q = QuestionBank.question((String) e.get("questionID"));
                if (!t.getKey().equals(q.get("quesTypeID"))) continue;
                Map<String, Object> j = questionJson(q, e.get("score"));
                j.put("showSerialNum", serial);
                list.add(j);
                show.add(map("quesitonID", q.get("questionID"), "quesTypeID", String.valueOf(t.getKey()), "childQuesIDs", ""));
            }
        }
        return map("code", "1", "paperInfo", map("paperID", paper.get("paperID"), "paperName", paper.get("paperName"), "totalScore", String.valueOf(total)),
                "quesTypeMap", map("totalNum", String.valueOf(list.size()), "quesTypeList", types), "questionList", list,
                "quesShowList", show, "entrySubjectList", new ArrayList<>());
    }

    /** Marks a question as wrong ("error") or favourite ("collect") for a user; an older mark of the kind is replaced. */
    static void mark(String uid, String questionID, String kind, String answer) {
        unmark(uid, questionID, kind);
        if (QuestionBank.question(questionID) != null) {
            MARKS.add(map("userID", uid, "questionID", questionID, "kind", kind, "userAnswer", answer, "time", Store.time(0, null)));
        }
    }

    static boolean unmark(String uid, String questionID, String kind) {
        return MARKS.removeIf(m -> uid.equals(m.get("userID")) && questionID.equals(m.get("questionID")) && kind.equals(m.get("kind")));
    }

    /** The user's marked questions of a kind in the course asked for (courseID or cwID), by chapter and point when given. */
    static List<Object> marked(Store st, Map<String, Object> u, String kind, SchoolServer.Req r) {
        List<Object> out = new ArrayList<>();
        String course = r.param("courseID", null), point = r.param("pointID", null), chapter = r.param("chapterID", null);
        for (Map<String, Object> m : MARKS) {
            Map<String, Object> q = QuestionBank.question((String) m.get("questionID"));
            if (!u.get("uid").equals(m.get("userID")) || !kind.equals(m.get("kind")) || course != null && !course.equals(courseOf(q.get("questionID")))
                    || point != null && !point.equals(q.get("pointID")) || chapter != null && !chapter.equals(q.get("chapterID"))) continue;
            Map<String, Object> j = questionJson(q, q.get("score"));
            int done = 0, right = 0;
            for (Map<String, Object> p : papers(st)) {
                for (Map<String, Object> rec : (List<Map<String, Object>>) p.get("records")) {
                    Object a = ((Map<?, ?>) rec.get("answers")).get(q.get("questionID"));
                    if (a != null) done++;
                    if (right(q, a)) right++;
                }
            }
            j.putAll(map("relOrder", out.size() + 1, "locationDesc", "5", "quesRight", String.valueOf(right), "quesCount", String.valueOf(done),
                    "viewTypeName", j.get("typeTitle"), "userAnswer", m.get("userAnswer")));
            out.add(j);
        }
        return out;
    }

    /** The wrong-question or favourite book of a course: counts by chapter and knowledge point. */
    private static Object book(Store st, SchoolServer.Req r, Map<String, Object> u, String kind) {
        if (u == null) return err("0", "not logged in");
        Map<String, Object> c = find(st.courses, "cwID", r.param("cwID"));
        if (c == null) return err("0", "no such course");
        Map<String, Map<String, Object>> chapters = new LinkedHashMap<>();
        Map<String, Map<String, Object>> points = new LinkedHashMap<>();
        int week = 0;
        for (Map<String, Object> m : MARKS) {
            Map<String, Object> q = QuestionBank.question((String) m.get("questionID"));
            if (!u.get("uid").equals(m.get("userID")) || !kind.equals(m.get("kind")) || !c.get("courseID").equals(courseOf(q.get("questionID")))) continue;
            if (((String) m.get("time")).compareTo(Store.time(-7 * 86400_000L, null)) > 0) week++;
            Map<String, Object> ch = chapters.computeIfAbsent((String) q.get("chapterID"), k -> map("chapterID", k,
                    "chapterName", find(QuestionBank.chapters((String) c.get("courseID")), "chapterID", k).get("chapterName"),
                    "courseID", c.get("courseID"), "cwID", c.get("cwID"), "pointList", new ArrayList<>()));
            Map<String, Object> p = points.get(q.get("pointID"));
            if (p == null) {
                points.put((String) q.get("pointID"), p = map("pointID", q.get("pointID"), "pointName", q.get("pointName"), "collectNum", "0"));
                ((List<Object>) ch.get("pointList")).add(p);
            }
            p.put("collectNum", String.valueOf(Integer.parseInt((String) p.get("collectNum")) + 1));
        }
        int total = 0;
        for (Map<String, Object> p : points.values()) total += Integer.parseInt((String) p.get("collectNum"));
        return map("code", "1", "totalCnt", String.valueOf(total), "weekCnt", String.valueOf(week), "courseID", c.get("courseID"),
                "cwID", c.get("cwID"), "siteCourseID", c.get("courseID"), "siteCwName", c.get("courseName"), "chapterList", new ArrayList<>(chapters.values()));
    }

    /** Favourite or not: the app signs questionID + uid (+ platform and version to cancel) + time with the key it holds. */
    private static Object favourite(Store st, SchoolServer.Req r, boolean add) {
        String q = r.param("questionID"), uid = r.param("userID");
        String text = q + uid + (add ? "" : r.param("platformSource") + r.param("version")) + r.param("time") + SIGN_KEY;
        if (!StartRoutes.signedWithToken(st, r.param("pkey"), text)) return err("101", "key expired");
        if (QuestionBank.question(q) == null) return err("0", "no such question");
        if (add) mark(uid, q, "collect", null);
        else if (!unmark(uid, q, "collect")) return err("0", "not a favourite");
        return err("1", "ok");
    }

    /** A user's record of a paper: each question with the answer given, whether it was right, and the scores. */
    static Map<String, Object> paperRecord(Map<String, Object> paper, Map<String, Object> rec) {
        List<Object> infos = new ArrayList<>(), options = new ArrayList<>();
        Map<?, ?> answers = (Map<?, ?>) rec.get("answers");
        int total = 0, right = 0;
        List<Map<String, Object>> entries = (List<Map<String, Object>>) paper.get("questions");
        for (Map<String, Object> e : entries) {
            Map<String, Object> q = QuestionBank.question((String) e.get("questionID"));
            Map<String, Object> j = questionJson(q, e.get("score"));
            Object answer = answers.get(q.get("questionID"));
            boolean ok = right(q, answer);
            if (ok) right++;
            total += ((Number) e.get("score")).intValue();
            options.addAll((List<?>) j.remove("optionList"));
            j.put("quesTypeID", j.get("quesType"));
            j.put("viewTypeName", j.get("typeTitle"));
            j.putAll(map("answer", q.get("answer"), "userAnswer", answer == null ? "" : answer, "ansResult", ok ? 1 : -1, "userScore", ok ? e.get("score") : 0,
                    "converScore", e.get("score")));
            infos.add(j);
        }
        return map("code", "1", "mainScore", rec.get("score"), "secondScore", 0, "totalScore", total, "spendTime", rec.get("seconds"),
                "rightRate", entries.isEmpty() ? 0 : right * 100 / entries.size(), "questionInfoList", infos, "questionOptionList", options);
    }

    /** A submitted paper of the student's class: the answers in quesInfos are scored by the bank, not by what the app counted. */
    private static Object submitPaper(Store st, SchoolServer.Req r, Map<String, Object> u) {
        Map<String, Object> p = find(papers(st), "paperID", r.param("paperID"));
        if (p == null || !((List<?>) p.get("classIDs")).contains(u.get("classID"))) return err("0", "no such paper");
        if (TeacherExamRoutes.openStatus(p) != 2) return err("0", "考试不在开放时间内");
        Map<String, String> answers = new LinkedHashMap<>();
        int seconds = 0;
        for (Object o : JSON.parseArray(r.param("quesInfos", "[]"))) {
            JSONObject j = (JSONObject) o;
            answers.put(j.getString("questionID"), j.getString("userAnswer"));
            seconds += j.getIntValue("spendTime");
        }
        Map<String, Object> rec = TeacherExamRoutes.hand(p, (String) u.get("uid"), answers, seconds);
        return map("code", "1", "msg", "交卷成功，得分" + rec.get("score"), "score", rec.get("score"), "paperScoreID", rec.get("recordID"));
    }
}
