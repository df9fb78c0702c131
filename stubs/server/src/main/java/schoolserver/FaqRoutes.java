// The school server stand-in's endpoints of questions and answers: each course has a board (boardID) with its
// categories and its chapters' knowledge points; students ask on a board (text, uploaded images and a voice note),
// see and withdraw their unanswered questions and read a thread; teachers list the questions of their courses,
// answer or change an answer, and mark questions. The upload endpoint (FAQ_PICTURE_URL_INTERFACE) stores the bytes
// of each file and answers its address; the feedback screen uploads through it too.
package schoolserver;

import static schoolserver.SchoolServer.md5;
import static schoolserver.StartRoutes.err;
import static schoolserver.Store.find;
import static schoolserver.Store.map;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FaqRoutes {

    /** Questions: faqID, topicID (the thread), boardID, userID, title, content, askImgs, armPath, point, answer. */
    static final List<Map<String, Object>> FAQS = new CopyOnWriteArrayList<>();
    /** Uploaded files by path. */
    public static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT = new AtomicInteger();
    /** The app keys the clients join into an upload's securecode. */
    private static final String[] APP_KEYS = {"1813", "YOUR_APP_KEY", "APP_KEY_PLACEHOLDER", "YOUR_PERSONAL_ID"};
    private static final Pattern IMG = Pattern.compile("<img[^>]*src=\"([^\"]*)\"[^>]*>"),
            VOICE = Pattern.compile("<cdel_voice>(.*?)</cdel_voice>");

    private FaqRoutes() {
    }

    /** Puts the seeded questions back (tests call it after they posted). */
    public static void reseed() {
        FAQS.clear();
        NEXT.set(9000);
        Map<String, Object> a = ask("1001", "401", "Why is the vertex at -b/2a?", "I do not see where it comes from.", "1", "11");
        answer(a, "2001", "Complete the square: a(x+b/2a)^2 + c - b^2/4a.");
        ask("1001", "401", "What does the discriminant tell?", "b^2-4ac", "1", "12");
        ask("1002", "401", "How do I find the slope?", "From two points.", "2", "21");
        ask("1001", "403", "Is weight a force?", "", "1", "11");
        Map<String, Object> t = ask("1002", "401", "Why is option C wrong?", "The axis is x=2.", "1", "11");
        t.putAll(map("siteCourseID", "301", "QNo", "7"));
        answer(t, "2001", "Option C mixes up the sign of b.");
    }

    static Map<String, Object> ask(String uid, String boardID, String title, String content, String chapter, String point) {
        int id = NEXT.incrementAndGet();
        Map<String, Object> q = map("faqID", id, "topicID", id, "boardID", Integer.parseInt(boardID), "userID", uid, "title", title,
                "questionID", 0, "faqFlag", 1, "createTime", Store.time(0, null), "isAnswer", 0, "isCollect", 0, "answer", "",
                "replyer", "", "answerTime", "", "answerImages", List.of(), "chapterID", chapter, "pointID", point);
        text(q, content);
        FAQS.add(q);
        return q;
    }

    /** Keeps the content as sent, and the images and voice note that its tags point at. */
    private static void text(Map<String, Object> q, String content) {
        List<String> imgs = new ArrayList<>();
        for (Matcher m = IMG.matcher(content); m.find(); ) imgs.add(m.group(1));
        Matcher v = VOICE.matcher(content);
        q.put("armPath", v.find() ? v.group(1) : "");
        q.put("askImgs", imgs);
        q.put("content", content);
    }

    private static void answer(Map<String, Object> q, String teacher, String answer) {
        List<String> imgs = new ArrayList<>();
        for (Matcher m = IMG.matcher(answer); m.find(); ) imgs.add(m.group(1));
        q.putAll(map("isAnswer", 1, "answer", IMG.matcher(answer).replaceAll(""), "answerImages", imgs, "replyer", teacher,
                "answerTime", Store.time(0, null)));
    }

    static void register(SchoolServer s) {
        reseed();
        Store st = s.store;
        for (Map<String, Object> c : st.courses) c.putIfAbsent("boardID", "4" + ((String) c.get("courseID")).substring(1));
        String p = "/mobile/classroom/faq/";
        s.route("/mobile/FAQ_PICTURE_URL_INTERFACE.shtm", r -> upload(s, r));
        s.route("/mobile/FAQ_COURSE_CATEGORY_LIST_INTERFACE.shtm", r -> {
            if (!signed(st, r, r.param("boardID") + common(r) + "YOUR_SIGN_KEY")) return err("0", "pkey error");
            Map<String, Object> c = find(st.courses, "boardID", r.param("boardID"));
            if (c == null) return err("0", "no such board");
            String b = r.param("boardID");
            return map("code", "1", "myQueList", List.of(
                    map("categoryID", Integer.parseInt(b + "1"), "boardID", Integer.parseInt(b), "listID", 1, "categoryName", c.get("courseName") + " lessons"),
                    map("categoryID", Integer.parseInt(b + "2"), "boardID", Integer.parseInt(b), "listID", 2, "categoryName", c.get("courseName") + " homework")));
        });
        s.route("/mobile/classroom/qz/sceneteach/getChapterPoint.shtm", r -> {
            if (!signed(st, r, r.param("userID") + r.param("courseID") + r.param("time") + Store.PERSONAL_KEY3)) return err("0", "pkey error");
            Map<String, Object> c = find(st.courses, "courseID", r.param("courseID"));
            if (c == null) return err("0", "no such course");
            return map("code", 1, "msg", "", "chapterData", chapters(c), "quesTypeData", List.of());
        });
        s.route(p + "saveFaq.shtm", r -> {
            if (!signed(st, r, r.param("uid") + r.param("time") + Store.PERSONAL_KEY3)) return err("0", "pkey error");
            Map<String, Object> u = find(st.users, "uid", r.param("uid")), c = find(st.courses, "boardID", r.param("boardID"));
            if (u == null || c == null) return err("0", "no such board");
            if (r.param("title", "").isEmpty()) return err("0", "title is empty");
            Map<String, Object> q = ask((String) u.get("uid"), r.param("boardID"), r.param("title"), r.param("content", ""),
                    r.param("chapterNum", ""), r.param("pointNum", ""));
            q.put("categoryID", parseInt(r.param("categoryID", "0")));
            return map("code", 1, "msg", "提问成功", "faqID", q.get("faqID"));
        });
        s.route(p + "new/getStuFaqList.shtm", r -> {
            // a student's own questions, or (with teacherID) one student's as their teacher sees them
            if (!signed(st, r, r.param("userID") + common(r) + Store.PERSONAL_KEY3)) return err("0", "pkey error");
            List<Map<String, Object>> mine = new ArrayList<>();
            String type = r.param("faqType", "0"); // 1 answered, 2 open
            for (Map<String, Object> q : FAQS) {
                if (!q.get("userID").equals(r.param("userID"))) continue;
                if (type.equals("1") && q.get("isAnswer").equals(0) || type.equals("2") && q.get("isAnswer").equals(1)) continue;
                if (!r.param("boardID", "").isEmpty() && !r.param("boardID").equals("0") && !String.valueOf(q.get("boardID")).equals(r.param("boardID"))) continue;
                mine.add(0, row(st, q));
            }
            return map("code", 1, "msg", "", "totalCnt", mine.size(), "faqList", page(mine, r));
        });
        // questions about one exam question (QNo) of a course
        s.route("/mobile/FAQ_GET_QUELIST_BYID_INTERFACE.shtm", r -> {
            if (!signed(st, r, r.param("siteCourseID") + r.param("QNo", "") + r.param("ptime") + Store.PERSONAL_KEY3)) return err("0", "pkey error");
            List<Object> list = new ArrayList<>();
            String before = r.param("updateTime", "~");
            for (Map<String, Object> q : FAQS) {
                if (!r.param("siteCourseID", "").equals(q.get("siteCourseID")) || !r.param("QNo", "").equals(q.get("QNo"))
                        || ((String) q.get("createTime")).compareTo(before) >= 0 || list.size() >= parseInt(r.param("count", "20"))) continue;
                Map<String, Object> u = find(st.users, "uid", q.get("userID")), t = find(st.users, "uid", q.get("replyer"));
                list.add(0, map("faqID", q.get("faqID"), "isAnswer", q.get("isAnswer"), "boardID", String.valueOf(q.get("boardID")),
                        "uid", q.get("userID"), "title", q.get("title"), "createTime", q.get("createTime"), "majorID", "0",
                        "content", q.get("content"), "topicID", String.valueOf(q.get("topicID")), "categoryID", String.valueOf(q.getOrDefault("categoryID", 0)),
                        "essential", "0", "userName", u.get("name"), "iconUrl", "", "answer", q.get("answer"),
                        "answerTime", q.get("answerTime"), "answererName", t == null ? "" : t.get("name")));
            }
            return map("code", "1", "queList", list);
        });
        s.route("/mobile/FAQ_SAVE_FAQ_LECTURE_INTERFACE.shtm", r -> saveAbout(st, r)); // from the player: a lesson's video (QNo)
        s.route("/mobile/FAQ_SAVE_QUESTION_FAQ_INTERFACE.shtm", r -> saveAbout(st, r)); // from an exam: one question (QNo)
        s.route(p + "new/getStuBoardList.shtm", r -> {
            if (!signed(st, r, r.param("userID") + common(r) + Store.PERSONAL_KEY3)) return err("0", "pkey error");
            Map<String, Object> u = find(st.users, "uid", r.param("userID"));
            if (u == null) return err("0", "no such user");
            List<Object> boards = new ArrayList<>();
            for (Map<String, Object> c : st.coursesOf(u)) {
                boards.add(map("boardID", Integer.parseInt((String) c.get("boardID")), "boardName", c.get("courseName"),
                        "cwareID", Integer.parseInt((String) c.get("cwareID")), "courseID", c.get("courseID"), "cwID", c.get("cwID")));
            }
            return map("code", "1", "msg", 0, "boardList", boards);
        });
        s.route(p + "new/delNoAnswerFaq.shtm", r -> {
            if (!signed(st, r, r.param("faqID") + common(r) + Store.PERSONAL_KEY3)) return err("0", "pkey error");
            Map<String, Object> q = find(FAQS, "faqID", parseInt(r.param("faqID")));
            if (q == null || !q.get("userID").equals(r.param("userID"))) return err("0", "no such question");
            if (q.get("isAnswer").equals(1)) return err("0", "已经被回答过的答疑不允许删除");
            FAQS.remove(q);
            return map("code", 1, "msg", "删除成功");
        });
        s.route(p + "new/getFaqDetail.shtm", r -> {
            if (!signed(st, r, r.param("userID") + common(r) + Store.PERSONAL_KEY3)) return err("0", "pkey error");
            Map<String, Object> q = find(FAQS, "faqID", parseInt(r.param("faqID")));
            if (q == null) return map("code", 0, "msg", "no such question");
            List<Object> thread = new ArrayList<>();
            for (Map<String, Object> x : FAQS) if (x.get("topicID").equals(q.get("topicID"))) thread.add(row(st, x));
            return map("code", 1, "msg", "", "faqList", thread);
        });
        s.route(p + "new/getTeacherFaqList.shtm", r -> {
            if (!signed(st, r, r.param("userID") + common(r) + Store.PERSONAL_KEY3)) return err("0", "pkey error");
            Map<String, Object> c = find(st.courses, "cwareID", r.param("cwareID"));
            if (c == null || !c.get("teacherID").equals(r.param("userID"))) return err("0", "no such course");
            String flag = r.param("flag", ""), classID = r.param("classID", "");
            List<Map<String, Object>> list = new ArrayList<>();
            int open = 0;
            for (Map<String, Object> q : FAQS) {
                if (!String.valueOf(q.get("boardID")).equals(c.get("boardID"))) continue;
                Map<String, Object> u = find(st.users, "uid", q.get("userID"));
                if (!classID.isEmpty() && !classID.equals("0") && !classID.equals(u.get("classID"))) continue;
                if (q.get("isAnswer").equals(0)) open++;
                if (!flag.isEmpty() && !flag.equals("-1") && !flag.equals(String.valueOf(q.get("isAnswer")))) continue;
                list.add(0, row(st, q));
            }
            return map("code", 1, "msg", "", "totalCnt", String.valueOf(list.size()), "unansweredCnt", String.valueOf(open), "faqList", page(list, r));
        });
        s.route(p + "new/insertAnswer.shtm", r -> {
            if (!signed(st, r, r.param("faqID") + common(r) + Store.PERSONAL_KEY3)) return err("0", "pkey error");
            Map<String, Object> q = find(FAQS, "faqID", parseInt(r.param("faqID")));
            if (q == null || !r.param("userID", "").equals(teacherOf(st, q))) return err("0", "no such question");
            if (r.param("answer", "").isEmpty()) return err("0", "请输入回复内容");
            answer(q, r.param("userID"), r.param("answer"));
            return map("code", 1, "msg", "发布成功");
        });
        s.route(p + "new/operateCollectFaq.shtm", r -> {
            if (!signed(st, r, r.param("faqID") + common(r) + Store.PERSONAL_KEY3)) return err("0", "pkey error");
            Map<String, Object> q = find(FAQS, "faqID", parseInt(r.param("faqID")));
            if (q == null) return err("0", "no such question");
            q.put("isCollect", q.get("isCollect").equals(1) ? 0 : 1);
            return map("code", 1, "msg", "ok");
        });
    }

    /** A question about a video or an exam question (QNo) of a course. */
    private static Object saveAbout(Store st, SchoolServer.Req r) {
        if (!signed(st, r, r.param("uid") + r.param("siteCourseID") + r.param("QNo", "") + r.param("categoryID", "") + r.param("ptime")
                + Store.PERSONAL_KEY3)) return err("0", "pkey error");
        Map<String, Object> u = find(st.users, "uid", r.param("uid")), c = find(st.courses, "courseID", r.param("siteCourseID"));
        if (u == null || c == null) return err("0", "no such course");
        if (r.param("content", "").isEmpty() && r.param("title", "").isEmpty()) return err("0", "提问内容不能为空！");
        Map<String, Object> q = ask((String) u.get("uid"), (String) c.get("boardID"), r.param("title", ""), r.param("content", ""), "", "");
        q.putAll(map("siteCourseID", c.get("courseID"), "QNo", r.param("QNo", ""), "categoryID", parseInt(r.param("categoryID", "0"))));
        q.put("lecture", r.param("Jy_url", ""));
        return map("code", "1", "msg", "提交成功", "faqID", String.valueOf(q.get("faqID")), "createTime", q.get("createTime"),
                "topicID", String.valueOf(q.get("topicID")));
    }

    private static Object upload(SchoolServer s, SchoolServer.Req r) {
        if (!signed(s.store, r, r.param("time") + Store.PERSONAL_KEY3)) return err("0", "pkey error");
        Map<String, String> fields = new ConcurrentHashMap<>();
        byte[] file = multipart(r.bytes, fields);
        boolean known = false;
        for (String k : APP_KEYS) known |= md5(k + fields.get("origin") + fields.get("time")).substring(8, 24).equals(fields.get("securecode"));
        if (!known || file == null) return err("0", "securecode error");
        String name = fields.getOrDefault("filename", "file");
        s.store.uploads.add(file.length);
        String path = "/upload/" + s.store.uploads.size() + name.substring(Math.max(0, name.lastIndexOf('.')));
        FILES.put(path, file);
        s.route(path, get -> FILES.get(path));
        return map("code", "1", "result", "http://127.0.0.1:" + SchoolServer.PORT + path);
    }

    /** The form fields of a multipart body (into fields, the file's name as "filename") and the file's bytes. */
    private static byte[] multipart(byte[] body, Map<String, String> fields) {
        if (body == null) return null;
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char a byte
        int eol = all.indexOf("\r\n");
        if (eol < 0) return null;
        String boundary = all.substring(0, eol);
        byte[] file = null;
        for (String part : all.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head), value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers), fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            if (fileName.find()) {
                fields.put("filename", fileName.group(1));
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    /** The course's chapters, each with its knowledge points. */
    private static List<Object> chapters(Map<String, Object> c) {
        String name = (String) c.get("courseName");
        return List.of(
                map("chapterID", "1", "chapterName", name + " chapter 1", "pointData", List.of(point("11", "Vertex form"), point("12", "Discriminant"))),
                map("chapterID", "2", "chapterName", name + " chapter 2", "pointData", List.of(point("21", "Slope"))));
    }

    private static Map<String, Object> point(String id, String name) {
        return map("pointID", id, "pointName", name, "quesTotal", 0, "arrangedCount", 0, "noArrangedCount", 0);
    }

    private static String pointName(String id) {
        return "11".equals(id) ? "Vertex form" : "12".equals(id) ? "Discriminant" : "21".equals(id) ? "Slope" : "";
    }

    /** A question as the lists and the thread read it. */
    private static Map<String, Object> row(Store st, Map<String, Object> q) {
        Map<String, Object> m = map();
        m.putAll(q);
        Map<String, Object> u = find(st.users, "uid", q.get("userID")), c = find(st.courses, "boardID", String.valueOf(q.get("boardID")));
        Map<String, Object> t = find(st.users, "uid", q.get("replyer"));
        m.putAll(map("userID", Integer.parseInt((String) q.get("userID")), "fullname", u.get("name"), "username", u.get("username"),
                "boardName", c.get("courseName"), "pointName", pointName((String) q.get("pointID")), "pointNum", 0,
                "images", q.get("askImgs"), "askImages", q.get("askImgs"), "replyer", t == null ? "" : t.get("name")));
        return m;
    }

    private static Object teacherOf(Store st, Map<String, Object> q) {
        return find(st.courses, "boardID", String.valueOf(q.get("boardID"))).get("teacherID");
    }

    /** Rows startIndex..endIndex (1-based, inclusive). */
    private static List<Map<String, Object>> page(List<Map<String, Object>> list, SchoolServer.Req r) {
        int from = Math.max(1, parseInt(r.param("startIndex", "1"))), to = Math.min(list.size(), parseInt(r.param("endIndex", "1000")));
        return from > to ? List.of() : new ArrayList<>(list.subList(from - 1, to));
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String common(SchoolServer.Req r) {
        return r.param("platformSource") + r.param("version") + r.param("time");
    }

    /** True when pkey is the MD5 of the text followed by one of the keys this server issued. */
    private static boolean signed(Store st, SchoolServer.Req r, String text) {
        return StartRoutes.signedWithToken(st, r.param("pkey"), text);
    }
}
