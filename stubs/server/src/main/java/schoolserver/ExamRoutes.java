// The school server stand-in's endpoints of a student's exams, the question engine, wrong and favourite questions (P06, P17).
// The question bank and the papers live here; paperQuestions() and score() are what any paper or homework can use.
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
import java.util.concurrent.atomic.AtomicInteger;

import static schoolserver.StartRoutes.err;
import static schoolserver.StartRoutes.withToken;
import static schoolserver.Store.all;
import static schoolserver.Store.find;
import static schoolserver.Store.map;

@SuppressWarnings("unchecked")
public final class ExamRoutes {

    /** The question bank: id, course, chapter, knowledge point, type (1 single, 2 multiple, 3 true/false), options. */
    static final List<Map<String, Object>> QUESTIONS = new CopyOnWriteArrayList<>();
    /** Papers of a course with their question ids, times and whether answers may be seen after the end. */
    static final List<Map<String, Object>> PAPERS = new CopyOnWriteArrayList<>();
    /** Homework: workID, courseID, chapter, name and question ids (the homework lists are served with the teacher's exams). */
    public static final List<Map<String, Object>> HOMEWORKS = new CopyOnWriteArrayList<>();
    /** Submitted papers: userID, paperID, paperScoreID, score, answers (questionID -> answer), time. */
    public static final List<Map<String, Object>> RECORDS = new CopyOnWriteArrayList<>();
    /** A user's wrong and favourite questions: userID, questionID, userAnswer, kind ("error" / "collect"). */
    public static final List<Map<String, Object>> MARKS = new CopyOnWriteArrayList<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(9000);
    /** The key the app's ExamRequestBuilder signs favourites with. */
    static final String SIGN_KEY = "PERSONAL_KEY_PLACEHOLDER";
    private static final String[] TYPE_NAMES = {"", "单选题", "多选题", "判断题"};

    private ExamRoutes() {
    }

    static {
        reset();
    }

    /** Back to the seeded bank, papers, records and marks (tests call this after they post). */
    public static synchronized void reset() {
        QUESTIONS.clear();
        PAPERS.clear();
        RECORDS.clear();
        MARKS.clear();
        HOMEWORKS.clear();
        question(6001, "301", 1, "41", "二次函数", "411", "顶点", "y=x²-2x+3 的顶点横坐标是", "B", "顶点横坐标 -b/2a = 1", "0", "1", "2", "3");
        question(6002, "301", 2, "41", "二次函数", "412", "开口与对称轴", "y=-x²+4 的图像", "AC", "a 小于 0，开口向下；对称轴 x=0", "开口向下", "开口向上", "关于 y 轴对称", "过原点");
        question(6003, "301", 3, "42", "一元二次方程", "421", "判别式", "x²+1=0 没有实数根", "A", "判别式 0-4 小于 0", "对", "错");
        question(6004, "301", 1, "42", "一元二次方程", "421", "判别式", "x²-4x+4=0 有几个不同的实数根", "B", "判别式 16-16=0，一个重根", "0", "1", "2", "无数");
        question(6101, "303", 1, "51", "力与运动", "511", "牛顿第一定律", "物体不受力时", "C", "保持静止或匀速直线运动", "一定静止", "一定加速", "保持原有运动状态", "会停下");
        question(6102, "303", 3, "51", "力与运动", "512", "惯性", "质量越大惯性越大", "A", "惯性只与质量有关", "对", "错");
        long h = 3600_000L, d = 24 * h;
        paper(7001, "301", "函数单元测验", Store.time(2 * d, null), Store.time(3 * d, null), 6001, 6002);
        paper(7002, "301", "二次函数随堂考", Store.time(-h, null), Store.time(2 * h, null), 6001, 6002, 6003, 6004);
        paper(7003, "301", "方程期中考", Store.time(-3 * d, null), Store.time(-2 * d, null), 6003, 6004);
        paper(7004, "301", "开学摸底考", Store.time(-9 * d, null), Store.time(-8 * d, null), 6001, 6003);
        paper(7005, "301", "补充练习（未定时间）", null, null, 6004);
        paper(7101, "303", "力学小测", Store.time(-h, null), Store.time(h, null), 6101, 6102);
        HOMEWORKS.add(map("workID", "8001", "courseID", "301", "chapterID", "41", "chapterName", "二次函数", "workName", "二次函数作业",
                "questionIDs", List.of("6001", "6002", "6003")));
        Map<String, Object> answers = new LinkedHashMap<>();
        answers.put("6003", "A");
        answers.put("6004", "C");
        record("1001", "7003", answers, Store.time(-2 * d - h, null));
        mark("1001", "6004", "error", "C");
        mark("1001", "6002", "error", "A");
        mark("1001", "6001", "collect", null);
        mark("1001", "6003", "collect", null);
    }

    private static void question(int id, String course, int type, String chapterID, String chapter, String pointID,
                                 String point, String content, String right, String analysis, String... options) {
        QUESTIONS.add(map("questionID", String.valueOf(id), "courseID", course, "quesType", type, "chapterID", chapterID,
                "chapterName", chapter, "pointID", pointID, "pointName", point, "content", content, "rightAnswer", right,
                "analysis", analysis, "score", 5, "options", List.of(options)));
    }

    private static void paper(int id, String course, String name, String start, String end, int... questionIDs) {
        List<String> ids = new ArrayList<>();
        for (int q : questionIDs) ids.add(String.valueOf(q));
        PAPERS.add(map("paperID", String.valueOf(id), "courseID", course, "paperName", name, "startTime", start,
                "endTime", end, "timeLimit", 30, "showAnswer", 1, "questionIDs", ids));
    }

    static void register(SchoolServer s) {
        Store st = s.store;
        s.route("/mobile/autonomousPaper/getStuPaperList.shtm", r -> withToken(st, r, u -> paperList(st, r, u)));
        s.route("/mobile/EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE_NEW.shtm", r -> signed(st, r, u -> {
            Map<String, Object> p = find(PAPERS, "paperID", r.param("paperID"));
            return p == null ? err("0", "no such paper") : paperQuestions(p);
        }));
        s.route("/mobile/EXAM_QZ_PAPERSCORESUBMIT_INTERFACE_NEW.shtm", r -> signed(st, r, u -> submitPaper(r, u)));
        s.route("/mobile/MAKED_PAPER_GET_RECORD_QUESTION.shtm", r -> signed(st, r, u -> {
            Map<String, Object> p = find(PAPERS, "paperID", r.param("paperID")), rec = p == null ? null : recordOf((String) u.get("uid"), p.get("paperID"));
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
            String json = JSON.toJSONString(map("errorQursList", marked(u, "error", r), "entrySubjectList", new ArrayList<>()));
            return map("code", "1", "paramValue", java.util.Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
        }));
        s.route("/mobile/EXAM_STORE_QUESTION_gb.shtm", r -> signed(st, r, r.param("userID") + r.param("courseID"), u -> {
            List<Object> all = marked(u, "collect", r);
            int from = Math.min(all.size(), Integer.parseInt(r.param("startRow", "0"))), to = Math.min(all.size(), from + 20);
            return map("code", "1", "collectQuesList", all.subList(from, to), "endRow", to, "entrySubjectList", new ArrayList<>());
        }));
        s.route("/mobile/RECORD_EXAM_URL.shtm", r -> {
            decode(r);
            String uid = r.param("userID"), cursor = r.param("paperScoreID", "");
            if (!StartRoutes.signedWithToken(st, r.param("pkey"), uid + cursor + "1" + r.param("version") + r.param("time") + Store.PERSONAL_KEY3)) {
                return err("101", "key expired");
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> rec : RECORDS) {
                if (!uid.equals(rec.get("userID"))) continue;
                Map<String, Object> p = find(PAPERS, "paperID", rec.get("paperID"));
                Map<String, Object> c = find(st.courses, "courseID", p.get("courseID"));
                list.add(map("paperScoreID", rec.get("paperScoreID"), "paperViewName", p.get("paperName"), "lastScore", String.valueOf(rec.get("score")),
                        "paperViewID", p.get("paperID"), "spendTime", "0", "cwID", c.get("cwID"), "paperUse", "5", "createTime", rec.get("time"),
                        "siteCourseID", c.get("courseID")));
            }
            return encoded(map("resultList", list));
        });
        s.route("/mobile/GET_PAPER_USERANSWER.shtm", r -> {
            decode(r);
            String uid = r.param("userID"), id = r.param("paperScoreID");
            if (!StartRoutes.signedWithToken(st, r.param("pkey"), uid + id + r.param("paperViewID") + r.param("time") + Store.PERSONAL_KEY3)) {
                return err("101", "key expired");
            }
            Map<String, Object> rec = find(RECORDS, "paperScoreID", id);
            if (rec == null || !uid.equals(rec.get("userID"))) return err("0", "no such record");
            Map<String, Object> answer = paperRecord(find(PAPERS, "paperID", rec.get("paperID")), rec);
            List<Object> parts = new ArrayList<>();
            for (Object o : (List<?>) answer.get("questionInfoList")) {
                Map<String, Object> q = (Map<String, Object>) o;
                parts.add(map("questionID", q.get("questionID"), "paperID", rec.get("paperID"), "partID", q.get("quesType"), "parentID", 0,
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
                    int n = marked(u, "error", r).size();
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
            List<Object> list = marked(find(st.users, "uid", uid), "error", r);
            return encoded(map("courseID", r.param("courseID"), "endRow", list.size(), "errorQursList", list));
        });
        s.route("/mobile/EXAM_STORE_COURSE.shtm", r -> signed(st, r, u -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : st.coursesOf(u)) {
                int n = 0;
                for (Map<String, Object> m : MARKS) {
                    if (u.get("uid").equals(m.get("userID")) && "collect".equals(m.get("kind"))
                            && c.get("courseID").equals(find(QUESTIONS, "questionID", m.get("questionID")).get("courseID"))) n++;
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

    static Map<String, Object> record(String uid, String paperID, Map<String, Object> answers, String time) {
        Map<String, Object> p = find(PAPERS, "paperID", paperID);
        Map<String, Object> rec = map("userID", uid, "paperID", paperID, "paperScoreID", String.valueOf(NEXT_ID.incrementAndGet()),
                "score", score(questionsOf(p), answers), "answers", answers, "time", time);
        RECORDS.removeIf(x -> uid.equals(x.get("userID")) && paperID.equals(x.get("paperID")));
        RECORDS.add(rec);
        return rec;
    }

    static Map<String, Object> recordOf(String uid, Object paperID) {
        for (Map<String, Object> x : RECORDS) if (uid.equals(x.get("userID")) && paperID.equals(x.get("paperID"))) return x;
        return null;
    }

    static List<Map<String, Object>> questionsOf(Map<String, Object> paper) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object id : (List<?>) paper.get("questionIDs")) out.add(find(QUESTIONS, "questionID", id));
        return out;
    }

    /** Whether an answer is right: the letters chosen, in any order, are those of the right answer. */
    static boolean right(Map<String, Object> q, Object answer) {
        if (answer == null) return false;
        char[] a = String.valueOf(answer).replaceAll("[^A-Za-z]", "").toUpperCase().toCharArray(),
                b = String.valueOf(q.get("rightAnswer")).toCharArray();
        java.util.Arrays.sort(a);
        java.util.Arrays.sort(b);
        return a.length > 0 && java.util.Arrays.equals(a, b);
    }

    /** The score of the answers (questionID -> answer) given to these questions. */
    static int score(List<Map<String, Object>> questions, Map<String, Object> answers) {
        int sum = 0;
        for (Map<String, Object> q : questions) if (right(q, answers.get(q.get("questionID")))) sum += (Integer) q.get("score");
        return sum;
    }

    /** 0: no time set, 1: not yet open, 2: open, 3: closed. */
    static int state(Map<String, Object> p) {
        String now = Store.time(0, null);
        if (p.get("startTime") == null) return 0;
        if (now.compareTo((String) p.get("startTime")) < 0) return 1;
        return now.compareTo((String) p.get("endTime")) < 0 ? 2 : 3;
    }

    private static Object paperList(Store st, SchoolServer.Req r, Map<String, Object> u) {
        if (u == null) return err("0", "not logged in");
        Map<String, Object> c = find(st.courses, "cwID", r.param("cwID"));
        if (c == null || !st.coursesOf(u).contains(c)) return err("0", "no such course");
        List<Object> list = new ArrayList<>();
        int doing = 0, ended = 0;
        for (Map<String, Object> p : all(PAPERS, "courseID", c.get("courseID"))) {
            Map<String, Object> rec = recordOf((String) u.get("uid"), p.get("paperID"));
            int state = state(p);
            if (state == 2) doing++;
            if (state == 3) ended++;
            list.add(map("paperID", Integer.parseInt((String) p.get("paperID")), "paperName", p.get("paperName"), "cwID", c.get("cwID"),
                    "siteCourseID", p.get("paperID"), "startTime", p.get("startTime"), "endTime", p.get("endTime"),
                    "timeLimit", p.get("timeLimit"), "showAnswer", p.get("showAnswer"), "quesNum", ((List<?>) p.get("questionIDs")).size(),
                    "isClose", state, "isRecord", rec == null ? 0 : 1, "isRead", rec == null ? 0 : 1,
                    "lastScore", rec == null ? null : String.valueOf(rec.get("score"))));
        }
        return map("code", "1", "doingCnt", String.valueOf(doing), "endCnt", String.valueOf(ended), "paperList", StartRoutes.page(list, r));
    }

    /** A question as the paper, homework and question-list answers carry it. */
    static Map<String, Object> questionJson(Map<String, Object> q) {
        List<Object> options = new ArrayList<>();
        List<?> texts = (List<?>) q.get("options");
        for (int i = 0; i < texts.size(); i++) {
            options.add(map("questionID", Integer.parseInt((String) q.get("questionID")), "sequence", i + 1,
                    "quesOption", texts.get(i), "quesValue", String.valueOf((char) ('A' + i))));
        }
        int type = (Integer) q.get("quesType");
        return map("questionID", Integer.parseInt((String) q.get("questionID")), "parentID", 0, "quesType", type, "quesViewType", type,
                "typeTitle", TYPE_NAMES[type], "content", q.get("content"), "rightAnswer", q.get("rightAnswer"),
                "analysis", q.get("analysis"), "score", q.get("score"), "splitScore", 0, "optionList", options,
                "chapterID", q.get("chapterID"), "pointID", q.get("pointID"), "pointName", q.get("pointName"));
    }

    /** A paper's questions, grouped by type, in the shape the paper loaders read. */
    static Map<String, Object> paperQuestions(Map<String, Object> paper) {
        List<Object> list = new ArrayList<>(), show = new ArrayList<>(), types = new ArrayList<>();
        Map<Integer, int[]> byType = new java.util.TreeMap<>();
        int total = 0, serial = 0;
        for (Map<String, Object> q : questionsOf(paper)) {
            int type = (Integer) q.get("quesType");
            int[] t = byType.computeIfAbsent(type, k -> new int[2]);
            t[0]++;
            t[1] += (Integer) q.get("score");
            total += (Integer) q.get("score");
        }
        for (Map.Entry<Integer, int[]> e : byType.entrySet()) {
            types.add(map("quesTypeID", String.valueOf(e.getKey()), "viewTypeName", TYPE_NAMES[e.getKey()],
                    "queTypeScore", String.valueOf(e.getValue()[1]), "quesNum", String.valueOf(e.getValue()[0]), "showSerialNum", String.valueOf(++serial)));
            for (Map<String, Object> q : questionsOf(paper)) {
                if (!e.getKey().equals(q.get("quesType"))) continue;
                Map<String, Object> j = questionJson(q);
                j.put("showSerialNum", serial);
                list.add(j);
                show.add(map("quesitonID", q.get("questionID"), "quesTypeID", String.valueOf(e.getKey()), "childQuesIDs", ""));
            }
        }
        return map("code", "1", "paperInfo", map("paperID", paper.get("paperID"), "paperName", paper.get("paperName"), "totalScore", String.valueOf(total)),
                "quesTypeMap", map("totalNum", String.valueOf(list.size()), "quesTypeList", types), "questionList", list,
                "quesShowList", show, "entrySubjectList", new ArrayList<>());
    }

    /** Marks a question as wrong ("error") or favourite ("collect") for a user; an older mark of the kind is replaced. */
    static void mark(String uid, String questionID, String kind, String answer) {
        unmark(uid, questionID, kind);
        if (find(QUESTIONS, "questionID", questionID) != null) {
            MARKS.add(map("userID", uid, "questionID", questionID, "kind", kind, "userAnswer", answer, "time", Store.time(0, null)));
        }
    }

    static boolean unmark(String uid, String questionID, String kind) {
        return MARKS.removeIf(m -> uid.equals(m.get("userID")) && questionID.equals(m.get("questionID")) && kind.equals(m.get("kind")));
    }

    /** The user's marked questions of a kind in the course asked for (courseID or cwID), by chapter and point when given. */
    static List<Object> marked(Map<String, Object> u, String kind, SchoolServer.Req r) {
        List<Object> out = new ArrayList<>();
        String course = r.param("courseID", null), point = r.param("pointID", null), chapter = r.param("chapterID", null);
        for (Map<String, Object> m : MARKS) {
            Map<String, Object> q = find(QUESTIONS, "questionID", m.get("questionID"));
            if (!u.get("uid").equals(m.get("userID")) || !kind.equals(m.get("kind")) || course != null && !course.equals(q.get("courseID"))
                    || point != null && !point.equals(q.get("pointID")) || chapter != null && !chapter.equals(q.get("chapterID"))) continue;
            Map<String, Object> j = questionJson(q);
            int done = 0, right = 0;
            for (Map<String, Object> rec : RECORDS) {
                Object a = ((Map<?, ?>) rec.get("answers")).get(q.get("questionID"));
                if (a != null) done++;
                if (right(q, a)) right++;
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
            Map<String, Object> q = find(QUESTIONS, "questionID", m.get("questionID"));
            if (!u.get("uid").equals(m.get("userID")) || !kind.equals(m.get("kind")) || !c.get("courseID").equals(q.get("courseID"))) continue;
            if (((String) m.get("time")).compareTo(Store.time(-7 * 86400_000L, null)) > 0) week++;
            Map<String, Object> ch = chapters.computeIfAbsent((String) q.get("chapterID"), k -> map("chapterID", k,
                    "chapterName", q.get("chapterName"), "courseID", c.get("courseID"), "cwID", c.get("cwID"), "pointList", new ArrayList<>()));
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
        if (find(QUESTIONS, "questionID", q) == null) return err("0", "no such question");
        if (add) mark(uid, q, "collect", null);
        else if (!unmark(uid, q, "collect")) return err("0", "not a favourite");
        return err("1", "ok");
    }

    /** A user's record of a paper: each question with the answer given, whether it was right, and the scores. */
    static Map<String, Object> paperRecord(Map<String, Object> paper, Map<String, Object> rec) {
        List<Object> infos = new ArrayList<>(), options = new ArrayList<>();
        Map<?, ?> answers = (Map<?, ?>) rec.get("answers");
        int total = 0, right = 0;
        List<Map<String, Object>> qs = questionsOf(paper);
        for (Map<String, Object> q : qs) {
            Map<String, Object> j = questionJson(q);
            Object answer = answers.get(q.get("questionID"));
            boolean ok = right(q, answer);
            if (ok) right++;
            total += (Integer) q.get("score");
            options.addAll((List<?>) j.remove("optionList"));
            j.put("quesTypeID", j.get("quesType"));
            j.put("viewTypeName", j.get("typeTitle"));
            j.putAll(map("answer", q.get("rightAnswer"), "userAnswer", answer == null ? "" : answer, "ansResult", ok ? 1 : -1, "userScore", ok ? q.get("score") : 0,
                    "converScore", q.get("score")));
            infos.add(j);
        }
        return map("code", "1", "mainScore", rec.get("score"), "secondScore", 0, "totalScore", total, "spendTime", 0,
                "rightRate", qs.isEmpty() ? 0 : right * 100 / qs.size(), "questionInfoList", infos, "questionOptionList", options);
    }

    /** A homework's questions as the homework screens read them: all in one Base64 paramValue. */
    public static Map<String, Object> homeworkQuestions(Map<String, Object> work) {
        List<Object> list = new ArrayList<>();
        for (Object id : (List<?>) work.get("questionIDs")) {
            Map<String, Object> j = questionJson(find(QUESTIONS, "questionID", id));
            j.put("viewTypeName", j.get("typeTitle"));
            list.add(j);
        }
        String json = JSON.toJSONString(map("cacheKey", "work" + work.get("workID"), "siteCourseID", work.get("courseID"), "courseID", work.get("courseID"),
                "chapterID", work.get("chapterID"), "chapterName", work.get("chapterName"), "outChapterID", work.get("chapterID"),
                "entrySubjectList", new ArrayList<>(), "workQuesList", list));
        return map("code", "1", "msg", "ok", "paramValue", java.util.Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
    }

    /** A submitted paper: the answers in quesInfos are scored against the paper, not by what the app counted. */
    private static Object submitPaper(SchoolServer.Req r, Map<String, Object> u) {
        Map<String, Object> p = find(PAPERS, "paperID", r.param("paperID"));
        if (p == null) return err("0", "no such paper");
        if (state(p) != 2) return err("0", "考试不在开放时间内");
        HOMEWORKS.add(map("workID", "8001", "courseID", "301", "chapterID", "41", "chapterName", "二次函数", "workName", "二次函数作业",
                "questionIDs", List.of("6001", "6002", "6003")));
        Map<String, Object> answers = new LinkedHashMap<>();
        for (Object o : JSON.parseArray(r.param("quesInfos", "[]"))) {
            JSONObject j = (JSONObject) o;
            answers.put(j.getString("questionID"), j.getString("userAnswer"));
        }
        Map<String, Object> rec = record((String) u.get("uid"), (String) p.get("paperID"), answers, Store.time(0, null));
        return map("code", "1", "msg", "交卷成功，得分" + rec.get("score"), "score", rec.get("score"), "paperScoreID", rec.get("paperScoreID"));
    }
}
