// The school server stand-in's endpoints of a teacher's exams, papers, in-class tests and homework.
// Papers and homework live in Work (one per Store); their questions come from QuestionBank, which also scores.
package schoolserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static schoolserver.SchoolServer.md5;
import static schoolserver.StartRoutes.err;
import static schoolserver.StartRoutes.signedWithToken;
import static schoolserver.Store.all;
import static schoolserver.Store.find;
import static schoolserver.Store.map;

public final class TeacherExamRoutes {

    private static final Map<Store, Work> WORK = new WeakHashMap<>();

    /** Papers (exams) and homework the teachers made, and what students handed in. */
    public static final class Work {
        public final List<Map<String, Object>> papers = new CopyOnWriteArrayList<>();
        public final List<Map<String, Object>> homework = new CopyOnWriteArrayList<>();
        /** In-class tests (InClassTestRoutes). */
        public final List<Map<String, Object>> scenes = new CopyOnWriteArrayList<>();
        final AtomicInteger nextId = new AtomicInteger(9000);

        /** Back to the seeds (tests call this after they post). */
        public void reset() {
            papers.clear();
            homework.clear();
            scenes.clear();
            InClassTestRoutes.seed(this);
            List<Map<String, Object>> draft = new ArrayList<>(QuestionBank.ids("301", 1, 1));
            draft.addAll(QuestionBank.ids("301", 3, 2));
            papers.add(paper("901", "Quadratic functions test", "301", List.of(), null, null, draft));
            papers.add(paper("902", "Unit 1 quiz", "301", List.of("11"), Store.time(-3600_000L, null),
                    Store.time(2 * 86400_000L, null), QuestionBank.ids("301", 5, 4)));
            hand(papers.get(1), "1002", Map.of("301005", "B", "301006", "B", "301007", "A",
                    "301008", "Roots are where the graph meets the x-axis"), 600);
            homework.add(homework("801", "Quadratic functions practice", "301", List.of("11"), Store.time(-86400_000L, null),
                    Store.time(2 * 86400_000L, null), QuestionBank.ids("301", 1, 4)));
            List<Map<String, Object>> drill = new ArrayList<>(QuestionBank.ids("301", 5, 1));
            drill.addAll(QuestionBank.ids("301", 7, 2));
            homework.add(homework("802", "Roots drill", "301", List.of(), null, null, drill));
            Map<String, Object> done = homework("803", "Triangles review", "301", List.of("11"), Store.time(-5 * 86400_000L, null),
                    Store.time(-86400_000L, null), QuestionBank.ids("301", 9, 3));
            homework.add(done);
            hand(done, "1001", Map.of("301009", "B", "301010", "A", "301011", "A"), 300);
            ExamRoutes.seedPapers(this);
        }
    }

    public static synchronized Work work(Store st) {
        return WORK.computeIfAbsent(st, k -> {
            Work w = new Work();
            w.reset();
            return w;
        });
    }

    private TeacherExamRoutes() {
    }

    static Map<String, Object> paper(String id, String name, String courseID, List<String> classIDs, String start, String end,
                                     List<Map<String, Object>> questions) {
        return map("paperID", id, "paperName", name, "courseID", courseID, "classIDs", new ArrayList<>(classIDs),
                "startTime", start, "endTime", end, "timeLimit", "45", "showAnswer", "0", "isSave", "1",
                "questions", new CopyOnWriteArrayList<>(questions), "records", new CopyOnWriteArrayList<Map<String, Object>>());
    }

    static Map<String, Object> homework(String id, String name, String courseID, List<String> classIDs, String open, String close,
                                        List<Map<String, Object>> questions) {
        Map<String, Object> h = paper("4" + id, name, courseID, classIDs, open, close, questions);
        h.putAll(map("workID", id, "workName", name, "isIssue", classIDs.isEmpty() ? "0" : "1"));
        return h;
    }

    /** A student's answers handed in: scored now by the bank (subjective ones wait for the teacher). */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> hand(Map<String, Object> work, String uid, Map<String, String> answers, int seconds) {
        List<Map<String, Object>> records = (List<Map<String, Object>>) work.get("records");
        records.removeIf(x -> uid.equals(x.get("uid")));
        List<Map<String, Object>> entries = (List<Map<String, Object>>) work.get("questions");
        Map<String, Object> rec = map("recordID", Integer.parseInt(work.get("paperID") + uid), "uid", uid, "answers", new java.util.LinkedHashMap<>(answers), "seconds", seconds,
                "score", QuestionBank.score(entries, answers), "right", QuestionBank.rightCount(entries, answers),
                "graded", QuestionBank.hasSubjective(entries) ? "0" : "1", "time", Store.time(0, null),
                "marks", new java.util.LinkedHashMap<String, Integer>());
        records.add(rec);
        return rec;
    }

    static Map<String, Object> record(Map<String, Object> work, Object uid) {
        @SuppressWarnings("unchecked") List<Map<String, Object>> records = (List<Map<String, Object>>) work.get("records");
        return find(records, "uid", uid);
    }

    /** "spent" seconds as the app shows them, and the share of right answers in per cent. */
    static String rightRate(Map<String, Object> work, Map<String, Object> rec) {
        int n = ((List<?>) work.get("questions")).size();
        return rec == null || n == 0 ? "0" : String.valueOf(100 * (Integer) rec.get("right") / n);
    }

    @SuppressWarnings("unchecked")
    static void register(SchoolServer s) {
        Store st = s.store;
        Work w = work(st);
        InClassTestRoutes.register(s, w);
        HomeworkRoutes.register(s, w);
        String p = "/mobile/autonomousPaper/";
        s.route(p + "getTeacherPaperList.shtm", r -> signed(st, r, "", u -> paperList(st, w, r, u)));
        s.route(p + "copyPaper.shtm", r -> signed(st, r, r.param("paperID"), u -> copyPaper(st, w, r, u)));
        s.route(p + "delPaper.shtm", r -> signed(st, r, "", u -> {
            Map<String, Object> paper = ownPaper(st, w, r, u);
            if (paper == null) return err("0", "no such paper");
            w.papers.remove(paper);
            return err("1", "deleted");
        }));
        s.route(p + "getPaperQueType.shtm", r -> signed(st, r, "", u -> {
            Map<String, Object> c = ownCourse(st, r, u);
            if (c == null) return err("0", "no such course");
            List<Object> types = new ArrayList<>();
            for (String t : QuestionBank.types((String) c.get("courseID"))) {
                types.add(map("quesTypeID", t, "quesTypeName", QuestionBank.TYPE_NAMES[Integer.parseInt(t)]));
            }
            return map("code", 1, "quesTypeList", types);
        }));
        s.route(p + "getPaperChapterPoint.shtm", r -> signed(st, r, "", u -> {
            Map<String, Object> c = ownCourse(st, r, u);
            return c == null ? err("0", "no such course") : map("code", 1, "chapterList", chapterList((String) c.get("courseID")));
        }));
        s.route(p + "savePaper.shtm", r -> signed(st, r, "", u -> composePaper(st, w, r, u)));
        s.route(p + "getPaperQuestion.shtm", r -> signed(st, r, "", u -> {
            Map<String, Object> paper = ownPaper(st, w, r, u);
            return paper == null ? err("0", "no such paper") : paperQuestions(st, paper);
        }));
        s.route(p + "changeQues.shtm", r -> signed(st, r, "", u -> swapQuestion(ownPaper(st, w, r, u), r.param("questionID"))));
        s.route(p + "newAddScore.shtm", r -> signed(st, r, "", u -> setScores(ownPaper(st, w, r, u), r.param("questionIDScore"))));
        s.route(p + "savePaperQues.shtm", r -> signed(st, r, "", u -> {
            Map<String, Object> paper = ownPaper(st, w, r, u);
            if (paper == null) return err("0", "no such paper");
            paper.put("isSave", "1");
            return err("1", "saved");
        }));
        // grading the subjective answers of one student's paper
        s.route(p + "getPaperUserRecord.shtm", r -> {
            Map<String, Object> paper = find(w.papers, "paperID", r.param("paperID"));
            Map<String, Object> rec = paper == null ? null : record(paper, r.param("userID"));
            if (!signedWithToken(st, r.param("pkey"), r.param("userID") + r.param("platformSource") + r.param("version")
                    + r.param("time") + Store.PERSONAL_KEY3)) return err("101", "key expired");
            return rec == null ? err("0", "no such record") : answerSheet(paper, rec);
        });
        s.route(p + "saveMarkScore.shtm", r -> signedRecord(st, r, u -> gradePaper(st, w, r, u)));
        s.route(p + "getPaperStudentInfo.shtm", r -> signed(st, r, "", u -> partakers(st, ownPaper(st, w, r, u), r.param("classID"))));
        s.route(p + "issuePaper.shtm", r -> signed(st, r, "", u -> publishPaper(st, w, r, u, true)));
        s.route(p + "updPaper.shtm", r -> signed(st, r, "", u -> publishPaper(st, w, r, u, false)));
        s.route(p + "updPaperInfo.shtm", r -> signed(st, r, "", u -> {
            Map<String, Object> paper = ownPaper(st, w, r, u);
            if (paper == null) return err("0", "no such paper");
            paper.put("paperName", r.param("paperName", (String) paper.get("paperName")));
            paper.put("showAnswer", r.param("showAnswer", "0"));
            return err("1", "saved");
        }));
        String h = "/mobile/qzexam/homework/version23/";
        s.route(h + "teacher/getHomeWorkListGB.shtm", r -> signed(st, r, "", u -> teacherHomework(st, w, r, u)));
        s.route(h + "teacher/copyHomeWork.shtm", r -> signed(st, r, "", u -> copyHomework(st, w, r, u)));
        s.route(h + "teacher/delHomeWork.shtm", r -> signed(st, r, "", u -> {
            Map<String, Object> work = ownWork(st, w, r, u);
            if (work == null) return err("0", "no such homework");
            w.homework.remove(work);
            return err("1", "deleted");
        }));
        s.route(h + "teacher/updHwTime.shtm", r -> signed(st, r, r.param("workID"), u -> publishHomework(st, w, r, u, false)));
        s.route(h + "teacher/issueHomeWorkGB.shtm", r -> signed(st, r, "", u -> publishHomework(st, w, r, u, true)));
        s.route(h + "teacher/updHwInfo.shtm", r -> signed(st, r, "", u -> {
            Map<String, Object> work = ownWork(st, w, r, u);
            if (work == null) return err("0", "no such homework");
            work.put("workName", r.param("workName", (String) work.get("workName")));
            work.put("showAnswer", r.param("showAnswer", "0"));
            return err("1", "saved");
        }));
        s.route(h + "teacher/getChapterPoint.shtm", r -> signed(st, r, "", u -> {
            Map<String, Object> c = ownCourse(st, r, u);
            if (c == null) return err("0", "no such course");
            List<Object> chapters = chapterList((String) c.get("courseID"));
            Object points = List.of();
            for (Object ch : chapters) ((Map<String, Object>) ch).put("chapterName", ((Map<String, Object>) ch).get("SmallListName"));
            // the chosen chapter's points come from a second copy: the JSON writer would answer a repeated object by reference
            for (Object ch : chapterList((String) c.get("courseID"))) {
                if (((Map<String, Object>) ch).get("chapterID").equals(r.param("chapterID"))) points = ((Map<String, Object>) ch).get("pointList");
            }
            return map("code", "1", "chapterList", chapters, "pointList", points);
        }));
        s.route(h + "teacher/getHwQuestions.shtm", r -> signed(st, r, "", u -> {
            Map<String, Object> work = ownWork(st, w, r, u);
            if (work == null) return err("0", "no such homework");
            Map<String, Object> m = paperQuestions(st, work);
            Map<String, Object> types = (Map<String, Object>) m.get("quesTypeMap");
            types.put("staticWorkInfo", map("totalNum", ((List<?>) m.get("questionList")).size(), "totalTimes", 0));
            m.put("paperInfo", map("workID", Integer.valueOf((String) work.get("workID")), "workName", work.get("workName"),
                    "openDate", work.get("startTime"), "closeDate", work.get("endTime"), "cwID", course(st, work).get("cwID")));
            return m;
        }));
        s.route(h + "teacher/changeQues.shtm", r -> signed(st, r, "", u -> swapQuestion(ownWork(st, w, r, u), r.param("questionID"))));
        s.route(h + "teacher/saveHwQues.shtm", r -> signed(st, r, "", u -> {
            Map<String, Object> work = ownWork(st, w, r, u);
            if (work == null) return err("0", "no such homework");
            work.put("isSave", "1");
            return err("1", "saved");
        }));
        s.route(h + "teacher/saveHomeWork.shtm", r -> signed(st, r, "", u -> makeHomework(st, w, r, u)));
        s.route(h + "teacher/getHwStudentInfo.shtm", r -> signed(st, r, "", u -> partakers(st, ownWork(st, w, r, u), null)));
        s.route(h + "getStuHomeWorkListGB.shtm", r -> signed(st, r, "", u -> studentHomework(st, w, r, u)));
        // the question engine's homework paths: the questions to answer (or their analysis), the answers, the record
        s.route("/mobile/EXAM_GET_USER_HOMEWORK_QUES.shtm", r -> {
            Map<String, Object> u = find(st.users, "uid", r.param("userID"));
            if (u == null || !signedWithToken(st, r.param("pkey"), r.param("userID") + r.param("workID") + r.param("platformSource")
                    + r.param("version") + r.param("time") + "PERSONAL_KEY_PLACEHOLDER")) return err("101", "key expired");
            Map<String, Object> work = classWork(st, w, r, u);
            return work == null ? err("0", "no such homework") : map("code", "1", "paramValue", encode(workQuestions(st, work, null)));
        });
        s.route("/mobile/EXAM_STATISTIC_WEB.shtm", r -> statisticPage(st, r, "paperID", w.papers));
        s.route("/mobile/HOMEWORK_STATISTIC_WEB.shtm", r -> statisticPage(st, r, "workID", w.homework));
        s.route(h + "saveHomeWorkQuestion.shtm", r -> signed(st, r, r.param("workID"), u -> submitHomework(st, w, r, u)));
        s.route("/mobile/EXAM_GET_USER_WORK_QUESTION.shtm", r -> signed(st, r, r.param("workID"), u -> {
            Map<String, Object> work = classWork(st, w, r, u);
            Map<String, Object> rec = work == null ? null : record(work, u.get("uid"));
            if (rec == null) return err("0", "no record");
            Map<String, Object> m = workQuestions(st, work, rec);
            m.put("spendTime", String.valueOf(rec.get("seconds")));
            m.put("quesList", m.remove("workQuesList"));
            return map("code", "1", "paramValue", encode(m));
        }));
    }

    /** The statistics pages (a plain HTML page built from the records), signed with the id, key 3, the issued key, then the time. */
    private static Object statisticPage(Store st, SchoolServer.Req r, String key, List<Map<String, Object>> works) {
        String id = r.param(key);
        Map<String, Object> work = find(works, key, id);
        boolean signed = false;
        for (String t : st.tokens.keySet()) {
            signed |= StartRoutes.tokenValid(st, t) && md5(id + r.param("platformSource") + r.param("version") + Store.PERSONAL_KEY3 + t
                    + r.param("time")).equals(r.param("pkey"));
        }
        Map<String, Object> u = find(st.users, "uid", r.param("userID"));
        if (!signed || u == null) return "<html><body><p>key expired</p></body></html>";
        if (work == null || !u.get("uid").equals(course(st, work).get("teacherID"))) return "<html><body><p>no such paper</p></body></html>";
        return "<html><body>" + statistics(st, work) + "</body></html>";
    }

    /** Who took part, the average score, and per question how many answered it right. */
    @SuppressWarnings("unchecked")
    static String statistics(Store st, Map<String, Object> work) {
        List<Map<String, Object>> records = (List<Map<String, Object>>) work.get("records");
        List<Map<String, Object>> entries = (List<Map<String, Object>>) work.get("questions");
        int total = 0;
        for (Map<String, Object> rec : records) total += (Integer) rec.get("score");
        StringBuilder b = new StringBuilder("<h1>" + work.get("paperName") + "</h1><p>参与 " + records.size() + "/"
                + students(st, (List<?>) work.get("classIDs")).size() + "</p><p>平均分 "
                + (records.isEmpty() ? "0" : String.format("%.1f", total / (double) records.size())) + "</p><ol>");
        for (Map<String, Object> e : entries) {
            int right = 0;
            for (Map<String, Object> rec : records) {
                String given = ((Map<String, String>) rec.get("answers")).get(e.get("questionID"));
                if (given != null && QuestionBank.score(List.of(e), Map.of((String) e.get("questionID"), given)) > 0) right++;
            }
            b.append("<li>").append(QuestionBank.question((String) e.get("questionID")).get("content")).append(": 答对 ")
                    .append(right).append("/").append(records.size()).append("</li>");
        }
        return b.append("</ol>").toString();
    }

    static String encode(Object o) {
        return java.util.Base64.getEncoder().encodeToString(com.alibaba.fastjson.JSON.toJSONString(o).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** Published homework of the student's class named by workID. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> classWork(Store st, Work w, SchoolServer.Req r, Map<String, Object> u) {
        Map<String, Object> work = find(w.homework, "workID", r.param("workID"));
        return work != null && openStatus(work) > 1 && ((List<String>) work.get("classIDs")).contains(u.get("classID")) ? work : null;
    }

    /** The homework's questions as the engine reads them, with how often each was answered and right; with a record, the student's answers and marks too. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> workQuestions(Store st, Map<String, Object> work, Map<String, Object> rec) {
        Map<String, Object> c = course(st, work);
        List<Object> list = new ArrayList<>();
        int order = 0;
        for (Map<String, Object> e : (List<Map<String, Object>>) work.get("questions")) {
            Map<String, Object> q = QuestionBank.question((String) e.get("questionID"));
            int qid = Integer.parseInt((String) q.get("questionID"));
            List<Object> options = new ArrayList<>();
            int seq = 0;
            for (Map<String, Object> o : (List<Map<String, Object>>) q.get("options")) {
                options.add(map("questionID", qid, "sequence", ++seq, "quesValue", o.get("value"), "quesOption", o.get("content")));
            }
            int done = 0, right = 0;
            for (Map<String, Object> x : (List<Map<String, Object>>) work.get("records")) {
                String a = ((Map<String, String>) x.get("answers")).get(q.get("questionID"));
                if (a != null) done++;
                if (a != null && QuestionBank.score(List.of(e), Map.of((String) q.get("questionID"), a)) > 0) right++;
            }
            Map<String, Object> m = map("questionID", qid, "parentID", 0, "quesType", q.get("quesTypeID"), "quesViewType", q.get("quesTypeID"),
                    "viewTypeName", q.get("quesTypeName"), "relOrder", ++order, "content", q.get("content"), "rightAnswer", q.get("answer"),
                    "analysis", q.get("analysis"), "score", e.get("score"), "splitScore", 0, "quesRight", String.valueOf(right),
                    "quesCount", String.valueOf(done), "optionList", options);
            if (rec != null) {
                String given = ((Map<String, String>) rec.get("answers")).get(q.get("questionID"));
                int got = QuestionBank.score(List.of(e), given == null ? Map.of() : Map.of((String) q.get("questionID"), given));
                Integer mark = ((Map<String, Integer>) rec.get("marks")).get(q.get("questionID"));
                m.putAll(map("userAnswer", given == null ? "" : given, "score", mark != null ? mark : got,
                        "ansResult", QuestionBank.isSubjective(q) ? 2 : got > 0 ? 1 : 0));
            }
            list.add(m);
        }
        return map("cacheKey", "work-" + work.get("workID"), "siteCourseID", c.get("courseID"), "courseID", c.get("courseID"),
                "chapterID", "", "chapterName", "", "outChapterID", "", "workQuesList", list);
    }

    /** New unpublished homework of the course named by cwID: per "pointID_count" that many of the point's questions. */
    private static Object makeHomework(Store st, Work w, SchoolServer.Req r, Map<String, Object> u) {
        Map<String, Object> c = ownCourse(st, r, u);
        if (c == null) return err("0", "no such course");
        List<Map<String, Object>> entries = new ArrayList<>();
        for (String spec : ids(r.param("pointNumStr"))) {
            String[] x = spec.split("_");
            entries.addAll(QuestionBank.pick((String) c.get("courseID"), List.of(x[0]), null, Integer.parseInt(x[1])));
        }
        if (entries.isEmpty()) return err("0", "no questions for these points");
        Map<String, Object> work = homework(String.valueOf(w.nextId.incrementAndGet()), r.param("workName", "作业"),
                (String) c.get("courseID"), List.of(), null, null, entries);
        w.homework.add(0, work);
        return map("code", "1", "workID", Integer.valueOf((String) work.get("workID")), "paperID", Integer.valueOf((String) work.get("paperID")),
                "classID", 0);
    }

    /** A student hands in open homework once; the answers are scored here, not taken from the app. */
    private static Object submitHomework(Store st, Work w, SchoolServer.Req r, Map<String, Object> u) {
        Map<String, Object> work = classWork(st, w, r, u);
        if (work == null || openStatus(work) != 2) return err("0", "this homework is not open");
        com.alibaba.fastjson.JSONArray given = com.alibaba.fastjson.JSON.parseObject(r.param("quesInfos", "{}")).getJSONArray("answers");
        Map<String, String> answers = new java.util.LinkedHashMap<>();
        for (int i = 0; given != null && i < given.size(); i++) {
            answers.put(given.getJSONObject(i).getString("questionID"), given.getJSONObject(i).getString("userAnswer"));
        }
        if (answers.isEmpty()) return err("0", "no answers");
        Map<String, Object> rec = hand(work, (String) u.get("uid"), answers, Integer.parseInt(r.param("spendTime", "0")));
        return map("code", "1", "msg", "saved", "score", rec.get("score"));
    }

    private static Map<String, Object> ownWork(Store st, Work w, SchoolServer.Req r, Map<String, Object> u) {
        Map<String, Object> work = find(w.homework, "workID", r.param("workID"));
        return work != null && u.get("uid").equals(course(st, work).get("teacherID")) ? work : null;
    }

    private static <T> List<T> range(List<T> list, SchoolServer.Req r) {
        int from = Math.max(0, Integer.parseInt(r.param("startIndex", "1")) - 1);
        int to = Math.min(list.size(), Integer.parseInt(r.param("endIndex", String.valueOf(list.size()))));
        return from < to ? list.subList(from, to) : List.of();
    }

    @SuppressWarnings("unchecked")
    private static Object teacherHomework(Store st, Work w, SchoolServer.Req r, Map<String, Object> u) {
        Map<String, Object> c = find(st.courses, "cwareID", r.param("cwareID"));
        if (c == null || !u.get("uid").equals(c.get("teacherID"))) return err("0", "no such course");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> work : all(w.homework, "courseID", c.get("courseID"))) {
            List<String> classIDs = (List<String>) work.get("classIDs");
            int status = openStatus(work);
            if (r.param("classID") != null && !classIDs.contains(r.param("classID"))) continue;
            if (r.param("flag") != null && !r.param("flag").equals(String.valueOf(status))) continue;
            Map<String, Object> k = classIDs.isEmpty() ? null : find(st.classes, "classID", classIDs.get(0));
            list.add(map("workID", Integer.valueOf((String) work.get("workID")), "paperID", Integer.valueOf((String) work.get("paperID")),
                    "workName", work.get("workName"), "flag", status, "isIssue", Integer.valueOf((String) work.get("isIssue")),
                    "openDate", work.get("startTime"), "closeDate", work.get("endTime"),
                    "showAnswer", Integer.valueOf((String) work.get("showAnswer")), "quesNum", ((List<?>) work.get("questions")).size(),
                    "submitNum", ((List<?>) work.get("records")).size(), "totalNum", students(st, classIDs).size(),
                    "cwID", c.get("cwID"), "siteCourseID", c.get("courseID"), "classList", classList(st, classIDs),
                    "classID", k == null ? 0 : Integer.valueOf((String) k.get("classID")), "className", k == null ? "" : k.get("className")));
        }
        return map("code", 1, "totalCnt", String.valueOf(list.size()), "workList", range(list, r));
    }

    /** A copy of the homework: unpublished, or published to the given classes at the homework's times. */
    @SuppressWarnings("unchecked")
    private static Object copyHomework(Store st, Work w, SchoolServer.Req r, Map<String, Object> u) {
        Map<String, Object> work = ownWork(st, w, r, u);
        if (work == null) return err("0", "no such homework");
        List<String> classIDs = ids(r.param("classIDStr"));
        Map<String, Object> copy = homework(String.valueOf(w.nextId.incrementAndGet()), (String) work.get("workName"),
                (String) work.get("courseID"), classIDs, classIDs.isEmpty() ? null : (String) work.get("startTime"),
                classIDs.isEmpty() ? null : (String) work.get("endTime"), (List<Map<String, Object>>) work.get("questions"));
        w.homework.add(0, copy);
        return map("code", 1, "msg", "copied", "workID", copy.get("workID"));
    }

    /** Publishes homework to classes (first), or changes a published one's name, times and answer setting. */
    @SuppressWarnings("unchecked")
    private static Object publishHomework(Store st, Work w, SchoolServer.Req r, Map<String, Object> u, boolean first) {
        Map<String, Object> work = ownWork(st, w, r, u);
        if (work == null) return err("0", "no such homework");
        List<String> classIDs = ids(r.param("classIDStr"));
        if (first && classIDs.isEmpty()) return err("0", "choose a class");
        String start = r.param("startTime", (String) work.get("startTime")), end = r.param("endTime");
        if (start == null || end == null || start.compareTo(end) > 0) return err("0", "the end must follow the start");
        for (String id : classIDs) if (find(st.classes, "classID", id) == null) return err("0", "no such class");
        if (!classIDs.isEmpty()) {
            ((List<String>) work.get("classIDs")).clear();
            ((List<String>) work.get("classIDs")).addAll(classIDs);
        }
        work.putAll(map("startTime", start, "endTime", end, "showAnswer", r.param("showAnswer", "0"), "isIssue", "1",
                "workName", r.param("workName", (String) work.get("workName"))));
        return map("code", "1", "msg", "published", "workID", work.get("workID"));
    }

    /** The homework of the student's class in a course, with the student's own record. */
    @SuppressWarnings("unchecked")
    private static Object studentHomework(Store st, Work w, SchoolServer.Req r, Map<String, Object> u) {
        Map<String, Object> c = find(st.courses, "cwareID", r.param("cwareID"));
        if (c == null) return err("0", "no such course");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> work : all(w.homework, "courseID", c.get("courseID"))) {
            if (!((List<String>) work.get("classIDs")).contains(u.get("classID")) || openStatus(work) == 0) continue;
            Map<String, Object> rec = record(work, u.get("uid"));
            list.add(map("workID", Integer.valueOf((String) work.get("workID")), "paperID", Integer.valueOf((String) work.get("paperID")),
                    "workName", work.get("workName"), "flag", openStatus(work), "isRecord", rec == null ? 0 : 1, "isRead", 1,
                    "openDate", work.get("startTime"), "closeDate", work.get("endTime"),
                    "showAnswer", Integer.valueOf((String) work.get("showAnswer")), "quesNum", ((List<?>) work.get("questions")).size(),
                    "spendTime", rec == null ? "0" : String.valueOf(rec.get("seconds")), "rightRate", rightRate(work, rec),
                    "cwID", c.get("cwID"), "siteCourseID", c.get("courseID")));
        }
        return map("code", 1, "siteCourseID", c.get("courseID"), "workList", range(list, r));
    }

    /** One bank question as the editors read it, with the score the paper gives it. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> editorQuestion(Map<String, Object> entry, int order) {
        Map<String, Object> q = QuestionBank.question((String) entry.get("questionID"));
        int qid = Integer.parseInt((String) q.get("questionID"));
        List<Object> options = new ArrayList<>();
        int seq = 0;
        for (Map<String, Object> o : (List<Map<String, Object>>) q.get("options")) {
            options.add(map("questionID", qid, "sequence", ++seq, "quesValue", o.get("value"), "quesOption", o.get("content")));
        }
        return map("questionID", qid, "parentID", 0, "quesType", q.get("quesTypeID"), "quesViewType", q.get("quesTypeID"),
                "relOrder", order, "showSerialNum", order, "content", q.get("content"), "rightAnswer", q.get("answer"),
                "analysis", q.get("analysis"), "score", entry.get("score"), "splitScore", 0, "limitMinute", 0,
                "pointList", List.of(map("pointID", Integer.parseInt((String) q.get("pointID")), "pointName", q.get("pointName"), "questionID", qid)),
                "optionList", options);
    }

    /** A paper's questions grouped by type, as the paper editor reads them. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> paperQuestions(Store st, Map<String, Object> paper) {
        List<Object> questions = new ArrayList<>(), show = new ArrayList<>(), types = new ArrayList<>();
        List<Integer> typeIDs = new ArrayList<>();
        int order = 0, total = 0;
        for (Map<String, Object> e : (List<Map<String, Object>>) paper.get("questions")) {
            Map<String, Object> q = editorQuestion(e, ++order);
            questions.add(q);
            show.add(map("quesitonID", q.get("questionID"), "serialNum", order, "quesTypeID", q.get("quesType"), "childQuesIDs", ""));
            total += ((Number) e.get("score")).intValue();
            if (!typeIDs.contains((Integer) q.get("quesType"))) typeIDs.add((Integer) q.get("quesType"));
        }
        java.util.Collections.sort(typeIDs);
        for (int i = 0; i < typeIDs.size(); i++) {
            int n = 0, score = 0;
            for (Object q : questions) {
                if (!typeIDs.get(i).equals(((Map<String, Object>) q).get("quesType"))) continue;
                n++;
                score += ((Number) ((Map<String, Object>) q).get("score")).intValue();
            }
            types.add(map("quesTypeID", typeIDs.get(i), "viewTypeName", QuestionBank.TYPE_NAMES[typeIDs.get(i)], "showSerialNum", String.valueOf(i + 1),
                    "quesNum", n, "queTypeScore", score));
        }
        return map("code", 1, "paperInfo", map("paperName", paper.get("paperName"), "courseName", course(st, paper).get("courseName"),
                        "showAnswer", paper.get("showAnswer"), "isNew", "1", "totalScore", String.valueOf(total),
                        "timeLimit", Integer.parseInt((String) paper.get("timeLimit"))),
                "quesTypeMap", map("totalNum", String.valueOf(questions.size()), "totalTimes", paper.get("timeLimit"), "quesTypeList", types),
                "quesShowList", show, "questionList", questions);
    }

    /** Swaps a question for the next one of the same point and type that the paper lacks; isLastQues 1 when there is none. */
    @SuppressWarnings("unchecked")
    static Object swapQuestion(Map<String, Object> work, String questionID) {
        if (work == null) return err("0", "no such paper");
        List<Map<String, Object>> entries = (List<Map<String, Object>>) work.get("questions");
        Map<String, Object> entry = find(entries, "questionID", questionID);
        Map<String, Object> q = QuestionBank.question(questionID);
        if (entry == null || q == null) return err("0", "no such question");
        for (Map<String, Object> other : QuestionBank.questions(questionID.substring(0, 3))) {
            if (other.get("pointID").equals(q.get("pointID")) && other.get("quesTypeID").equals(q.get("quesTypeID"))
                    && find(entries, "questionID", other.get("questionID")) == null) {
                Map<String, Object> swapped = map("questionID", other.get("questionID"), "score", entry.get("score"));
                entries.set(entries.indexOf(entry), swapped);
                return map("code", 1, "isLastQues", 0, "totalMinute", Integer.parseInt((String) work.get("timeLimit")),
                        "quesList", List.of(editorQuestion(swapped, entries.indexOf(swapped) + 1)));
            }
        }
        return map("code", 1, "isLastQues", 1, "quesList", List.of());
    }

    /** New scores, "questionID_score" joined by commas. */
    @SuppressWarnings("unchecked")
    static Object setScores(Map<String, Object> work, String spec) {
        if (work == null) return err("0", "no such paper");
        List<Map<String, Object>> entries = (List<Map<String, Object>>) work.get("questions");
        for (String pair : ids(spec)) {
            String[] x = pair.split("_");
            Map<String, Object> e = find(entries, "questionID", x[0]);
            if (e == null || Double.parseDouble(x[1]) < 0) return err("0", "no such question");
            e.put("score", (int) Math.round(Double.parseDouble(x[1])));
        }
        return map("code", 1, "msg", "saved");
    }

    /** A student's answer sheet of a paper, with the marks given so far (converScore). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> answerSheet(Map<String, Object> paper, Map<String, Object> rec) {
        List<Object> list = new ArrayList<>();
        int order = 0;
        for (Map<String, Object> e : (List<Map<String, Object>>) paper.get("questions")) {
            Map<String, Object> q = editorQuestion(e, ++order);
            String given = ((Map<String, String>) rec.get("answers")).get(e.get("questionID"));
            Integer mark = ((Map<String, Integer>) rec.get("marks")).get(e.get("questionID"));
            list.add(map("questionID", q.get("questionID"), "quesTypeID", q.get("quesType"), "queScore", e.get("score"),
                    "converScore", mark == null ? 0 : mark, "userAnswer", given == null ? "学生未作答(默认判为0分）" : given,
                    "content", q.get("content"), "analysis", q.get("analysis"), "rightAnswer", q.get("rightAnswer"),
                    "pointList", List.of(map("pointName", ((List<Map<String, Object>>) q.get("pointList")).get(0).get("pointName")))));
        }
        return map("code", "1", "paperRecordID", rec.get("recordID"), "totalScore", rec.get("score"), "questionInfoList", list);
    }

    /**
     * Who of the classes a paper or homework went to (or of the one class asked for) handed it in; isGrade 1 while a
     * hand-in's subjective answers wait for grading, 2 once graded; a homework's rows stay 0 (the app's grading screen
     * grades only the paper the exam centre opened).
     */
    @SuppressWarnings("unchecked")
    private static Object partakers(Store st, Map<String, Object> work, String classID) {
        if (work == null) return err("0", "no such paper");
        List<Object> classes = new ArrayList<>((List<String>) work.get("classIDs")), out = new ArrayList<>();
        if (classID != null) classes.retainAll(List.of(classID));
        boolean subjective = QuestionBank.hasSubjective((List<Map<String, Object>>) work.get("questions"));
        for (Map<String, Object> x : students(st, classes)) {
            Map<String, Object> rec = record(work, x.get("uid"));
            out.add(map("studentID", Integer.valueOf((String) x.get("uid")), "fullname", x.get("name"), "iconurl", "",
                    "className", find(st.classes, "classID", x.get("classID")).get("className"), "isJoin", rec == null ? 0 : 1,
                    "isGrade", rec == null || !subjective || work.containsKey("workID") ? 0 : "1".equals(rec.get("graded")) ? 2 : 1));
        }
        return map("code", 1, "studentList", out);
    }

    /** Marks signed with the record's id in front. */
    private static Object signedRecord(Store st, SchoolServer.Req r, StartRoutes.UserRoute route) {
        Map<String, Object> u = find(st.users, "uid", r.param("userID"));
        if (u == null || !signedWithToken(st, r.param("pkey"), r.param("paperRecordID") + r.param("platformSource")
                + r.param("version") + r.param("time") + Store.PERSONAL_KEY3)) return err("101", "key expired");
        return route.handle(u);
    }

    /** The teacher's marks for subjective answers ("questionID_score,"), each within the question's score; the total follows. */
    @SuppressWarnings("unchecked")
    private static Object gradePaper(Store st, Work w, SchoolServer.Req r, Map<String, Object> u) {
        Map<String, Object> paper = ownPaper(st, w, r, u);
        Map<String, Object> rec = null;
        for (Map<String, Object> x : paper == null ? List.<Map<String, Object>>of() : (List<Map<String, Object>>) paper.get("records")) {
            if (String.valueOf(x.get("recordID")).equals(r.param("paperRecordID"))) rec = x;
        }
        if (rec == null) return err("0", "no such record");
        List<Map<String, Object>> entries = (List<Map<String, Object>>) paper.get("questions");
        Map<String, Integer> marks = new java.util.LinkedHashMap<>();
        for (String pair : ids(r.param("quesMarkScoreStr"))) {
            String[] x = pair.split("_");
            Map<String, Object> e = find(entries, "questionID", x[0]);
            int mark = (int) Math.round(Double.parseDouble(x[1]));
            if (e == null || !QuestionBank.isSubjective(QuestionBank.question(x[0])) || mark < 0 || mark > ((Number) e.get("score")).intValue()) {
                return err("0", "a mark is outside its question's score");
            }
            marks.put(x[0], mark);
        }
        ((Map<String, Integer>) rec.get("marks")).putAll(marks);
        int total = QuestionBank.score(entries, (Map<String, String>) rec.get("answers"));
        for (int m : ((Map<String, Integer>) rec.get("marks")).values()) total += m;
        rec.put("score", total);
        rec.put("graded", "1");
        return map("code", "1", "msg", "判分成功", "score", total);
    }

    /** The teacher's course named by cwID (or cwareID). */
    private static Map<String, Object> ownCourse(Store st, SchoolServer.Req r, Map<String, Object> u) {
        Map<String, Object> c = r.param("cwID") != null ? find(st.courses, "cwID", r.param("cwID")) : find(st.courses, "cwareID", r.param("cwareID"));
        return c != null && u.get("uid").equals(c.get("teacherID")) ? c : null;
    }

    /** The course's chapters and their knowledge points as the point pickers read them. */
    @SuppressWarnings("unchecked")
    static List<Object> chapterList(String courseID) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> ch : QuestionBank.chapters(courseID)) {
            List<Object> points = new ArrayList<>();
            for (Map<String, Object> pt : (List<Map<String, Object>>) ch.get("points")) {
                points.add(map("chapterID", ch.get("chapterID"), "pointID", pt.get("pointID"), "pointName", pt.get("pointName")));
            }
            out.add(map("chapterID", ch.get("chapterID"), "SmallListName", ch.get("chapterName"), "pointList", points));
        }
        return out;
    }

    /**
     * A new paper composed from the bank: quesTypeNumStr names per type "type_count_score," and pointStr the points per
     * type "type_chapter_point," (type 0: the points of every type when isBatch is 1).
     */
    private static Object composePaper(Store st, Work w, SchoolServer.Req r, Map<String, Object> u) {
        Map<String, Object> c = ownCourse(st, r, u);
        if (c == null) return err("0", "no such course");
        String name = r.param("paperName", "");
        if (name.isEmpty()) return err("0", "name the paper");
        List<Map<String, Object>> entries = new ArrayList<>();
        for (String spec : ids(r.param("quesTypeNumStr"))) {
            String[] t = spec.split("_");
            List<String> points = new ArrayList<>();
            for (String ps : ids(r.param("pointStr"))) {
                String[] x = ps.split("_");
                if (x[0].equals("1".equals(r.param("isBatch")) ? "0" : t[0])) points.add(x[2]);
            }
            List<Map<String, Object>> picked = QuestionBank.pick((String) c.get("courseID"), points, t[0], Integer.parseInt(t[1]));
            for (Map<String, Object> e : picked) e.put("score", (int) Math.round(Double.parseDouble(t[2])));
            entries.addAll(picked);
        }
        if (entries.isEmpty()) return err("0", "no questions for these points");
        Map<String, Object> paper = paper(String.valueOf(w.nextId.incrementAndGet()), name, (String) c.get("courseID"), List.of(),
                null, null, entries);
        w.papers.add(0, paper);
        return map("code", 1, "msg", "saved", "paperID", paper.get("paperID"));
    }

    /** Publishes a paper to classes (first time) or changes a published one's name and times. */
    @SuppressWarnings("unchecked")
    private static Object publishPaper(Store st, Work w, SchoolServer.Req r, Map<String, Object> u, boolean first) {
        Map<String, Object> paper = ownPaper(st, w, r, u);
        if (paper == null) return err("0", "no such paper");
        List<String> classIDs = ids(r.param("classIDStr"));
        if (first && (classIDs.isEmpty() || openStatus(paper) > 1)) return err("0", "choose classes for an unpublished paper");
        String start = r.param("startTime"), end = r.param("endTime");
        if (start == null || end == null || start.compareTo(end) > 0) return err("0", "the end must follow the start");
        for (String id : classIDs) if (find(st.classes, "classID", id) == null) return err("0", "no such class");
        if (!classIDs.isEmpty()) ((List<String>) paper.get("classIDs")).clear();
        ((List<String>) paper.get("classIDs")).addAll(classIDs);
        paper.putAll(map("startTime", start, "endTime", end, "timeLimit", r.param("timeLimit", "0"),
                "showAnswer", r.param("showAnswer", "0"), "paperName", r.param("paperName", (String) paper.get("paperName"))));
        return err("1", "published");
    }

    /** CheckRequest's signature: MD5 of the user, what the call adds, platformSource, version, time, key 3 and the issued key. */
    static Object signed(Store st, SchoolServer.Req r, String extra, StartRoutes.UserRoute route) {
        Map<String, Object> u = find(st.users, "uid", r.param("userID"));
        if (u == null || !signedWithToken(st, r.param("pkey"), r.param("userID") + (extra == null ? "" : extra)
                + r.param("platformSource") + r.param("version") + r.param("time") + Store.PERSONAL_KEY3)) {
            return err("101", "key expired");
        }
        return route.handle(u);
    }

    static List<String> ids(String csv) {
        List<String> out = new ArrayList<>(Arrays.asList(csv == null ? new String[0] : csv.split(",")));
        out.removeIf(String::isEmpty);
        return out;
    }

    /** Students of the given classes. */
    static List<Map<String, Object>> students(Store st, List<?> classIDs) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object id : classIDs) {
            for (Map<String, Object> x : all(st.users, "classID", id)) if ("0".equals(x.get("role"))) out.add(x);
        }
        return out;
    }

    /** 0 not published, 1 published and not begun, 2 running, 3 over. */
    static int openStatus(Map<String, Object> work) {
        if (((List<?>) work.get("classIDs")).isEmpty() || work.get("startTime") == null) return 0;
        String now = Store.time(0, null);
        if (now.compareTo((String) work.get("startTime")) < 0) return 1;
        return now.compareTo((String) work.get("endTime")) < 0 ? 2 : 3;
    }

    /** 0 nothing to grade by hand, 1 subjective answers wait for grading, 2 all graded. */
    @SuppressWarnings("unchecked")
    static int gradeState(Map<String, Object> work) {
        if (!QuestionBank.hasSubjective((List<Map<String, Object>>) work.get("questions"))) return 0;
        for (Map<String, Object> rec : (List<Map<String, Object>>) work.get("records")) if (!"1".equals(rec.get("graded"))) return 1;
        return ((List<?>) work.get("records")).isEmpty() ? 0 : 2;
    }

    static Map<String, Object> course(Store st, Map<String, Object> work) {
        return find(st.courses, "courseID", work.get("courseID"));
    }

    static List<Object> classList(Store st, List<?> classIDs) {
        List<Object> out = new ArrayList<>();
        for (Object id : classIDs) {
            Map<String, Object> k = find(st.classes, "classID", id);
            if (k != null) out.add(map("classID", Integer.valueOf((String) id), "className", k.get("className")));
        }
        return out;
    }

    private static Map<String, Object> ownPaper(Store st, Work w, SchoolServer.Req r, Map<String, Object> u) {
        Map<String, Object> paper = find(w.papers, "paperID", r.param("paperID"));
        return paper != null && u.get("uid").equals(course(st, paper).get("teacherID")) ? paper : null;
    }

    @SuppressWarnings("unchecked")
    private static Object paperList(Store st, Work w, SchoolServer.Req r, Map<String, Object> u) {
        Map<String, Object> c = find(st.courses, "cwareID", r.param("cwareID"));
        if (c == null || !u.get("uid").equals(c.get("teacherID"))) return err("0", "no such course");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> paper : all(w.papers, "courseID", c.get("courseID"))) {
            List<String> classIDs = (List<String>) paper.get("classIDs");
            int status = openStatus(paper);
            if (r.param("classID") != null && !classIDs.contains(r.param("classID"))) continue;
            if (r.param("flag") != null && !r.param("flag").equals(String.valueOf(status))) continue;
            list.add(map("paperID", Integer.valueOf((String) paper.get("paperID")), "paperName", paper.get("paperName"),
                    "openStatus", status, "isGrade", gradeState(paper), "isSave", Integer.valueOf((String) paper.get("isSave")),
                    "startTime", paper.get("startTime"), "endTime", paper.get("endTime"),
                    "timeLimit", Integer.valueOf((String) paper.get("timeLimit")), "showAnswer", Integer.valueOf((String) paper.get("showAnswer")),
                    "joinCnt", ((List<?>) paper.get("records")).size(), "totalCnt", students(st, classIDs).size(),
                    "classList", classList(st, classIDs)));
        }
        return map("code", "1", "totalCnt", String.valueOf(list.size()), "paperList", range(list, r));
    }

    /** A copy of the paper, unpublished, or published to the given classes at the paper's times. */
    @SuppressWarnings("unchecked")
    private static Object copyPaper(Store st, Work w, SchoolServer.Req r, Map<String, Object> u) {
        Map<String, Object> paper = ownPaper(st, w, r, u);
        if (paper == null) return err("0", "no such paper");
        List<String> classIDs = ids(r.param("classIDStr"));
        Map<String, Object> copy = paper(String.valueOf(w.nextId.incrementAndGet()), (String) paper.get("paperName"),
                (String) paper.get("courseID"), classIDs, classIDs.isEmpty() ? null : (String) paper.get("startTime"),
                classIDs.isEmpty() ? null : (String) paper.get("endTime"), (List<Map<String, Object>>) paper.get("questions"));
        w.papers.add(0, copy);
        return map("code", "1", "msg", "copied", "paperID", copy.get("paperID"));
    }
}
