// The school server stand-in's endpoints of the lessons and their classroom activities: the day's lessons
// (the lessons of SignRoutes, with their state from the clock), the timetable the app keeps for its class scenes,
// and the user's courses with their classes; a prepared lesson's activities (votes, brainstorms, group tasks, tests),
// tasks and homework, which its teacher starts and ends; the classroom websocket (ClassroomSocket) with its keys; the
// questionnaires that students answer while they run, with their results; brainstorm ideas, their likes, rankings and
// scores; group tasks; the in-class test; random ask with its coins; participation; after-class reminders.
package schoolserver;

import static schoolserver.PayRoutes.signed;
import static schoolserver.StartRoutes.err;
import static schoolserver.Store.find;
import static schoolserver.Store.map;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public final class ClassroomRoutes {

    /** The prepared lesson (prepareID) of a lesson (syllabusID); a lesson not prepared has none. */
    static final Map<String, String> PREPARED = Map.of("5001", "6101");
    static final String SOCKET_SECRET = "yc-classroom-socket";
    /** The activities of prepared lessons: detailID, prepareID, type (1 vote, 2 brainstorm, 3 group task, 4 test), curState. */
    static final List<Map<String, Object>> ACTIVITIES = new CopyOnWriteArrayList<>();
    /** Students' questionnaire answers: actID, userID, answers (questionID -> option). */
    static final List<Map<String, Object>> VOTE_ANSWERS = new CopyOnWriteArrayList<>();
    /** A questionnaire's questions: questionID, content and its options. */
    static final List<Map<String, Object>> QUESTIONS = List.of(
            map("actID", "7001", "questionID", "71", "content", "Which function is quadratic?", "options", List.of("y=2x+1", "y=x^2-3", "y=1/x")),
            map("actID", "7001", "questionID", "72", "content", "How sure are you?", "options", List.of("Sure", "Not sure")),
            map("actID", "5001", "questionID", "51", "content", "Which quadratic do you like best?", "options", List.of("y=x^2", "y=-x^2+1")));
    /** Brainstorm ideas: recordID, brainstormID, studentID, userAnswer, createTime, likes (user ids), top ("1" stuck). */
    static final List<Map<String, Object>> IDEAS = new CopyOnWriteArrayList<>();
    /** Students' rankings of the ideas drawn for them: brainstormID, userID, order (recordIDs, best first). */
    static final List<Map<String, Object>> SORTS = new CopyOnWriteArrayList<>();
    private static int nextIdea = 7500;
    /** Group tasks: three groups of at most two; within a lesson (its prepareID) or a task (its dailyTaskID), the scope. */
    static final int GROUPS = 3, GROUP_MAX = 2, TEACHER_PERCENT = 50;
    /** Group members: taskID, scope, studentNo, groupNo. */
    static final List<Map<String, Object>> MEMBERS = new CopyOnWriteArrayList<>();
    /** Groups' answers: recordID, taskID, scope, groupNo, userAnswer, recorder, scores (userID -> score). */
    static final List<Map<String, Object>> GROUP_ANSWERS = new CopyOnWriteArrayList<>();
    /** Comments on a group's answer: commentID, recordID, parentID ("" for a comment, else the comment replied to), userID, content. */
    static final List<Map<String, Object>> COMMENTS = new CopyOnWriteArrayList<>();
    private static int nextRecord = 7600;
    /** Coins a teacher gave the student the shake or the roster picked: syllabusID, studentID, coins. */
    static final List<Map<String, Object>> SHAKE_COINS = new CopyOnWriteArrayList<>();
    /** The pushes the school server had the push service send: userID, and the push's extra as JPush delivers it. */
    public static final List<Map<String, Object>> PUSHES = new CopyOnWriteArrayList<>();
    /** The in-lesson test's questions (of the course's bank) and the students' hand-ins: actID, userID, answers. */
    static final List<Map<String, Object>> TEST_PAPER = QuestionBank.ids("301", 1, 2);
    static final List<Map<String, Object>> TEST_HANDINS = new CopyOnWriteArrayList<>();
    private static ClassroomSocket socket;

    /** Puts the seeded activities back (tests call it after they posted). */
    public static void reseed() {
        ACTIVITIES.clear();
        VOTE_ANSWERS.clear();
        IDEAS.clear();
        SORTS.clear();
        MEMBERS.clear();
        GROUP_ANSWERS.clear();
        COMMENTS.clear();
        SHAKE_COINS.clear();
        PUSHES.clear();
        TEST_HANDINS.clear();
        TEST_HANDINS.add(map("actID", "7004", "userID", "1002", "answers", Map.of("301001", "B", "301002", "A")));
        IDEAS.add(map("recordID", "7401", "brainstormID", "7002", "studentID", "1002", "userAnswer", "The arc of a thrown ball",
                "createTime", Store.time(-600_000L, null), "likes", new CopyOnWriteArrayList<>(List.of("1001")), "top", "0"));
        ACTIVITIES.add(activity("7001", "1", "问卷", "Quadratic or not", "5"));
        ACTIVITIES.add(activity("7002", "2", "头脑风暴", "Where do parabolas appear?", "10"));
        ACTIVITIES.add(activity("7003", "3", "小组任务", "Draw y=x^2 together", "15"));
        ACTIVITIES.add(activity("7004", "4", "随堂测", "Quadratic functions quiz", "10"));
    }

    private static Map<String, Object> activity(String id, String type, String typeName, String theme, String limit) {
        return map("detailID", id, "prepareID", "6101", "detailType", "2", "type", type, "typeName", typeName, "theme", theme,
                "limitMinute", limit, "curState", "0", "beginTime", "", "getCoins", "0", "accessory", "0", "isPreview", "0");
    }

    /** A prepared lesson of this part as its teacher or a student of its class sees it (PrepareRoutes serves the path). */
    static Object prepareDetail(Store st, SchoolServer.Req r) {
        String k3 = Store.PERSONAL_KEY3;
        if (!signed(st, r.param("pkey"), r.param("prepareID") + "1" + r.param("version") + r.param("time") + k3, "")) {
            return err("0", "pkey error");
        }
        Map<String, Object> l = lessonOf(r.param("prepareID"));
        if (l == null) return err("0", "no such lesson");
        Map<String, Object> c = find(st.courses, "courseID", l.get("courseID"));
        List<Object> tasks = List.of(
                map("itemType", "1", "dailyTaskID", "7101", "theme", "Read chapter 3", "typeName", "个人任务", "curStatus", "2",
                        "courseID", c.get("courseID"), "cwID", c.get("cwID"), "startDate", l.get("lessonDate"), "endDate", l.get("lessonDate")),
                map("itemType", "3", "dailyTaskID", "7102", "theme", "Group poster on parabolas", "typeName", "组队任务", "curStatus", "2",
                        "courseID", c.get("courseID"), "cwID", c.get("cwID"), "startDate", l.get("lessonDate"), "endDate", l.get("lessonDate")));
        int size = pupils(st, l.get("classID")).size();
        List<Object> work = List.of(map("workID", 7201, "paperID", 7201, "workName", "Exercises 3.1", "cwID", c.get("cwID"),
                "siteCourseID", c.get("courseID"), "openDate", l.get("lessonDate"), "closeDate", l.get("lessonDate"), "quesNum", 5,
                "submitNum", 0, "totalNum", size, "className", find(st.classes, "classID", l.get("classID")).get("className"),
                "classID", Integer.parseInt((String) l.get("classID")), "isIssue", 1));
        return map("code", "1", "siteCourseID", c.get("courseID"), "classTitle", l.get("title"),
                "activityList", activities(st, r.param("prepareID")), "dailyTaskList", tasks, "workList", work);
    }

    private ClassroomRoutes() {
    }

    static void register(SchoolServer s) {
        reseed();
        Store st = s.store;
        String k3 = Store.PERSONAL_KEY3;
        socket();
        s.route("/mobile/LESSON_GET_LESSON_DETAIL.shtm", r -> {
            if (!signed(st, r.param("pkey"), r.param("prepareID") + "1" + r.param("version") + r.param("time") + k3, "")) {
                return err("0", "pkey error");
            }
            Map<String, Object> l = lessonOf(r.param("prepareID"));
            if (l == null) return err("0", "no such lesson");
            return map("code", "1", "classTitle", l.get("title"), "activityList", activities(st, r.param("prepareID")));
        });
        // the key of the classroom websocket: the lesson's teacher or a student of its class, for the server's time
        s.route("/mobile/LESSON_WEBSOCKET_GET_KEY_NEW.shtm", r -> {
            if (!signed(st, r.param("pkey"), r.param("username") + r.param("role") + "1" + r.param("version") + r.param("time") + k3, "")) {
                return err("0", "pkey error");
            }
            Map<String, Object> l = lessonOf(r.param("roomID")), u = find(st.users, "username", r.param("username"));
            if (l == null || u == null || !("1".equals(u.get("role")) ? u.get("uid").equals(find(st.courses, "courseID", l.get("courseID")).get("teacherID"))
                    : u.get("classID").equals(l.get("classID")))) return err("0", "not in this lesson");
            long now = System.currentTimeMillis();
            return map("code", "1", "serverTime", String.valueOf(now), "socketKey", ClassroomSocket.key(r.param("roomID"), r.param("username"), now));
        });
        // where the classroom websocket listens: the JSON, then "=" and the server's time
        s.route("/mobile/LESSON_WEBSOCKET_GET_URL.shtm", r -> {
            ClassroomSocket ws = socket();
            for (int i = 0; i < 50 && ws.getPort() == 0; i++) Thread.sleep(100);
            return JSON.toJSONString(map("code", "200", "list", List.of(map("addr", "127.0.0.1", "port", String.valueOf(ws.getPort())))))
                    + "=" + System.currentTimeMillis();
        });
        // the teacher starts (1), scores (2) or ends (0) an activity; the answer carries the message for the class
        s.route("/mobile/LESSON_ACTION_START_OVER.shtm", r -> {
            if (!signed(st, r.param("pkey"), "1" + r.param("version"), r.param("time") + r.param("prepareID") + r.param("detailID") + k3)) {
                return err("0", "pkey error");
            }
            Map<String, Object> a = find(ACTIVITIES, "detailID", r.param("detailID")), l = lessonOf(r.param("prepareID"));
            Map<String, Object> u = find(st.users, "uid", r.param("userID"));
            if (a == null || !a.get("prepareID").equals(r.param("prepareID"))) return err("0", "no such activity");
            if (u == null || !u.get("uid").equals(find(st.courses, "courseID", l.get("courseID")).get("teacherID"))) {
                return err("0", "only the lesson's teacher");
            }
            String op = r.param("operateType", "");
            if (!op.matches("[012]")) return err("0", "no such operation");
            String now = Store.time(0, null);
            if ("1".equals(op)) a.put("beginTime", now);
            a.put("curState", "0".equals(op) ? "3" : op);
            String body = JSON.toJSONString(map("type", "activity_state", "detailID", a.get("detailID"), "activityType", a.get("type"),
                    "state", op, "startActivity", map("startTime", a.get("beginTime"), "limitMinute", Integer.parseInt((String) a.get("limitMinute")),
                    "currentTime", now)));
            return map("code", "1", "msg", "1".equals(op) ? "活动开始" : "0".equals(op) ? "活动结束" : "开始评分", "messageBody", body);
        });
        // a questionnaire: its questions, and once over (isDone 2) how often each option was picked
        s.route("/mobile/LESSON_VOTEASK_GET_DETAIL.shtm", r -> {
            if (!signed(st, r.param("pkey"), r.param("actID") + "1" + r.param("version") + r.param("time") + k3, "")) return err("0", "pkey error");
            Map<String, Object> a = activityOf(r.param("actID"));
            if (a == null || !"1".equals(a.get("type"))) return err("0", "no such questionnaire");
            List<Map<String, Object>> answers = Store.all(VOTE_ANSWERS, "actID", a.get("detailID"));
            List<Object> qs = new ArrayList<>();
            for (Map<String, Object> q : Store.all(QUESTIONS, "actID", a.get("detailID"))) {
                List<Object> opts = new ArrayList<>();
                @SuppressWarnings("unchecked") List<String> texts = (List<String>) q.get("options");
                for (int i = 0; i < texts.size(); i++) {
                    String letter = String.valueOf((char) ('A' + i));
                    long n = answers.stream().filter(x -> letter.equals(((Map<?, ?>) x.get("answers")).get(q.get("questionID")))).count();
                    opts.add(map("quesValue", letter, "quesOption", texts.get(i), "sequence", String.valueOf(i + 1), "numberSelect", String.valueOf(n),
                            "percentSelect", String.valueOf(answers.isEmpty() ? 0 : Math.round(100.0 * n / answers.size()))));
                }
                qs.add(map("questionID", q.get("questionID"), "content", q.get("content"), "quesTypeID", "1", "quesTypeName", "单选题",
                        "sequence", String.valueOf(qs.size() + 1), "options", opts));
            }
            return map("code", "1", "theme", a.get("theme"), "instructions", "Pick one answer for each question.", "limitTime", a.get("limitMinute"),
                    "isShow", "1", "submitNumber", String.valueOf(answers.size()), "questions", qs);
        });
        // a student's answers, while the questionnaire runs; the answer carries the count for the teacher
        s.route("/mobile/LESSON_VOTEASK_STUDENT_SUBMIT_USERANSWER.shtm", r -> {
            if (!signed(st, r.param("pkey"), r.param("actID") + "1" + r.param("version") + r.param("time") + k3, "")) return err("0", "pkey error");
            Map<String, Object> a = find(ACTIVITIES, "detailID", r.param("actID"));
            if (a == null || !"1".equals(a.get("curState"))) return err("0", "问卷未开始或已结束");
            Map<String, Object> answers = new LinkedHashMap<>();
            for (Object o : JSON.parseArray(r.param("quesAnswer", "[]"))) answers.put(((JSONObject) o).getString("questionID"), ((JSONObject) o).getString("answer"));
            VOTE_ANSWERS.removeIf(x -> x.get("actID").equals(a.get("detailID")) && x.get("userID").equals(r.param("userID")));
            VOTE_ANSWERS.add(map("actID", a.get("detailID"), "userID", r.param("userID"), "answers", answers));
            return map("code", "1", "msg", "提交成功", "messageBody", JSON.toJSONString(going(st, a)));
        });
        brainstorm(s, st, k3);
        groupTask(s, st, k3);
        randomAsk(s, st, k3);
        partake(s, st, k3);
        lessonTest(s, st, k3);
        // a student's lessons of a course between two dates, newest first, each with whether the student signed in
        s.route("/mobile/gaiban/prepareLesson/getStudyRecordStu.shtm", r -> {
            Map<String, Object> u = find(st.users, "uid", r.param("userID"));
            if (u == null || !StartRoutes.tokenValid(st, r.param("token")) || !SchoolServer.md5(r.param("schoolID") + r.param("userID") + "1"
                    + r.param("version") + k3 + r.param("token") + r.param("time")).equals(r.param("pkey"))) return err("101", "key expired");
            Map<String, Object> c = find(st.courses, "courseID", r.param("courseID"));
            List<Map<String, Object>> lessons = new ArrayList<>();
            for (Map<String, Object> l : SignRoutes.LESSONS) {
                String day = (String) l.get("lessonDate");
                if (l.get("courseID").equals(r.param("courseID")) && l.get("classID").equals(u.get("classID"))
                        && day.compareTo(r.param("startDate", "")) >= 0 && day.compareTo(r.param("endDate", "")) <= 0) lessons.add(l);
            }
            lessons.sort((a, b) -> ((String) b.get("lessonDate") + b.get("start")).compareTo(a.get("lessonDate") + (String) a.get("start")));
            List<Object> out = new ArrayList<>();
            int attended = 0, from = Math.max(1, Integer.parseInt(r.param("startIndex", "1"))), to = Integer.parseInt(r.param("endIndex", "10"));
            for (int i = 0; i < lessons.size(); i++) {
                Map<String, Object> l = lessons.get(i);
                boolean signed = ((List<?>) l.get("signs")).stream().anyMatch(x -> u.get("uid").equals(((Map<?, ?>) x).get("userID")));
                if (signed) attended++;
                if (i + 1 < from || i + 1 > to) continue;
                out.add(map("syllabusID", l.get("syllabusID"), "lessonTitle", l.get("title"), "lessonIndex", l.get("lessonNo"),
                        "lessonDate", l.get("lessonDate"), "startTime", l.get("start"), "endTime", l.get("end"), "isSign", signed ? "1" : "0",
                        "prepareID", PREPARED.getOrDefault(l.get("syllabusID"), ""), "courseID", c.get("courseID"), "cwareID", c.get("cwareID"),
                        "schoolCourseName", c.get("courseName")));
            }
            return map("code", "1", "lessonNum", String.valueOf(lessons.size()), "attendNum", String.valueOf(attended),
                    "noAttendNum", String.valueOf(lessons.size() - attended), "lessonList", out);
        });
        s.route("/mobile/LESSON_VOTEASK_GOING_INFO.shtm", r -> {
            if (!signed(st, r.param("pkey"), r.param("actID") + "1" + r.param("version") + r.param("time") + k3, "")) return err("0", "pkey error");
            Map<String, Object> a = find(ACTIVITIES, "detailID", r.param("actID"));
            if (a == null) return err("0", "no such questionnaire");
            Map<String, Object> g = going(st, a);
            g.put("code", "1");
            g.put("currentTime", Store.time(0, null));
            return g;
        });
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
        // after-class reminders: each of the user's lessons of the last week that is over, to be rated
        s.route("/mobile/VISIT_CLASS_SCORE_REMID.shtm", r -> {
            Map<String, Object> u = find(st.users, "uid", r.param("userID"));
            if (u == null || !signed(st, r.param("pkey"), r.param("userID") + r.param("time") + k3, "")) return err("0", "pkey error");
            String now = LocalDateTime.now().toString().replace('T', ' ');
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> l : lessonsOf(st, u, LocalDate.now().minusDays(7).toString(), 8)) {
                if (now.compareTo(l.get("lessonDate") + " " + l.get("end") + ":59") > 0) {
                    out.add(map("flag", "1", "style", "3", "content", "Rate the lesson " + l.get("title") + " of " + l.get("lessonDate")));
                }
            }
            return map("code", "1", "list", out);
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

    private static void brainstorm(SchoolServer s, Store st, String k3) {
        // the topic
        s.route("/mobile/LESSON_BRAIN_STORM_DETAIL_INFO.shtm", r -> {
            if (!signed(st, r.param("pkey"), "1" + r.param("version"), r.param("time") + r.param("brainstormID") + k3)) return err("0", "pkey error");
            Map<String, Object> a = activityOf(r.param("brainstormID"));
            if (a == null || !"2".equals(a.get("type"))) return err("0", "no such brainstorm");
            return map("code", "1", "brainstromInfo", map("theme", a.get("theme"), "instructions", "One idea each, a picture welcome.",
                    "limitMinute", a.get("limitMinute"), "beginTime", a.getOrDefault("beginTime", ""), "imgUrl", "", "filePath", "", "suffix", "", "fileName", ""));
        });
        // a student's idea while it runs (sent again, it replaces the last one)
        s.route("/mobile/LESSON_BRAIN_STORM_STUDENT_SUBMIT.shtm", r -> {
            if (!signed(st, r.param("pkey"), "1" + r.param("version"), r.param("time") + r.param("brainstormID") + k3)) return err("0", "pkey error");
            Map<String, Object> a = find(ACTIVITIES, "detailID", r.param("brainstormID"));
            if (a == null || !"1".equals(a.get("curState"))) return err("0", "头脑风暴未开始或已结束");
            if (r.param("userAnswer", "").trim().isEmpty()) return err("0", "内容不能为空");
            Map<String, Object> idea = null;
            for (Map<String, Object> i : IDEAS) if (i.get("brainstormID").equals(a.get("detailID")) && i.get("studentID").equals(r.param("userID"))) idea = i;
            if (idea == null) {
                idea = map("recordID", String.valueOf(++nextIdea), "brainstormID", a.get("detailID"), "studentID", r.param("userID"),
                        "likes", new CopyOnWriteArrayList<>(), "top", "0");
                IDEAS.add(idea);
            }
            idea.put("userAnswer", r.param("userAnswer"));
            idea.put("createTime", Store.time(0, null));
            return map("code", "1", "msg", "提交成功", "messageBody", JSON.toJSONString(map("type", "tnfb_submitAnswer",
                    "brainstormID", a.get("detailID"), "userID", r.param("userID"))));
        });
        // the ideas, stuck ones first, then the newest; liked or not by the asking user
        s.route("/mobile/LESSON_BRAIN_STORM_GET_ANSWER_LIST.shtm", r -> {
            if (!signed(st, r.param("pkey"), "1" + r.param("version"), r.param("time") + r.param("brainstormID") + k3)) return err("0", "pkey error");
            Map<String, Object> a = find(ACTIVITIES, "detailID", r.param("brainstormID"));
            if (a == null) return err("0", "no such brainstorm");
            List<Map<String, Object>> ideas = Store.all(IDEAS, "brainstormID", a.get("detailID"));
            boolean over = "3".equals(a.get("curState"));
            ideas.sort((x, y) -> ((String) y.get("top") + (over ? 100000 + points(y) : "") + y.get("createTime"))
                    .compareTo((String) x.get("top") + (over ? 100000 + points(x) : "") + x.get("createTime")));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> i : ideas) {
                List<?> likes = (List<?>) i.get("likes");
                out.add(map("recordID", i.get("recordID"), "studentID", i.get("studentID"), "userAnswer", i.get("userAnswer"),
                        "createTime", i.get("createTime"), "fullname", find(st.users, "uid", i.get("studentID")).get("name"),
                        "checkTop", i.get("top"), "checkLike", likes.contains(r.param("userID")) ? "1" : "0",
                        "countLike", String.valueOf(likes.size()), "getCoins", String.valueOf(100 + points(i)), "setCoins", "0"));
            }
            return map("code", "1", "answerList", out, "subStudentNum", String.valueOf(ideas.size()),
                    "scoreStudentNum", String.valueOf(Store.all(SORTS, "brainstormID", a.get("detailID")).size()),
                    "classStudentNum", String.valueOf(pupils(st, lessonOf((String) a.get("prepareID")).get("classID")).size()));
        });
        // a student's own idea, to edit it again
        s.route("/mobile/GETANSWERINFO.shtm", r -> {
            if (!signed(st, r.param("pkey"), "1" + r.param("version"), r.param("time") + r.param("brainstormID") + k3)) return err("0", "pkey error");
            for (Map<String, Object> i : Store.all(IDEAS, "brainstormID", r.param("brainstormID"))) {
                if (i.get("studentID").equals(r.param("userID"))) return map("code", "1", "userAnswer", i.get("userAnswer"));
            }
            return err("0", "no idea yet");
        });
        // once the teacher scores, five ideas of others drawn at random, for a student to rank
        s.route("/mobile/LESSON_BRAIN_STORM_GET_FIVE_RANDOM_ANSWER.shtm", r -> {
            if (!signed(st, r.param("pkey"), "1" + r.param("version"), r.param("time") + r.param("brainstormID") + k3)) return err("0", "pkey error");
            List<Map<String, Object>> ideas = Store.all(IDEAS, "brainstormID", r.param("brainstormID"));
            ideas.removeIf(i -> i.get("studentID").equals(r.param("userID")));
            java.util.Collections.shuffle(ideas);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> i : ideas.subList(0, Math.min(5, ideas.size()))) {
                out.add(map("itemId", i.get("recordID"), "sequence", 0, "content", i.get("userAnswer")));
            }
            return map("code", "1", "answerList", out);
        });
        // a student's ranking, best first ("id,id,"); the first of n ideas earns n points, the last one
        s.route("/mobile/LESSON_BRAIN_STORM_SORT_RANDOM_FIVE_ANSWER.shtm", r -> {
            if (!signed(st, r.param("pkey"), "1" + r.param("version"), r.param("time") + r.param("brainstormID") + r.param("prepareID") + k3)) {
                return err("0", "pkey error");
            }
            Map<String, Object> a = find(ACTIVITIES, "detailID", r.param("brainstormID"));
            if (a == null || !"2".equals(a.get("curState"))) return err("0", "评分未开始或已结束");
            List<String> order = new ArrayList<>();
            for (String id : r.param("itemSequence", "").split(",")) {
                Map<String, Object> i = find(IDEAS, "recordID", id.trim());
                if (i == null || !a.get("detailID").equals(i.get("brainstormID")) || i.get("studentID").equals(r.param("userID"))) {
                    return err("0", "no such idea");
                }
                order.add(id.trim());
            }
            SORTS.removeIf(x -> x.get("brainstormID").equals(a.get("detailID")) && x.get("userID").equals(r.param("userID")));
            SORTS.add(map("brainstormID", a.get("detailID"), "userID", r.param("userID"), "order", order));
            return map("code", "1", "msg", "提交成功", "messageBody", JSON.toJSONString(map("type", "tnfb_sortAnswer", "brainstormID", a.get("detailID"))));
        });
        // how many of the class ranked so far
        s.route("/mobile/LESSON_BRAIN_STORM_GET_SCORE_NUMBER.shtm", r -> {
            if (!signed(st, r.param("pkey"), "1" + r.param("version"), r.param("time") + r.param("brainstormID") + k3)) return err("0", "pkey error");
            Map<String, Object> a = find(ACTIVITIES, "detailID", r.param("brainstormID"));
            if (a == null) return err("0", "no such brainstorm");
            return map("code", "1", "scoreStudentNum", String.valueOf(Store.all(SORTS, "brainstormID", a.get("detailID")).size()),
                    "classStudentNum", String.valueOf(pupils(st, lessonOf((String) a.get("prepareID")).get("classID")).size()));
        });
        // a like (1) or its withdrawal (0)
        s.route("/mobile/LESSON_BRAIN_STORM_SUPPORT_TO_CONTENT.shtm", r -> {
            if (!signed(st, r.param("pkey"), "1" + r.param("version"), r.param("time") + r.param("recordID") + k3)) return err("0", "pkey error");
            Map<String, Object> i = find(IDEAS, "recordID", r.param("recordID"));
            if (i == null) return err("0", "no such idea");
            @SuppressWarnings("unchecked") List<Object> likes = (List<Object>) i.get("likes");
            likes.remove(r.param("userID"));
            if ("1".equals(r.param("operateType"))) likes.add(r.param("userID"));
            return map("code", "1", "msg", "1".equals(r.param("operateType")) ? "点赞成功" : "已取消点赞", "messageBody",
                    JSON.toJSONString(map("type", "tnfb_praised", "brainstormID", i.get("brainstormID"))));
        });
        // the teacher sticks (1) or unsticks (0) an idea
        s.route("/mobile/LESSON_BRAIN_STORM_STICK_ANSWER.shtm", r -> {
            if (!signed(st, r.param("pkey"), "1" + r.param("version"), r.param("time") + r.param("recordID") + k3)) return err("0", "pkey error");
            Map<String, Object> i = find(IDEAS, "recordID", r.param("recordID")), u = find(st.users, "uid", r.param("userID"));
            if (i == null) return err("0", "no such idea");
            if (u == null || !"1".equals(u.get("role"))) return err("0", "只有老师可以置顶");
            i.put("top", "1".equals(r.param("operateType")) ? "1" : "0");
            return map("code", "1", "msg", "1".equals(i.get("top")) ? "置顶成功" : "已取消置顶", "messageBody",
                    JSON.toJSONString(map("type", "tnfb_setTop", "brainstormID", i.get("brainstormID"))));
        });
    }

    private static void groupTask(SchoolServer s, Store st, String k3) {
        // the groups of a group task: size, members, whether they answered, their score
        s.route("/mobile/LESSON_GROUPTASK_GET_GROUP_INFO.shtm", r -> {
            if (!signed(st, r.param("pkey"), r.param("userID") + r.param("taskID") + r.param("prepareID", "") + "1" + r.param("version")
                    + r.param("time") + k3, "")) return err("0", "pkey error");
            Map<String, Object> a = find(ACTIVITIES, "detailID", r.param("taskID"));
            if (a == null || !"3".equals(a.get("type"))) return err("0", "no such group task");
            String scope = scope(r);
            List<Object> groups = new ArrayList<>();
            java.util.Set<Object> scorers = new java.util.HashSet<>();
            for (int g = 1; g <= GROUPS; g++) {
                Map<String, Object> answer = groupAnswer(a.get("detailID"), scope, String.valueOf(g));
                if (answer != null) scorers.addAll(((Map<?, ?>) answer.get("scores")).keySet());
                String score = answer == null ? "" : groupScore(st, answer);
                groups.add(map("groupNo", String.valueOf(g), "groupStudent", String.valueOf(GROUP_MAX),
                        "userNum", String.valueOf(members(a.get("detailID"), scope, String.valueOf(g)).size()),
                        "isAnswer", answer == null ? "0" : "1", "groupScore", score, "setCoins", score.isEmpty() ? "0" : score));
            }
            return map("code", "1", "theme", a.get("theme"), "instructions", "Work in groups of two; one of you hands in the group's answer.",
                    "limitTime", a.get("limitMinute"), "beginTime", a.get("beginTime"), "teacherScorePercent", TEACHER_PERCENT,
                    "groupScoreNum", String.valueOf(scorers.size()), "groupUserNum", String.valueOf(Store.all(MEMBERS, "taskID", a.get("detailID"))
                    .stream().filter(m -> scope.equals(m.get("scope"))).count()), "resultList", groups);
        });
        // without toGroup: the group the student is in; with it: the student joins it, or the teacher moves the student there
        s.route("/mobile/LESSON_GROUPTASK_MOVE_STU_TONEW_GROUP.shtm", r -> {
            if (!signed(st, r.param("pkey"), r.param("userID") + r.param("studentNo") + "1" + r.param("version") + r.param("time") + k3, "")) {
                return err("0", "pkey error");
            }
            Map<String, Object> a = find(ACTIVITIES, "detailID", r.param("taskID")), u = find(st.users, "uid", r.param("userID"));
            if (a == null || u == null) return err("0", "no such group task");
            String scope = scope(r), to = r.param("toGroup", "");
            Map<String, Object> member = null;
            for (Map<String, Object> m : members(a.get("detailID"), scope, null)) if (m.get("studentNo").equals(r.param("studentNo"))) member = m;
            String from = member == null ? "" : (String) member.get("groupNo");
            if (to.isEmpty()) {
                if (member == null) return err("0", "未加入小组");
            } else {
                if (!r.param("userID").equals(r.param("studentNo")) && !"1".equals(u.get("role"))) return err("0", "只有老师可以调整小组");
                if (r.param("prepareID") != null && !"1".equals(a.get("curState"))) return err("0", "活动未开始或已结束");
                if (!to.matches("[1-" + GROUPS + "]") || to.equals(from)) return err("0", "no such group");
                if (members(a.get("detailID"), scope, to).size() >= GROUP_MAX) return err("0", "当前小组已满员");
                if (member == null) {
                    member = map("taskID", a.get("detailID"), "scope", scope, "studentNo", r.param("studentNo"));
                    MEMBERS.add(member);
                }
                member.put("groupNo", to);
            }
            String now = (String) member.get("groupNo");
            return map("code", "1", "msg", to.isEmpty() ? "" : from.isEmpty() ? "加入成功" : "调整成功", "messageBody", map("type", "fz_changeGroup",
                    "taskID", a.get("detailID"), "studentNo", r.param("studentNo"), "fromGroup", from, "toGroup", now,
                    "toGroupNum", String.valueOf(members(a.get("detailID"), scope, now).size())));
        });
        // a group's members
        s.route("/mobile/LESSON_GROUPTASK_GET_GROUP_MEMBER.shtm", r -> {
            if (!signed(st, r.param("pkey"), r.param("userID") + r.param("taskID") + "1" + r.param("version") + r.param("time") + k3, "")) {
                return err("0", "pkey error");
            }
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : members(r.param("taskID"), scope(r), r.param("groupNo"))) {
                Map<String, Object> u = find(st.users, "uid", m.get("studentNo")), k = find(st.classes, "classID", u.get("classID"));
                out.add(map("userID", u.get("uid"), "username", u.get("name"), "classID", u.get("classID"), "className", k.get("className"),
                        "sex", u.get("sex"), "iconurl", "", "taskID", m.get("taskID"), "getCoins", "0"));
            }
            return map("code", "1", "memberNum", String.valueOf(out.size()), "memberList", out);
        });
        // the group's answer, its comment count and its score
        s.route("/mobile/LESSON_GROUPTASK_GET_GROUP_SUBMIT_CONTENT.shtm", r -> {
            if (!signed(st, r.param("pkey"), r.param("userID") + r.param("taskID") + "1" + r.param("version") + r.param("time") + k3, "")) {
                return err("0", "pkey error");
            }
            Map<String, Object> answer = groupAnswer(r.param("taskID"), scope(r), r.param("groupNo"));
            if (answer == null) return map("code", "1", "userAnswer", "", "recordNum", "0");
            return map("code", "1", "recordID", answer.get("recordID"), "userAnswer", answer.get("userAnswer"), "recorder", answer.get("recorder"),
                    "recordNum", String.valueOf(Store.all(COMMENTS, "recordID", answer.get("recordID")).size()), "userScore", groupScore(st, answer));
        });
        // a member hands in the group's answer while the task runs; later only that member may change it
        s.route("/mobile/LESSON_GROUPTASK_UPDATE_CONTENT.shtm", r -> {
            if (!signed(st, r.param("pkey"), r.param("userID") + "1" + r.param("version") + r.param("time") + k3, "")) return err("0", "pkey error");
            Map<String, Object> a = find(ACTIVITIES, "detailID", r.param("taskID"));
            String scope = scope(r);
            if (a == null) return err("0", "no such group task");
            if (r.param("prepareID") != null && !"1".equals(a.get("curState"))) return err("0", "活动未开始或已结束");
            if (members(a.get("detailID"), scope, r.param("groupNo")).stream().noneMatch(m -> m.get("studentNo").equals(r.param("userID")))) {
                return err("0", "您不在该小组");
            }
            if (r.param("userAnswer", "").trim().isEmpty()) return err("0", "提交内容不能为空");
            Map<String, Object> answer = groupAnswer(a.get("detailID"), scope, r.param("groupNo"));
            if (answer != null && !answer.get("recorder").equals(r.param("userID"))) return err("0", "答案只能由提交人修改");
            if (answer == null) {
                answer = map("recordID", String.valueOf(++nextRecord), "taskID", a.get("detailID"), "scope", scope, "groupNo", r.param("groupNo"),
                        "recorder", r.param("userID"), "scores", new java.util.concurrent.ConcurrentHashMap<String, Integer>());
                GROUP_ANSWERS.add(answer);
            }
            answer.put("userAnswer", r.param("userAnswer"));
            return map("code", "1", "msg", "提交成功", "messageBody", JSON.toJSONString(map("type", "fz_content_change", "taskID", a.get("detailID"),
                    "groupNo", r.param("groupNo"), "prepareID", r.param("prepareID", ""))));
        });
        // while scoring, the teacher or a student of another group that answered scores a group's answer (0 to 100)
        s.route("/mobile/LESSON_GROUPTASK_REPORT_TEA_STU_SCORE.shtm", r -> {
            if (!signed(st, r.param("pkey"), r.param("userID") + "1" + r.param("version") + r.param("time") + k3, "")) return err("0", "pkey error");
            Map<String, Object> a = find(ACTIVITIES, "detailID", r.param("taskID")), answer = find(GROUP_ANSWERS, "recordID", r.param("recordID"));
            Map<String, Object> u = find(st.users, "uid", r.param("userID"));
            if (a == null || answer == null || u == null || !a.get("detailID").equals(answer.get("taskID"))) return err("0", "no such answer");
            if (!"2".equals(a.get("curState"))) return err("0", "评分未开始或已结束");
            boolean teacher = "1".equals(u.get("role"));
            if (!teacher && members(a.get("detailID"), answer.get("scope"), (String) answer.get("groupNo")).stream().anyMatch(m -> m.get("studentNo").equals(u.get("uid")))) {
                return err("0", "不能给自己的小组评分");
            }
            int score;
            try {
                score = Integer.parseInt(r.param("score", ""));
            } catch (NumberFormatException e) {
                return err("0", "请输入0至100以内的分数");
            }
            if (score < 0 || score > 100) return err("0", "请输入0至100以内的分数");
            @SuppressWarnings("unchecked") Map<String, Integer> scores = (Map<String, Integer>) answer.get("scores");
            scores.put((String) u.get("uid"), score);
            return map("code", "1", "msg", "评分成功", "messageBody", JSON.toJSONString(map("type", "fz_score", "taskID", a.get("detailID"),
                    "fromGroup", answer.get("groupNo"), "isTeacher", teacher ? "1" : "0", "score", String.valueOf(score), "prepareID", r.param("prepareID", ""))));
        });
        // a comment on a group's answer, or a reply to one (parentID)
        s.route("/mobile/LESSON_GROUPTASK_POST_NEW_COMMENT.shtm", r -> {
            if (!signed(st, r.param("pkey"), r.param("userID") + r.param("recordID") + "1" + r.param("version") + r.param("time") + k3, "")) {
                return err("0", "pkey error");
            }
            Map<String, Object> answer = find(GROUP_ANSWERS, "recordID", r.param("recordID"));
            if (answer == null) return err("0", "no such answer");
            if (r.param("content", "").trim().isEmpty()) return err("0", "请输入评论内容");
            String parent = r.param("parentID", "");
            if (!parent.isEmpty() && find(COMMENTS, "commentID", parent) == null) return err("0", "no such comment");
            COMMENTS.add(map("commentID", String.valueOf(++nextRecord), "recordID", answer.get("recordID"), "parentID", parent,
                    "userID", r.param("userID"), "content", r.param("content")));
            return map("code", "1", "msg", "评论成功", "messageBody", JSON.toJSONString(map("type", "fz_comment", "taskID", answer.get("taskID"),
                    "groupNo", answer.get("groupNo"))));
        });
        // the comments on a group's answer, each with its replies
        s.route("/mobile/LESSON_GROUPTASK_GET_MEMBER_COMMENT_LIST.shtm", r -> {
            if (!signed(st, r.param("pkey"), r.param("userID") + r.param("taskID") + r.param("groupNo") + "1" + r.param("version") + r.param("time") + k3, "")) {
                return err("0", "pkey error");
            }
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : Store.all(COMMENTS, "recordID", r.param("recordID"))) {
                if (!"".equals(c.get("parentID"))) continue;
                List<Object> replies = new ArrayList<>();
                for (Map<String, Object> re : Store.all(COMMENTS, "parentID", c.get("commentID"))) {
                    replies.add(map("commentID", re.get("commentID"), "parentID", c.get("commentID"), "recordID", re.get("recordID"),
                            "userID", re.get("userID"), "userName", find(st.users, "uid", re.get("userID")).get("name"), "iconurl", "",
                            "replyUserName", find(st.users, "uid", c.get("userID")).get("name"), "content", re.get("content")));
                }
                out.add(map("commentID", c.get("commentID"), "recordID", c.get("recordID"), "userID", c.get("userID"),
                        "userName", find(st.users, "uid", c.get("userID")).get("name"), "iconurl", "", "content", c.get("content"), "commentList", replies));
            }
            return map("code", "1", "resultList", out);
        });
    }

    private static void randomAsk(SchoolServer s, Store st, String k3) {
        // a student of the lesson's class, drawn at random for its teacher
        s.route("/mobile/LESSON_RANDOM_ASK_SHAKESTUDENT.shtm", r -> {
            if (!signed(st, r.param("pkey"), r.param("userID") + "1" + r.param("version") + r.param("time") + k3, "")) return err("0", "pkey error");
            List<Map<String, Object>> class_ = classOfTeacher(st, r.param("syllabusID"), r.param("userID"));
            if (class_ == null || class_.isEmpty()) return err("0", "no such lesson");
            Map<String, Object> m = student(st, class_.get(new java.util.Random().nextInt(class_.size())), r.param("syllabusID"));
            m.put("code", "1");
            return m;
        });
        // the lesson's class, each with the coins given in this lesson
        s.route("/mobile/LESSON_RANDOM_ASK_SHAKE_ALL_STUDENT.shtm", r -> {
            if (!signed(st, r.param("pkey"), r.param("userID") + "1" + r.param("version") + r.param("time") + k3, "")) return err("0", "pkey error");
            List<Map<String, Object>> class_ = classOfTeacher(st, r.param("syllabusID"), r.param("userID"));
            if (class_ == null) return err("0", "no such lesson");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> u : class_) out.add(student(st, u, r.param("syllabusID")));
            return map("code", "1", "allstudentList", out);
        });
        // the teacher gives the picked student coins (1 to 5); the student gets a push
        s.route("/mobile/task/giveShakeCoin.shtm", r -> {
            if (!StartRoutes.tokenValid(st, r.param("token")) || !SchoolServer.md5(r.param("userID") + r.param("syllabusID") + r.param("platformSource")
                    + r.param("version") + r.param("time") + k3 + r.param("token")).equals(r.param("pkey"))) return err("101", "key expired");
            List<Map<String, Object>> class_ = classOfTeacher(st, r.param("syllabusID"), r.param("userID"));
            Map<String, Object> u = find(st.users, "uid", r.param("studentID"));
            if (class_ == null || u == null || !class_.contains(u)) return err("0", "no such student");
            if (!r.param("coins", "").matches("[1-5]")) return err("0", "金豆数量为1至5个");
            SHAKE_COINS.add(map("syllabusID", r.param("syllabusID"), "studentID", u.get("uid"), "coins", Integer.parseInt(r.param("coins"))));
            PUSHES.add(map("userID", u.get("uid"), "extra", JSON.toJSONString(map("action", "zygj", "data", JSON.toJSONString(map("action", "zygj",
                    "type", "jpush_action_shakeCoins", "userCoins", r.param("coins")))))));
            return map("code", "1", "msg", "奖励成功");
        });
    }

    private static void partake(SchoolServer s, Store st, String k3) {
        // who of the class answered a questionnaire
        s.route("/mobile/questionnaire/getQuenaireStudent.shtm", r -> {
            if (!signed(st, r.param("pkey"), r.param("actID") + "1" + r.param("version") + r.param("time") + k3, "")) return err("0", "pkey error");
            return partakers(st, r.param("actID"), "1", u -> Store.all(VOTE_ANSWERS, "actID", r.param("actID")).stream().anyMatch(x -> u.equals(x.get("userID"))));
        });
        // who of the class posted an idea to a brainstorm
        s.route("/mobile/brainstorm/getStudentInfo.shtm", r -> {
            if (!signed(st, r.param("pkey"), "1" + r.param("version"), r.param("time") + r.param("brainstormID") + k3)) return err("0", "pkey error");
            return partakers(st, r.param("brainstormID"), "2", u -> Store.all(IDEAS, "brainstormID", r.param("brainstormID")).stream().anyMatch(x -> u.equals(x.get("studentID"))));
        });
        // who of the class handed in an in-class test
        s.route("/mobile/classroom/qz/sceneteach/getStudentInfo.shtm", r -> {
            if (!signed(st, r.param("pkey"), "1" + r.param("version"), r.param("time") + r.param("sceneTeachID") + k3)) return err("0", "pkey error");
            return partakers(st, r.param("sceneTeachID"), "4", u -> Store.all(TEST_HANDINS, "actID", r.param("sceneTeachID")).stream().anyMatch(x -> u.equals(x.get("userID"))));
        });
        // who of a task's class answered it: the task part's list of its class (PrepareRoutes), asked by the task's results
        s.route("/mobile/dailyTask/getDailyTaskStudent.shtm", r -> s.registered("/mobile/TASK_GET_TASK_STUDENT_JOIN_INFO.shtm").handle(r));
        // who of the class scored: ranked a brainstorm's ideas (type 1) or graded a group's answer (type 2)
        s.route("/mobile/brainstorm/getMarkStudentInfo.shtm", r -> {
            if (!signed(st, r.param("pkey"), "1" + r.param("version"), r.param("time") + r.param("detailID") + k3)) return err("0", "pkey error");
            String id = r.param("detailID");
            return "1".equals(r.param("type")) ? partakers(st, id, "2", u -> Store.all(SORTS, "brainstormID", id).stream().anyMatch(x -> u.equals(x.get("userID"))))
                    : partakers(st, id, "3", u -> GROUP_ANSWERS.stream().anyMatch(a -> id.equals(a.get("taskID")) && ((Map<?, ?>) a.get("scores")).containsKey(u)));
        });
    }

    private static void lessonTest(SchoolServer s, Store st, String k3) {
        // an in-class test's questions: a lesson's test here, any other through the route registered before it (the exam part's)
        String detail = "/mobile/GET_SCENE_TEACH_DETAIL.shtm";
        SchoolServer.Route earlier = s.registered(detail);
        s.route(detail, r -> {
            Map<String, Object> a = find(ACTIVITIES, "detailID", r.param("sceneTeachID"));
            if (a == null || !"4".equals(a.get("type"))) return earlier == null ? err("0", "no such test") : earlier.handle(r);
            if (!StartRoutes.signedWithToken(st, r.param("pkey"), r.param("sceneTeachID") + r.param("platformSource") + r.param("version")
                    + "PERSONAL_KEY_PLACEHOLDER")) return err("101", "key expired");
            Map<String, Object> c = find(st.courses, "courseID", lessonOf((String) a.get("prepareID")).get("courseID"));
            List<Object> qs = new ArrayList<>();
            for (Map<String, Object> e : TEST_PAPER) {
                Map<String, Object> q = QuestionBank.question((String) e.get("questionID"));
                List<Object> options = new ArrayList<>();
                for (Object o : (List<?>) q.get("options")) {
                    options.add(map("questionID", q.get("questionID"), "quesValue", ((Map<?, ?>) o).get("value"),
                            "quesOption", ((Map<?, ?>) o).get("content"), "sequence", options.size() + 1));
                }
                qs.add(map("questionID", q.get("questionID"), "parentID", "0", "quesType", q.get("quesTypeID"), "quesViewType", "1",
                        "viewTypeName", q.get("quesTypeName"), "content", q.get("content"), "rightAnswer", q.get("answer"),
                        "analysis", q.get("analysis"), "score", String.valueOf(e.get("score")), "splitScore", "0", "optionList", options));
            }
            return map("code", "1", "courseID", c.get("courseID"), "cwID", c.get("cwID"), "sceneTeachID", a.get("detailID"),
                    "sceneTeachName", a.get("theme"), "sceneTeachTime", a.get("limitMinute"), "scenTeacheDesc", "Two questions, ten minutes.",
                    "showAnswer", "1", "questionsList", qs);
        });
        // while it runs: how many of the class handed in
        s.route("/mobile/LESSON_GET_LESSONTEST_GOING_INFO.shtm", r -> {
            if (!StartRoutes.signedWithToken(st, r.param("pkey"), r.param("sceneTeachID") + "1" + k3 + r.param("version"))) return err("0", "pkey error");
            Map<String, Object> a = find(ACTIVITIES, "detailID", r.param("sceneTeachID"));
            if (a == null || !"4".equals(a.get("type"))) return err("0", "no such test");
            return map("code", "1", "joinNum", String.valueOf(Store.all(TEST_HANDINS, "actID", a.get("detailID")).size()),
                    "totalNum", String.valueOf(pupils(st, lessonOf((String) a.get("prepareID")).get("classID")).size()),
                    "beginTime", a.get("beginTime"), "limitMinute", a.get("limitMinute"), "currentDate", Store.time(0, null));
        });
        // the results page: who handed in with their scores, and how many got each question right
        s.route("/mobile/LESSON_GET_LESSONTEST_RESULT_H5.shtm", r -> {
            if (!signed(st, r.param("pkey"), r.param("sceneTeachID") + "1" + r.param("version") + k3, r.param("time"))) return "<html><body>pkey error</body></html>";
            Map<String, Object> a = find(ACTIVITIES, "detailID", r.param("sceneTeachID"));
            if (a == null || !"4".equals(a.get("type"))) return "<html><body>no such test</body></html>";
            List<Map<String, Object>> handins = Store.all(TEST_HANDINS, "actID", a.get("detailID"));
            StringBuilder page = new StringBuilder("<html><body><h3>" + a.get("theme") + "</h3><p>handed in " + handins.size() + "/"
                    + pupils(st, lessonOf((String) a.get("prepareID")).get("classID")).size() + "</p><ul>");
            for (Map<String, Object> h : handins) {
                @SuppressWarnings("unchecked") Map<String, String> answers = (Map<String, String>) h.get("answers");
                page.append("<li>").append(find(st.users, "uid", h.get("userID")).get("name")).append(": ")
                        .append(QuestionBank.score(TEST_PAPER, answers)).append("</li>");
            }
            page.append("</ul><ol>");
            for (Map<String, Object> e : TEST_PAPER) {
                long right = handins.stream().filter(h -> QuestionBank.rightCount(List.of(e), (Map<String, String>) h.get("answers")) == 1).count();
                page.append("<li>").append(right).append(" right</li>");
            }
            return page.append("</ol></body></html>").toString();
        });
    }

    /** The class of an activity's lesson, each student joined or not. */
    private static Object partakers(Store st, String detailID, String type, java.util.function.Predicate<Object> joined) {
        Map<String, Object> a = find(ACTIVITIES, "detailID", detailID);
        if (a == null || !type.equals(a.get("type"))) return err("0", "no such activity");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> u : pupils(st, lessonOf((String) a.get("prepareID")).get("classID"))) {
            out.add(map("studentUid", u.get("uid"), "studentNo", u.get("username"), "studentName", u.get("name"), "studentIcon", "",
                    "classID", u.get("classID"), "className", find(st.classes, "classID", u.get("classID")).get("className"),
                    "isJoin", joined.test(u.get("uid")) ? "1" : "0", "getCoins", "0"));
        }
        return map("code", "1", "studentList", out);
    }

    /** The class of a lesson (syllabusID) that the user teaches; null when it is not the user's lesson. */
    private static List<Map<String, Object>> classOfTeacher(Store st, String syllabusID, String uid) {
        Map<String, Object> l = find(SignRoutes.LESSONS, "syllabusID", syllabusID);
        if (l == null || !uid.equals(find(st.courses, "courseID", l.get("courseID")).get("teacherID"))) return null;
        return pupils(st, l.get("classID"));
    }

    private static Map<String, Object> student(Store st, Map<String, Object> u, String syllabusID) {
        int coins = 0;
        for (Map<String, Object> c : Store.all(SHAKE_COINS, "studentID", u.get("uid"))) if (c.get("syllabusID").equals(syllabusID)) coins += (Integer) c.get("coins");
        return map("userID", u.get("uid"), "username", u.get("username"), "fullname", u.get("name"), "iconurl", "", "classID", u.get("classID"),
                "className", find(st.classes, "classID", u.get("classID")).get("className"), "getCoins", String.valueOf(coins));
    }

    /** A group task's scope: the task (dailyTaskID) it runs in, else the lesson (prepareID). */
    private static String scope(SchoolServer.Req r) {
        return r.param("dailyTaskID", "").isEmpty() ? r.param("prepareID", "") : "task" + r.param("dailyTaskID");
    }

    /** The members of a group task's group (all groups: null). */
    private static List<Map<String, Object>> members(Object taskID, Object scope, String groupNo) {
        List<Map<String, Object>> out = Store.all(MEMBERS, "taskID", taskID);
        out.removeIf(m -> !m.get("scope").equals(scope) || groupNo != null && !groupNo.equals(m.get("groupNo")));
        return out;
    }

    private static Map<String, Object> groupAnswer(Object taskID, Object scope, Object groupNo) {
        for (Map<String, Object> g : GROUP_ANSWERS) {
            if (g.get("taskID").equals(taskID) && g.get("scope").equals(scope) && g.get("groupNo").equals(groupNo)) return g;
        }
        return null;
    }

    /** A group's score: the teacher's with its share, the students' average with the rest; "" before anyone scored. */
    private static String groupScore(Store st, Map<String, Object> answer) {
        Integer teacher = null;
        List<Integer> students = new ArrayList<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) answer.get("scores")).entrySet()) {
            if ("1".equals(find(st.users, "uid", e.getKey()).get("role"))) teacher = (Integer) e.getValue(); else students.add((Integer) e.getValue());
        }
        double avg = students.stream().mapToInt(Integer::intValue).average().orElse(-1);
        if (teacher == null) return avg < 0 ? "" : String.valueOf(Math.round(avg));
        return String.valueOf(avg < 0 ? teacher : Math.round(teacher * TEACHER_PERCENT / 100.0 + avg * (100 - TEACHER_PERCENT) / 100.0));
    }

    /** The points an idea earned from the students' rankings. */
    private static int points(Map<String, Object> idea) {
        int sum = 0;
        for (Map<String, Object> sort : Store.all(SORTS, "brainstormID", idea.get("brainstormID"))) {
            List<?> order = (List<?>) sort.get("order");
            if (order.contains(idea.get("recordID"))) sum += order.size() - order.indexOf(idea.get("recordID"));
        }
        return sum;
    }

    /** The classroom websocket goes down, its phones cut off; the next address asked for starts a new one. */
    public static synchronized void dropSocket() throws InterruptedException {
        if (socket != null) socket.stop(1000);
        socket = null;
    }

    /** The classroom websocket, started with the server on a free port. */
    private static synchronized ClassroomSocket socket() {
        if (socket == null) {
            socket = new ClassroomSocket();
            socket.start();
        }
        return socket;
    }

    /** An activity of a prepared lesson, or one of the bank's (PrepareRoutes), as its detail pages read it. */
    private static Map<String, Object> activityOf(String id) {
        Map<String, Object> a = find(ACTIVITIES, "detailID", id), b = find(PrepareRoutes.BANK, "resourceID", id);
        if (a != null || b == null || !"2".equals(b.get("kind"))) return a;
        return map("detailID", id, "type", b.get("type"), "theme", b.get("theme"), "limitMinute", b.get("limitMinute"));
    }

    /** A running questionnaire's count: who answered of the lesson's class. */
    private static Map<String, Object> going(Store st, Map<String, Object> a) {
        return map("type", "tpwj_submited_student_num", "actID", a.get("detailID"), "detailID", a.get("detailID"),
                "submitNum", String.valueOf(Store.all(VOTE_ANSWERS, "actID", a.get("detailID")).size()),
                "studentTotal", String.valueOf(pupils(st, lessonOf((String) a.get("prepareID")).get("classID")).size()),
                "startTime", a.get("beginTime"), "limitMinute", a.get("limitMinute"));
    }

    /** The lesson (of SignRoutes) that a prepareID belongs to. */
    static Map<String, Object> lessonOf(String prepareID) {
        for (Map.Entry<String, String> e : PREPARED.entrySet()) {
            if (e.getValue().equals(prepareID)) return find(SignRoutes.LESSONS, "syllabusID", e.getKey());
        }
        return null;
    }

    /** A prepared lesson's activities with how many of its class joined. */
    private static List<Object> activities(Store st, String prepareID) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : Store.all(ACTIVITIES, "prepareID", prepareID)) {
            Map<String, Object> row = new LinkedHashMap<>(a);
            row.put("joinNum", String.valueOf(Store.all(VOTE_ANSWERS, "actID", a.get("detailID")).size()));
            row.put("currentTime", Store.time(0, null));
            out.add(row);
        }
        return out;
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
