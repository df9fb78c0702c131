// The school server stand-in's in-class tests (随堂测): a teacher composes one from the question bank, pushes it to
// classes, follows who has joined while it runs, and reads its statistics. Tests live in TeacherExamRoutes.Work.
package schoolserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static schoolserver.SchoolServer.md5;
import static schoolserver.StartRoutes.err;
import static schoolserver.StartRoutes.signedWithToken;
import static schoolserver.Store.find;
import static schoolserver.Store.map;
import static schoolserver.TeacherExamRoutes.ids;

final class InClassTestRoutes {

    /** What the exam requests join into their signatures in place of a key. */
    private static final String KEY = "PERSONAL_KEY_PLACEHOLDER";

    private InClassTestRoutes() {
    }

    /** An unpushed test and one running in class 11 for ten minutes, which Han Mei has handed in. */
    static void seed(TeacherExamRoutes.Work w) {
        w.scenes.add(scene("601", "Vertex form check", "301", QuestionBank.ids("301", 1, 3), "10"));
        Map<String, Object> running = scene("602", "Roots quick test", "301", QuestionBank.ids("301", 5, 3), "10");
        push(running, List.of("11"), Store.time(-3 * 60_000L, null));
        TeacherExamRoutes.hand(running, "1002", Map.of("301005", "B", "301006", "A", "301007", "B"), 90);
        w.scenes.add(0, running);
    }

    private static Map<String, Object> scene(String id, String name, String courseID, List<Map<String, Object>> questions, String minutes) {
        Map<String, Object> s = TeacherExamRoutes.paper(id, name, courseID, List.of(), null, null, questions);
        s.putAll(map("sceneTeachID", id, "sceneTeachTime", minutes, "scenTeacheDesc", "", "actTypeID", "", "isPublic", "0"));
        return s;
    }

    @SuppressWarnings("unchecked")
    private static void push(Map<String, Object> scene, List<String> classIDs, String at) {
        List<String> held = (List<String>) scene.get("classIDs");
        for (String id : classIDs) if (!held.contains(id)) held.add(id);
        if (scene.get("startTime") == null) scene.put("startTime", at);
    }

    /** "1" not pushed, "2" running, "0" pushed and over. */
    static String pushStatus(Map<String, Object> scene) {
        if (scene.get("startTime") == null) return "1";
        String end = Store.time(-Long.parseLong((String) scene.get("sceneTeachTime")) * 60_000L, null);
        return end.compareTo((String) scene.get("startTime")) < 0 ? "2" : "0";
    }

    static void register(SchoolServer s, TeacherExamRoutes.Work w) {
        Store st = s.store;
        s.route("/mobile/GET_CHAPTER_POINT.shtm", r -> teacher(st, r, r.param("userID") + r.param("courseID") + r.param("time") + KEY, u -> {
            Map<String, Object> c = ownCourse(st, u, r.param("courseID"));
            if (c == null) return err("0", "no such course");
            List<Object> chapters = new ArrayList<>(), types = new ArrayList<>();
            for (Map<String, Object> ch : QuestionBank.chapters(r.param("courseID"))) {
                chapters.add(map("chapterID", ch.get("chapterID"), "chapterName", ch.get("chapterName"), "pointData", ch.get("points")));
            }
            for (String t : QuestionBank.types(r.param("courseID"))) {
                types.add(map("quesTypeID", t, "quesTypeName", QuestionBank.TYPE_NAMES[Integer.parseInt(t)]));
            }
            return map("code", "1", "chapterData", chapters, "quesTypeData", types);
        }));
        s.route("/mobile/GET_QUESTION_LIST.shtm", r -> teacher(st, r, r.param("courseID") + KEY, u -> {
            if (ownCourse(st, u, r.param("courseID")) == null) return err("0", "no such course");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> q : QuestionBank.questions(r.param("courseID"))) {
                if (!matches(r.param("chapterID"), q.get("chapterID")) || !matches(r.param("pointID"), q.get("pointID"))
                        || !matches(r.param("quesTypeID"), String.valueOf(q.get("quesTypeID")))) continue;
                list.add(question(w, q, list.size() + 1));
            }
            int from = Math.max(1, Integer.parseInt(r.param("startRow", "1"))) - 1;
            int to = Math.min(list.size(), from + Integer.parseInt(r.param("num", "20")));
            return map("code", "1", "questionsList", from < to ? list.subList(from, to) : List.of());
        }));
        s.route("/mobile/GET_NEWTEST_URL.shtm", r -> teacher(st, r, r.param("userID") + r.param("questionIDs") + "1" + KEY, u -> save(st, w, r, u)));
        s.route("/mobile/GET_SCENE_TEACH_DETAIL.shtm", r -> {
            Map<String, Object> u = find(st.users, "uid", r.param("userID"));
            if (u == null || !signedWithToken(st, r.param("pkey"), r.param("sceneTeachID") + r.param("platformSource") + r.param("version") + KEY)) {
                return err("101", "key expired");
            }
            Map<String, Object> scene = visible(st, w, u, r.param("sceneTeachID"));
            return scene == null ? err("0", "no such test") : detail(st, w, scene);
        });
        s.route("/mobile/GET_USER_SCENE_LIST.shtm", r -> teacher(st, r, r.param("flag") + r.param("userID") + KEY, u -> {
            List<Object> list = new ArrayList<>();
            boolean after = "0".equals(r.param("startSceneID", "0"));
            for (Map<String, Object> scene : w.scenes) {
                if (!after) {
                    after = scene.get("sceneTeachID").equals(r.param("startSceneID"));
                    continue;
                }
                if (!u.get("uid").equals(TeacherExamRoutes.course(st, scene).get("teacherID"))) continue;
                if (!r.param("pushStatus", pushStatus(scene)).equals(pushStatus(scene))) continue;
                if (list.size() < Integer.parseInt(r.param("num", "10"))) list.add(listed(st, scene));
            }
            return map("code", "1", "userSceneList", list);
        }));
        s.route("/mobile/OPERATE_SCENE_TEACH.shtm", r -> teacher(st, r, r.param("userID") + r.param("sceneTeachID") + r.param("platformSource") + KEY,
                u -> operate(st, w, r, u)));
        s.route("/mobile/COURSE_IN_TEST_DATA_INTERFACE.shtm", r -> {
            if (!signedWithToken(st, r.param("pkey"), r.param("sceneTeachID") + "1" + Store.PERSONAL_KEY3 + r.param("version"))) {
                return err("101", "key expired");
            }
            Map<String, Object> scene = find(w.scenes, "sceneTeachID", r.param("sceneTeachID"));
            if (scene == null || scene.get("startTime") == null) return err("0", "this test is not pushed");
            return map("code", "1", "msg", "", "currentDate", Store.time(0, null), "pushTime", scene.get("startTime"),
                    "sceneTeachTime", scene.get("sceneTeachTime"), "joinNum", String.valueOf(((List<?>) scene.get("records")).size()),
                    "totalNum", String.valueOf(TeacherExamRoutes.students(st, (List<?>) scene.get("classIDs")).size()));
        });
        // the statistics page: signed with the id, platformSource, version, key 3, the issued key, then the time
        s.route("/mobile/TEST_RESULT_CHECK.shtm", r -> {
            boolean signed = false;
            for (String t : st.tokens.keySet()) {
                signed |= StartRoutes.tokenValid(st, t) && md5(r.param("sceneTeachID") + r.param("platformSource") + r.param("version")
                        + Store.PERSONAL_KEY3 + t + r.param("time")).equals(r.param("pkey"));
            }
            Map<String, Object> scene = find(w.scenes, "sceneTeachID", r.param("sceneTeachID"));
            if (!signed) return "<html><body><p>key expired</p></body></html>";
            return scene == null ? "<html><body><p>no such test</p></body></html>"
                    : "<html><body>" + TeacherExamRoutes.statistics(st, scene) + "</body></html>";
        });
    }

    private static boolean matches(String wanted, Object value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }

    /** A request of a teacher, signed with the text and the issued key. */
    private static Object teacher(Store st, SchoolServer.Req r, String text, StartRoutes.UserRoute route) {
        Map<String, Object> u = find(st.users, "uid", r.param("userID"));
        if (u == null || !signedWithToken(st, r.param("pkey"), text)) return err("101", "key expired");
        return "1".equals(u.get("role")) ? route.handle(u) : err("0", "no such teacher");
    }

    private static Map<String, Object> ownCourse(Store st, Map<String, Object> u, String courseID) {
        Map<String, Object> c = find(st.courses, "courseID", courseID);
        return c != null && u.get("uid").equals(c.get("teacherID")) ? c : null;
    }

    /** A test its teacher owns, or one pushed to the student's class. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> visible(Store st, TeacherExamRoutes.Work w, Map<String, Object> u, String id) {
        Map<String, Object> scene = find(w.scenes, "sceneTeachID", id);
        if (scene == null) return null;
        return u.get("uid").equals(TeacherExamRoutes.course(st, scene).get("teacherID"))
                || ((List<String>) scene.get("classIDs")).contains(u.get("classID")) ? scene : null;
    }

    /** A bank question as the test screens read it: how often the teacher's tests used it, how many answered it, how many right. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> question(TeacherExamRoutes.Work w, Map<String, Object> q, int order) {
        Map<String, Object> entry = map("questionID", q.get("questionID"), "score", q.get("score"));
        int used = 0, answered = 0, right = 0;
        for (Map<String, Object> scene : w.scenes) {
            if (find((List<Map<String, Object>>) scene.get("questions"), "questionID", q.get("questionID")) == null) continue;
            used++;
            for (Map<String, Object> rec : (List<Map<String, Object>>) scene.get("records")) {
                String given = ((Map<String, String>) rec.get("answers")).get(q.get("questionID"));
                if (given == null) continue;
                answered++;
                if (QuestionBank.rightCount(List.of(entry), Map.of((String) q.get("questionID"), given)) > 0) right++;
            }
        }
        Map<String, Object> m = TeacherExamRoutes.editorQuestion(entry, order);
        m.putAll(map("quesAlready", String.valueOf(used), "quesCount", String.valueOf(answered), "quesRight", String.valueOf(right),
                "viewTypeName", q.get("quesTypeName"), "limitMinute", "60"));
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> detail(Store st, TeacherExamRoutes.Work w, Map<String, Object> scene) {
        List<Object> questions = new ArrayList<>();
        for (Map<String, Object> e : (List<Map<String, Object>>) scene.get("questions")) {
            questions.add(question(w, QuestionBank.question((String) e.get("questionID")), questions.size() + 1));
        }
        Map<String, Object> c = TeacherExamRoutes.course(st, scene);
        return map("code", "1", "courseID", c.get("courseID"), "cwID", c.get("cwID"), "sceneTeachID", scene.get("sceneTeachID"),
                "sceneTeachName", scene.get("paperName"), "sceneTeachTime", scene.get("sceneTeachTime"), "scenTeacheDesc", scene.get("scenTeacheDesc"),
                "showAnswer", scene.get("showAnswer"), "actTypeID", scene.get("actTypeID"), "isPublic", Integer.valueOf((String) scene.get("isPublic")),
                "pushStatus", pushStatus(scene), "questionsList", questions);
    }

    private static Map<String, Object> listed(Store st, Map<String, Object> scene) {
        return map("sceneTeachID", scene.get("sceneTeachID"), "sceneTeachName", scene.get("paperName"), "pushStatus", pushStatus(scene),
                "cwID", TeacherExamRoutes.course(st, scene).get("cwID"), "joinNum", String.valueOf(((List<?>) scene.get("records")).size()),
                "totalNum", String.valueOf(TeacherExamRoutes.students(st, (List<?>) scene.get("classIDs")).size()));
    }

    /** A new test (type 1) or changes to an unpushed one (type 2): its name, time, description and the bank's questions. */
    @SuppressWarnings("unchecked")
    private static Object save(Store st, TeacherExamRoutes.Work w, SchoolServer.Req r, Map<String, Object> u) {
        Map<String, Object> c = ownCourse(st, u, r.param("courseID"));
        if (c == null) return err("0", "no such course");
        String name = r.param("sceneTeachName", "");
        List<Map<String, Object>> questions = new ArrayList<>();
        for (String id : ids(r.param("questionIDs"))) {
            Map<String, Object> q = QuestionBank.question(id);
            if (q == null || !c.get("courseID").equals(id.substring(0, 3))) return err("0", "no such question");
            questions.add(map("questionID", id, "score", q.get("score")));
        }
        if (name.isEmpty() || questions.isEmpty()) return err("0", "name the test and choose its questions");
        if (!r.param("sceneTeachTime", "").matches("\\d+")) return err("0", "set the time to answer");
        Map<String, Object> scene;
        if ("2".equals(r.param("type"))) {
            scene = find(w.scenes, "sceneTeachID", r.param("sceneTeachID"));
            if (scene == null || !c.get("courseID").equals(scene.get("courseID")) || !"1".equals(pushStatus(scene))) {
                return err("0", "only an unpushed test of yours can change");
            }
            ((List<Map<String, Object>>) scene.get("questions")).clear();
            ((List<Map<String, Object>>) scene.get("questions")).addAll(questions);
            scene.put("paperName", name);
        } else {
            scene = scene(String.valueOf(w.nextId.incrementAndGet()), name, (String) c.get("courseID"), questions, "10");
            w.scenes.add(0, scene);
        }
        scene.putAll(map("sceneTeachTime", r.param("sceneTeachTime"), "scenTeacheDesc", r.param("scenTeacheDesc", ""),
                "actTypeID", r.param("actTypeID", ""), "isPublic", r.param("isPublic", "0")));
        return map("code", "1", "msg", "saved", "sceneTeachID", scene.get("sceneTeachID"));
    }

    /** type 1 pushes an unpushed test to classes, 2 forwards a test to more classes, 3 deletes it. */
    private static Object operate(Store st, TeacherExamRoutes.Work w, SchoolServer.Req r, Map<String, Object> u) {
        Map<String, Object> scene = find(w.scenes, "sceneTeachID", r.param("sceneTeachID"));
        if (scene == null || !u.get("uid").equals(TeacherExamRoutes.course(st, scene).get("teacherID"))) return err("0", "no such test");
        if ("3".equals(r.param("type"))) {
            w.scenes.remove(scene);
            return err("1", "deleted");
        }
        List<String> classIDs = ids(r.param("classIDs"));
        if (classIDs.isEmpty()) return err("0", "请选择班级");
        for (String id : classIDs) if (find(st.classes, "classID", id) == null) return err("0", "no such class");
        if ("1".equals(r.param("type")) && !"1".equals(pushStatus(scene))) return err("0", "this test is pushed already");
        if (!"1".equals(r.param("type")) && !"2".equals(r.param("type"))) return err("0", "no such operation");
        push(scene, classIDs, Store.time(0, null));
        return err("1", "1".equals(r.param("type")) ? "pushed" : "forwarded");
    }
}
