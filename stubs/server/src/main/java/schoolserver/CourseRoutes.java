// The school server stand-in's endpoints of the course catalogue, course pages, coursewares, study records and expand material.
package schoolserver;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static schoolserver.StartRoutes.err;
import static schoolserver.StartRoutes.teacherName;
import static schoolserver.StartRoutes.withToken;
import static schoolserver.Store.all;
import static schoolserver.Store.find;
import static schoolserver.Store.map;

public final class CourseRoutes {

    /** Per course: kind ("class": a teacher's class course; "micro": a video course), exam subject (0: none). */
    private static final List<Map<String, Object>> KINDS = List.of(
            map("courseID", "301", "kind", "class", "subjectID", 41, "subject", "Mathematics", "boardID", 51),
            map("courseID", "302", "kind", "class", "subjectID", 0, "subject", "English", "boardID", 52),
            map("courseID", "303", "kind", "micro", "subjectID", 0, "subject", "Physics", "boardID", 53));

    /** The host the video lists name; the app reaches it through the JVM's proxy. */
    static final String MEDIA = "http://media.video-cdn.example/media/";

    /** Courses bought: userID, courseID. */
    private static final List<Map<String, Object>> BOUGHT = new CopyOnWriteArrayList<>();

    /** Chapters and videos of each courseware, with the updateTime of its list. */
    private static final List<Map<String, Object>> CHAPTERS = new ArrayList<>(), VIDEOS = new ArrayList<>();
    private static final String UPDATED = "2026-09-01 08:00:00";

    /** Point tests answered: userID, testID, score, time. */
    public static final List<Map<String, Object>> POINT_TESTS = new CopyOnWriteArrayList<>();

    /** Lecture-note study times the player uploads. */
    public static final List<Map<String, Object>> NOTES = new CopyOnWriteArrayList<>();

    static {
        for (String cw : new String[] {"3011", "3021", "3031"}) {
            CHAPTERS.add(map("cwareID", cw, "chapterid", cw + "1", "chaptertname", "Chapter 1 Basics", "order", "1", "openStart", "1"));
            CHAPTERS.add(map("cwareID", cw, "chapterid", cw + "2", "chaptertname", "Chapter 2 Practice", "order", "2", "openStart", "1"));
            // lesson 1: video and audio, with a point test and expand material; lesson 2: audio only; lesson 3: video
            VIDEOS.add(video(cw, 1, "1", "Lesson 1 Introduction", 300, true, true));
            VIDEOS.add(video(cw, 2, "1", "Lesson 2 Listening", 240, false, true));
            VIDEOS.add(video(cw, 3, "2", "Lesson 3 Exercises", 360, true, false));
        }
    }

    private static Map<String, Object> video(String cw, int n, String chapter, String title, int seconds, boolean video, boolean audio) {
        String id = cw + "0" + n;
        return map("cwareID", cw, "NodeID", id, "chapterid", cw + chapter, "title", title, "videoname", "", "videoOrder", String.valueOf(n),
                "videourl", video ? MEDIA + id + ".mp4" : "", "audiourl", audio ? MEDIA + id + ".mp3" : "", "videotype", "1",
                "length", String.valueOf(seconds), "innerCwareID", id, "isDatum", n == 1 ? 1 : 0, "paperViewID", "", "updateTime", UPDATED);
    }

    private CourseRoutes() {
    }

    static void register(SchoolServer s) {
        Store st = s.store;
        String p = "/mobile/gaiban/course/";
        s.route(p + "getUserWareGB.shtm", r -> withToken(st, r, u -> u == null ? err("0", "not logged in") : catalogue(st, u)));
        s.route(p + "getCourseWareDetail.shtm", r -> withToken(st, r, u -> {
            Map<String, Object> c = find(st.courses, "courseID", r.param("courseID"));
            if (u == null || c == null) return err("0", "no such course");
            return map("code", "1", "cwName", c.get("courseName"), "teacherName", teacherName(st, c),
                    "price", c.get("price"), "isBuy", owns(st, u, c) ? 1 : 0,
                    "cwIntro", "<p>" + c.get("courseName") + ", given by " + teacherName(st, c) + "</p>");
        }));
        s.route("/mobile/COURSE_MYVIDEO_INTERFACE_NEW_TOW.shtm", r -> signed(st, r, r.param("userID") + r.param("username")
                + r.param("cwareID") + r.param("time"), u -> {
            String cw = r.param("cwareID");
            List<Object> chapters = new ArrayList<>(all(CHAPTERS, "cwareID", cw)), videos = new ArrayList<>(all(VIDEOS, "cwareID", cw));
            if (chapters.isEmpty()) return err("0", "no such courseware");
            String ret = JSON.toJSONString(map("chapterList", chapters, "courseware", videos, "updateTime", UPDATED));
            return map("code", 1, "ret", Base64.getEncoder().encodeToString(ret.getBytes(StandardCharsets.UTF_8)));
        }));
        s.route("/mobile/GET_IS_UPDATE.shtm", r -> signed(st, r, r.param("userID") + r.param("cwareID") + r.param("time")
                + r.param("updateTime"), u -> {
            Map<String, Object> last = null;
            for (Map<String, Object> x : study(st, u, r.param("cwareID"))) last = x;
            return map("code", 1, "isUpdate", UPDATED.equals(r.param("updateTime")) ? 0 : 1,
                    "lastVideoID", last == null ? "" : last.get("videoID"));
        }));
        s.route("/mobile/USER_FINALLY_STUDY_TIME_URL.shtm", r -> signed(st, r, r.param("userID") + r.param("cwareID") + "1"
                + r.param("time") + r.param("version"), u -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> v : all(VIDEOS, "cwareID", r.param("cwareID"))) {
                Map<String, Object> last = null;
                for (Map<String, Object> x : study(st, u, r.param("cwareID"))) if (v.get("NodeID").equals(x.get("videoID"))) last = x;
                if (last != null) out.add(map("Cwareid", last.get("cwareID"), "VideoID", last.get("videoID"),
                        "StudyDate", last.get("date"), "LastPlayPosition", last.get("position")));
            }
            return map("code", 1, "history", out);
        }));
        // each studied video (the player asks after one) with its progress and the spans played, "[from,to]" merged in order
        s.route("/mobile/GET_VIDEO_STUDY_INFO.shtm", r -> signed(st, r, r.param("userID") + r.param("time") + r.param("cwareID")
                + r.param("videoID", ""), u -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> v : all(VIDEOS, "cwareID", r.param("cwareID"))) {
                if (!r.param("videoID", (String) v.get("NodeID")).equals(v.get("NodeID"))) continue;
                List<int[]> spans = new ArrayList<>();
                for (Map<String, Object> x : study(st, u, r.param("cwareID"))) {
                    if (v.get("NodeID").equals(x.get("videoID")) && (Integer) x.get("seconds") > 0) spans.add(new int[] {(Integer) x.get("from"), (Integer) x.get("to")});
                }
                if (spans.isEmpty()) continue;
                spans.sort((a, b) -> a[0] - b[0]);
                StringBuilder track = new StringBuilder();
                int[] run = spans.get(0);
                for (int[] span : spans.subList(1, spans.size())) {
                    if (span[0] > run[1]) {
                        track.append('[').append(run[0]).append(',').append(run[1]).append(']');
                        run = span;
                    } else run = new int[] {run[0], Math.max(run[1], span[1])};
                }
                track.append('[').append(run[0]).append(',').append(run[1]).append(']');
                out.add(map("cwareID", v.get("cwareID"), "videoID", v.get("NodeID"),
                        "learnProgress", String.valueOf(Math.round(progress(st, u, List.of(v)))), "timebaseTrack", track.toString()));
            }
            return map("code", 1, "history", out);
        }));
        s.route("/mobile/GET_CWARE_LEARN_PROGRESS.shtm", r -> signed(st, r, r.param("userID") + r.param("time") + r.param("cwareID")
                + "1" + r.param("version"), u -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : st.coursesOf(u)) {
                out.add(map("cwid", c.get("cwID"), "cwareID", c.get("cwareID"), "thisProgress", progress(st, u, all(VIDEOS, "cwareID", c.get("cwareID")))));
            }
            return map("code", "1", "learnProgressMap", out);
        }));
        // the player signs the video id in, the video list does not
        s.route("/mobile/qzexam/cware/getPointTestStartTime.shtm", r -> signed(st, r, r.param("cwareID") + r.param("videoID", "") + "1"
                + r.param("version") + r.param("time"), u -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> v : all(VIDEOS, "cwareID", r.param("cwareID"))) {
                if ((Integer) v.get("isDatum") == 1 && r.param("videoID", (String) v.get("NodeID")).equals(v.get("NodeID"))) {
                    out.add(map("videoID", v.get("NodeID"), "testID", v.get("NodeID") + "9", "pointName", "Check point: " + v.get("title"),
                            "pointOpenType", "1", "pointTestStartTime", 30, "backTime", 10, "cwareConfig", ""));
                }
            }
            return map("code", 1, "pointTestTimeList", out);
        }));
        // a point test's questions: the course's bank questions of the chapter at the video's chapter's place
        s.route("/mobile/qzexam/question/getQuestionByPointTestID.shtm", r -> signed(st, r, r.param("testID") + "1" + r.param("version")
                + r.param("time"), u -> {
            Map<String, Object> v = pointTestVideo(r.param("testID"));
            if (v == null) return err("0", "no such point test");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> e : pointQuestions(st, v)) {
                Map<String, Object> j = ExamRoutes.questionJson(QuestionBank.question((String) e.get("questionID")), e.get("score"));
                j.putAll(map("relOrder", out.size() + 1, "viewTypeName", j.get("typeTitle"), "userAnswer", "", "ansResult", 0));
                out.add(j);
            }
            return map("code", 1, "questionsList", out);
        }));
        // a point test's answers, scored against its questions
        s.route("/mobile/qzexam/record/savePointTestQzResult.shtm", r -> signed(st, r, r.param("testID") + "1" + r.param("version")
                + r.param("time"), u -> {
            Map<String, Object> v = pointTestVideo(r.param("testID"));
            if (u == null || v == null) return err("0", "no such point test");
            Map<String, String> answers = new java.util.HashMap<>();
            for (Object o : JSON.parseObject(r.param("questionsInfo")).getJSONArray("questions")) {
                com.alibaba.fastjson.JSONObject a = (com.alibaba.fastjson.JSONObject) o;
                answers.put(a.getString("questionID"), a.getString("userAnswer"));
            }
            POINT_TESTS.add(map("userID", u.get("uid"), "testID", r.param("testID"), "score", QuestionBank.score(pointQuestions(st, v), answers),
                    "answers", answers, "time", Store.time(0, null)));
            return map("code", 1, "msg", "ok");
        }));
        // a video's (or a live's replay's) lecture notes: a section a minute, each starting at its minute of the video (the player's clock)
        s.route("/mobile/course/getNewKcjy.shtm", r -> {
            Map<String, Object> v = find(VIDEOS, "NodeID", r.param("videoId"));
            if (v == null) v = LiveRoutes.replay(st, r.param("videoId"));
            if (!SchoolServer.md5(r.param("videoId") + r.param("cwareID") + "1" + r.param("version") + r.param("time") + Store.PERSONAL_KEY)
                    .equals(r.param("pkey")) || v == null || !v.get("cwareID").equals(r.param("cwareID"))) {
                return "<ret><ReturnCode>0</ReturnCode></ret>";
            }
            StringBuilder b = new StringBuilder("<ret><ReturnCode>1</ReturnCode><ReturnHTML>");
            for (int at = 0, n = 1; at < Integer.parseInt((String) v.get("length")); at += 60, n++) {
                String id = "jy" + v.get("NodeID") + "_" + n, text = "<div id=\"" + id + "\"><h3>" + v.get("title") + ", part " + n + "</h3><p>From "
                        + String.format("%02d:%02d", at / 60, at % 60) + ".</p></div>";
                b.append("<node><nodeid>").append(id).append("</nodeid><videotime>").append(at).append("</videotime><nodeText>")
                        .append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</nodeText></node>");
            }
            return b.append("</ReturnHTML></ret>").toString();
        });
        // the buttons under a video's "more": its expand material (vbType 2) when it has any
        s.route("/mobile/course/getbtnList.shtm", r -> signed(st, r, r.param("userID") + r.param("time"), u -> {
            Map<String, Object> v = find(VIDEOS, "NodeID", r.param("videoID"));
            if (v == null) return err("0", "no such video");
            List<Object> buttons = new ArrayList<>();
            if ((Integer) v.get("isDatum") == 1) buttons.add(map("vbName", "拓展资料", "vbType", 2, "videoID", v.get("NodeID"), "cwareID", v.get("cwareID")));
            return map("code", 1, "btnList", buttons);
        }));
        // a head teacher's courses with their classes; no lesson is going on (flag 0), so the first course is current
        s.route("/mobile/GET_COURSECLASS_BYTEACHER.shtm", r -> signed(st, r, r.param("userID") + r.param("time"), u -> {
            if (!"1".equals(u.get("role"))) return err("0", "not a teacher");
            List<Object> list = new ArrayList<>();
            Map<String, Object> current = null;
            for (Map<String, Object> c : st.coursesOf(u)) {
                Map<String, Object> k = find(st.classes, "classID", c.get("classID"));
                List<Object> classes = List.of(map("classID", k.get("classID"), "className", k.get("className")));
                list.add(map("courseID", c.get("courseID"), "cwID", c.get("cwID"), "courseName", c.get("courseName"), "schoolCourseID",
                        c.get("ctID"), "departname", k.get("className"), "schoolName", find(st.schools, "schoolID", u.get("schoolID")).get("schoolName"),
                        "classList", classes));
                if (current == null) current = map("courseID", c.get("courseID"), "cwID", c.get("cwID"), "courseName", c.get("courseName"),
                        "flag", "0", "syllabusID", "", "currentClassList", classes);
            }
            return map("code", 1, "courseList", list, "currentCourseList", current);
        }));
        // a video's expand material: a PDF handout and a video, by chapter
        s.route("/mobile/shixun/getDatumList.shtm", r -> signed(st, r, r.param("userID") + r.param("cwareID") + r.param("platformSource")
                + r.param("version") + r.param("time"), u -> {
            List<Object> chapters = new ArrayList<>();
            for (Map<String, Object> v : all(VIDEOS, "cwareID", r.param("cwareID"))) {
                if ((Integer) v.get("isDatum") != 1 || !r.param("videoID", "").equals(v.get("NodeID"))) continue;
                String id = (String) v.get("NodeID");
                chapters.add(map("InnerCwareID", Integer.parseInt(id), "chapterID", Integer.parseInt((String) v.get("chapterid")),
                        "videoFullName", v.get("title"), "chapterName", find(CHAPTERS, "chapterid", v.get("chapterid")).get("chaptertname"),
                        "datumList", List.of(
                                map("DatumID", 1, "videoID", Integer.parseInt(id), "DatumName", "Handout " + id + ".pdf", "DatumType", 1,
                                        "DatumUrl", "http://127.0.0.1:" + SchoolServer.PORT + "/media/" + id + "-handout.pdf", "rsc_swf_pathNew", "", "phoneDatumUrl", ""),
                                map("DatumID", 2, "videoID", Integer.parseInt(id), "DatumName", "Worked example", "DatumType", 2,
                                        "DatumUrl", "", "rsc_swf_pathNew", "/media/" + id + "-example.mp4", "phoneDatumUrl", ""))));
            }
            return map("code", 1, "chapterList", chapters);
        }));
        // the media server's address (this stand-in) and a time token for its links
        s.route("/mobile/GET_SERVERIP.shtm", r -> {
            if (!SchoolServer.md5(r.param("platformSource") + r.param("time") + "SIGN_SALT_PLACEHOLDER").equals(r.param("pkey"))) return err("0", "pkey error");
            String now = Store.time(0, null);
            return map("code", 1, "serverIp", st.mediaServer,
                    "timeParam", JSON.toJSONString(map("time", now, "msg", SchoolServer.md5(now + Store.PERSONAL_KEY3))));
        });
        // the player's study records: each played span of a video (p1..p2 seconds) counts towards its progress
        s.route("/mobile/COURSE_STUDY_ACTION_STATISTICS_NEW.shtm", r -> signed(st, r, r.param("userID") + r.param("time")
                + r.param("studyVideoJson"), u -> {
            for (Object o : JSON.parseObject(r.param("studyVideoJson")).getJSONArray("videoStr")) {
                com.alibaba.fastjson.JSONObject v = (com.alibaba.fastjson.JSONObject) o;
                if (find(VIDEOS, "NodeID", v.getString("videoID")) == null) continue;
                for (Object t : v.getJSONArray("timebase")) {
                    com.alibaba.fastjson.JSONObject span = (com.alibaba.fastjson.JSONObject) t;
                    int from = span.getIntValue("p1"), to = span.getIntValue("p2");
                    st.studies.add(map("userID", u.get("uid"), "cwareID", v.getString("cwareID"), "videoID", v.getString("videoID"),
                            "position", v.getIntValue("lastPosition"), "seconds", Math.max(0, to - from), "from", from, "to", to, "date", span.getString("t")));
                }
            }
            return map("code", "1", "msg", "ok");
        }));
        // where the user left each video: a record with no study time, so the list's "continue" finds it
        s.route("/mobile/COURSE_POSITION_INTERFACE.shtm", r -> signed(st, r, r.param("userID") + "1" + r.param("time"), u -> {
            for (Object o : JSON.parseArray(r.param("videoJsonList", "[]"))) {
                com.alibaba.fastjson.JSONObject v = (com.alibaba.fastjson.JSONObject) o;
                if (find(VIDEOS, "NodeID", v.getString("videoID")) == null) continue;
                st.studies.add(map("userID", u.get("uid"), "cwareID", v.getString("cwareID"), "videoID", v.getString("videoID"),
                        "position", v.getIntValue("lastPlayPosition"), "seconds", 0, "date", v.getString("studyDate")));
            }
            return map("code", "1", "msg", "ok");
        }));
        // the lecture-note study times: kept with the user's study records, without progress of their own
        s.route("/mobile/COURSE_STUDY_ACTION_STATISTICS.shtm", r -> {
            Map<String, Object> u = find(st.users, "uid", r.param("uid"));
            if (u == null || !StartRoutes.signedWithToken(st, r.param("pkey"), r.param("uid") + r.param("time") + Store.PERSONAL_KEY3)) {
                return err("101", "key expired");
            }
            for (Object o : JSON.parseObject(r.param("studyKcjyTime")).getJSONArray("kcjyStr")) {
                com.alibaba.fastjson.JSONObject c = (com.alibaba.fastjson.JSONObject) o;
                NOTES.add(map("userID", u.get("uid"), "cwareID", c.getString("cwareID"), "records", c.getJSONArray("studyKcjyTime")));
            }
            return map("code", "1", "msg", "ok");
        });
        for (Map<String, Object> v : VIDEOS) {
            for (String type : new String[] {"videourl", "audiourl"}) {
                String url = (String) v.get(type);
                if (!url.isEmpty()) s.route(url.substring(url.indexOf("/media/")), r -> media(v, type));
            }
            if ((Integer) v.get("isDatum") == 1) {
                s.route("/media/" + v.get("NodeID") + "-handout.pdf", r -> pdf(v, 3));
                s.route("/media/" + v.get("NodeID") + "-example.mp4", r -> media(v, "videourl"));
            }
        }
    }

    /** The request's pkey is the MD5 of text, PERSONAL_KEY3 and an issued key; the user is userID (null: none sent). */
    static Object signed(Store st, SchoolServer.Req r, String text, StartRoutes.UserRoute route) {
        Map<String, Object> u = find(st.users, "uid", r.param("userID"));
        if (u == null && r.param("userID") != null || !StartRoutes.signedWithToken(st, r.param("pkey"), text + Store.PERSONAL_KEY3)) {
            return err("101", "key expired");
        }
        return route.handle(u);
    }

    /** The video whose point test this is (its id and a 9), null when none. */
    static Map<String, Object> pointTestVideo(String testID) {
        for (Map<String, Object> v : VIDEOS) if ((v.get("NodeID") + "9").equals(testID) && (Integer) v.get("isDatum") == 1) return v;
        return null;
    }

    /** Two single choices of the video's course's bank, from the chapter that stands at the video's chapter's place. */
    static List<Map<String, Object>> pointQuestions(Store st, Map<String, Object> video) {
        String course = (String) find(st.courses, "cwareID", video.get("cwareID")).get("courseID");
        List<Map<String, Object>> chapters = QuestionBank.chapters(course);
        int place = Integer.parseInt((String) find(CHAPTERS, "chapterid", video.get("chapterid")).get("order")) - 1;
        if (place >= chapters.size()) return new ArrayList<>();
        List<String> points = new ArrayList<>();
        for (Object p : (List<?>) chapters.get(place).get("points")) points.add((String) ((Map<?, ?>) p).get("pointID"));
        return QuestionBank.pick(course, points, "1", 2);
    }

    /** The user's study records of a courseware, oldest first. */
    private static List<Map<String, Object>> study(Store st, Map<String, Object> u, String cwareID) {
        List<Map<String, Object>> out = all(st.studies, "userID", u.get("uid"));
        out.removeIf(x -> !x.get("cwareID").equals(cwareID));
        return out;
    }

    /** Per cent of the videos' length that the user has studied (each video counts up to its length). */
    static double progress(Store st, Map<String, Object> u, List<Map<String, Object>> videos) {
        double total = 0, done = 0;
        for (Map<String, Object> v : videos) {
            int length = Integer.parseInt((String) v.get("length")), seen = 0;
            for (Map<String, Object> x : study(st, u, (String) v.get("cwareID"))) if (v.get("NodeID").equals(x.get("videoID"))) seen += (Integer) x.get("seconds");
            total += length;
            done += Math.min(seen, length);
        }
        return total == 0 ? 0 : Math.round(done * 10000 / total) / 100.0;
    }

    /** A few KB of bytes made for a video or audio file: a header naming it, then numbered frames. */
    static String media(Map<String, Object> v, String type) {
        StringBuilder b = new StringBuilder("audiourl".equals(type) ? "ID3 " : "ftypmp42 ").append(v.get("NodeID")).append('\n');
        for (int frame = 0; b.length() < 4096; frame++) b.append("frame ").append(frame).append(' ').append(v.get("title")).append('\n');
        return b.toString();
    }

    /** A small PDF of the given number of pages, each page naming the video (or handout). */
    static String pdf(Map<String, Object> v, int pages) {
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) kids.append(3 + 2 * i).append(" 0 R ");
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        for (int i = 0; i < pages; i++) {
            String text = "BT /F1 18 Tf 72 720 Td (" + v.get("title") + " page " + (i + 1) + ") Tj ET";
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents " + (4 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(b.length());
            b.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) b.append(String.format("%010d 00000 n \n", o));
        return b.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n").toString();
    }

    static Map<String, Object> kind(Map<String, Object> course) {
        return find(KINDS, "courseID", course.get("courseID"));
    }

    /** A user has a course that is free, that the user takes or gives, or that the user bought. */
    private static boolean owns(Store st, Map<String, Object> u, Map<String, Object> c) {
        if ("0".equals(c.get("price")) || st.coursesOf(u).contains(c)) return true;
        for (Map<String, Object> b : all(BOUGHT, "userID", u.get("uid"))) if (c.get("courseID").equals(b.get("courseID"))) return true;
        return false;
    }

    /**
     * The course cards: a teacher's class courses (flag 1), video courses (flag 2; a student's courses are all
     * video courses), and an exam card (flag 3) for a course with an exam subject.
     */
    private static Object catalogue(Store st, Map<String, Object> u) {
        boolean teacher = "1".equals(u.get("role"));
        List<Object> cards = new ArrayList<>();
        for (Map<String, Object> c : st.coursesOf(u)) {
            Map<String, Object> k = kind(c), cls = find(st.classes, "classID", c.get("classID"));
            int students = (int) all(st.users, "classID", c.get("classID")).stream().filter(x -> "0".equals(x.get("role"))).count();
            Map<String, Object> card = map("courseFlag", teacher && "class".equals(k.get("kind")) ? 1 : 2,
                    "cwName", c.get("courseName"), "teacherName", teacherName(st, c), "courseID", c.get("courseID"),
                    "cwareId", Integer.parseInt((String) c.get("cwareID")), "cwId", c.get("cwID"), "boardID", k.get("boardID"),
                    "cwURL", "http://127.0.0.1:18765/mobile/course/cware/" + c.get("cwareID"), "eduSubjectName", k.get("subject"),
                    "eduSubjectId", k.get("subjectID"), "cwClassName", cls.get("className"), "cwImg", "",
                    "teaClassList", List.of(map("classID", Integer.parseInt((String) cls.get("classID")), "className",
                            cls.get("className"), "studentNum", students, "LessonCount", 0)));
            cards.add(card);
            if (!Integer.valueOf(0).equals(k.get("subjectID"))) {
                Map<String, Object> exam = map();
                exam.putAll(card);
                exam.putAll(map("courseFlag", 3, "cwName", k.get("subject") + " exams"));
                cards.add(exam);
            }
        }
        return map("code", "1", "uid", u.get("uid"), "cwList", cards);
    }
}
