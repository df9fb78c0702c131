// The school server stand-in's endpoints of lesson preparation, the resource bank, tasks and lesson records.
// Lessons of a course's class, each with its preparation (activities, daily tasks, homework), kept here; the app's
// edits (rename, add, delete, reset) change them and the next detail shows it.
package schoolserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static schoolserver.StartRoutes.err;
import static schoolserver.StartRoutes.signedWithToken;
import static schoolserver.StartRoutes.withToken;
import static schoolserver.Store.find;
import static schoolserver.Store.map;
import static schoolserver.Store.time;

public final class PrepareRoutes {

    /** Lessons: LessonID, courseID, classID, title, prepareID ("" while unprepared), isOver. */
    static final List<Map<String, Object>> LESSONS = new CopyOnWriteArrayList<>();
    /** Items of a preparation: prepareID, detailID, detailType ("2" activity, else a resource), type, theme. */
    static final List<Map<String, Object>> ITEMS = new CopyOnWriteArrayList<>();
    /** The bank: activities (kind "2": vote type 1, brainstorm type 2) and resources (kind "1"), by resourceID. */
    static final List<Map<String, Object>> BANK = new CopyOnWriteArrayList<>();
    /** Daily tasks: dailyTaskID, courseID, classID, prepareID, itemType, theme, dates, answers by student. */
    static final List<Map<String, Object>> TASKS = new CopyOnWriteArrayList<>();
    /** The kinds of resources a teacher files. */
    static final List<Map<String, Object>> RESOURCE_TYPES = List.of(map("typeID", "1", "typeName", "课件"), map("typeID", "2", "typeName", "链接"),
            map("typeID", "3", "typeName", "视频"));
    static final AtomicInteger NEXT_ID = new AtomicInteger(9100);

    private PrepareRoutes() {
    }

    static void register(SchoolServer s) {
        Store st = s.store;
        seed(st);
        s.route("/mobile/PREPARE_COURSE_CLASS_INFO.shtm", r -> signed(st, r, r.param("classID") + "1" + r.param("version") + r.param("time")
                + Store.PERSONAL_KEY3) ? lessons(r) : err("101", "key expired"));
        String p = "/mobile/gaiban/prepareLesson/";
        s.route(p + "getPrepareDetailTea.shtm", r -> withToken(st, r, u -> detail(st, r, u)));
        s.route(p + "getPrepareDetailStu.shtm", r -> withToken(st, r, u -> detail(st, r, u)));
        s.route(p + "delPrepareLessonItem.shtm", r -> withToken(st, r, u -> {
            if (!userSigned(st, r) || !"1".equals(u.get("role"))) return err("0", "only the teacher edits a lesson");
            Map<String, Object> i = null;
            for (Map<String, Object> x : ITEMS) {
                if (x.get("prepareID").equals(r.param("prepareID")) && x.get("detailID").equals(r.param("detailID"))) i = x;
            }
            if (i == null) return err("0", "no such item");
            ITEMS.remove(i);
            return err("1", "删除成功");
        }));
        s.route(p + "updPrepareTitle.shtm", r -> withToken(st, r, u -> {
            Map<String, Object> l = find(LESSONS, "prepareID", r.param("prepareID"));
            if (!userSigned(st, r) || l == null || r.param("theme", "").isEmpty()) return err("0", "no such lesson");
            l.put("title", r.param("theme"));
            return err("1", "修改成功");
        }));
        s.route("/mobile/PREPARE_LESSON_RESET.shtm", r -> {
            Map<String, Object> l = find(LESSONS, "prepareID", r.param("prepareID"));
            if (!signed(st, r, r.param("prepareID") + "1" + r.param("version") + r.param("time") + Store.PERSONAL_KEY3)) return err("101", "key expired");
            if (l == null) return err("0", "no such lesson");
            ITEMS.removeIf(i -> i.get("prepareID").equals(l.get("prepareID")));
            l.put("prepareID", "");
            return err("1", "ok");
        });
        s.route("/mobile/PREPARE_CLASS_LESSON_INFO.shtm", r -> {
            if (!lessonSigned(st, r)) return err("101", "key expired");
            List<Object> classes = new ArrayList<>();
            for (Map<String, Object> c : st.classes) {
                List<Object> lessons = new ArrayList<>();
                for (Map<String, Object> l : Store.all(LESSONS, "classID", c.get("classID"))) {
                    if (l.get("courseID").equals(r.param("courseID"))) {
                        lessons.add(map("lessonID", l.get("LessonID"), "lessonIndex", l.get("index"), "prepareID", l.get("prepareID")));
                    }
                }
                if (!lessons.isEmpty()) classes.add(map("classID", c.get("classID"), "className", c.get("className"), "lessonList", lessons));
            }
            return map("code", "1", "classList", classes);
        });
        s.route("/mobile/LESSON_SHARE_AND_EXPORT.shtm", r -> { // the preparation of one lesson copied into another
            Map<String, Object> from = find(LESSONS, "LessonID", r.param("fromSyllabusID")), to = find(LESSONS, "LessonID", r.param("toSyllabusID"));
            if (!lessonSigned(st, r)) return err("101", "key expired");
            if (from == null || to == null || from == to) return err("0", "请选择另一节课");
            Map<String, Object> c = find(st.courses, "courseID", to.get("courseID"));
            if (!c.get("teacherID").equals(r.param("userID"))) return err("0", "only the teacher edits a lesson");
            if (((String) from.get("prepareID")).isEmpty()) return err("0", "该节没有备课！");
            copy(from, to, false);
            return err("1", "ok");
        });
        s.route("/mobile/PREPARE_LESSON_CHECK.shtm", r -> { // whether a lesson of the timetable is prepared already
            if (!signed(st, r, r.param("userID") + r.param("syllabusID") + "1" + r.param("version") + r.param("time") + Store.PERSONAL_KEY3)) {
                return err("101", "key expired");
            }
            Map<String, Object> l = lesson(r.param("syllabusID"));
            if (l == null) return err("0", "no such lesson");
            return map("code", "1", "isPre", ((String) l.get("prepareID")).isEmpty() ? 0 : 1);
        });
        s.route("/mobile/PREPARE_LESSON_SHARE.shtm", r -> { // a preparation applied to a lesson: type "1" covers what it held
            Map<String, Object> from = find(LESSONS, "prepareID", r.param("sharePrepareID")), to = lesson(r.param("syllabusID"));
            if (!signed(st, r, r.param("userID") + r.param("sharePrepareID") + "1" + r.param("version") + r.param("time") + Store.PERSONAL_KEY3)) {
                return err("101", "key expired");
            }
            if (from == null || to == null || from == to) return err("0", "请选择另一节课");
            if (!find(st.courses, "courseID", to.get("courseID")).get("teacherID").equals(r.param("userID"))) return err("0", "only the teacher edits a lesson");
            copy(from, to, "1".equals(r.param("type")));
            return err("1", "ok");
        });
        s.route("/mobile/ADD_BRAINSTORM_URL.shtm", r -> signed(st, r, r.param("userID") + r.param("courseID") + "1" + r.param("version")
                + r.param("time") + Store.PERSONAL_KEY3) ? saveActivity(r, "2", "brainstormID", r.param("theme", ""), r.param("instructions", ""))
                : err("101", "key expired"));
        s.route("/mobile/ADD_VOTE_URL.shtm", r -> {
            if (!signed(st, r, r.param("userID") + "1" + r.param("version") + r.param("time") + Store.PERSONAL_KEY3)) return err("101", "key expired");
            if (com.alibaba.fastjson.JSON.parseObject(r.param("questions", "{}")).getJSONArray("questions") == null) return err("0", "请添加题目");
            Map<String, Object> answer = saveActivity(r, "1", "questionnaireID", r.param("title", ""), r.param("detail", ""));
            answer.put("quenaireID", answer.get("questionnaireID"));
            return answer;
        });
        s.route(p + "addPrepareLessonItem.shtm", r -> withToken(st, r, u -> {
            if (!userSigned(st, r) || !"1".equals(u.get("role"))) return err("0", "only the teacher edits a lesson");
            Map<String, Object> l = find(LESSONS, "prepareID", r.param("prepareID", "-"));
            if (l == null) l = find(LESSONS, "LessonID", r.param("syllabusID"));
            if (l == null) return err("0", "no such lesson");
            if (((String) l.get("prepareID")).isEmpty()) l.put("prepareID", String.valueOf(NEXT_ID.incrementAndGet()));
            for (Object o : com.alibaba.fastjson.JSON.parseObject(r.param("details")).getJSONArray("details")) {
                Map<String, Object> d = ((com.alibaba.fastjson.JSONObject) o).getInnerMap(), b = find(BANK, "resourceID", d.get("detailID"));
                Map<String, Object> t = find(TASKS, "dailyTaskID", d.get("detailID"));
                if (t != null) { // a task before ("3") or after ("5") the lesson
                    t.putAll(map("prepareID", l.get("prepareID"), "itemType", "5".equals(d.get("detailType")) ? "3" : "1"));
                    continue;
                }
                if (b == null) return err("0", "no such item: " + d.get("detailID"));
                ITEMS.add(map("prepareID", l.get("prepareID"), "detailID", b.get("resourceID"), "detailType", "2".equals(b.get("kind")) ? "2" : d.get("detailType"),
                        "type", d.getOrDefault("type", b.get("type")), "typeName", b.get("typeName"), "theme", b.get("theme"), "curState", "0",
                        "limitMinute", b.getOrDefault("limitMinute", "5"), "rsc_type_id", b.get("type")));
            }
            return map("code", "1", "msg", "添加成功", "prepareID", l.get("prepareID"));
        }));
        s.route("/mobile/TASK_ADD_TASK_SEND.shtm", r -> {
            Map<String, Object> c = find(st.courses, "courseID", r.param("courseID"));
            if (!userSigned(st, r) || c == null || !c.get("teacherID").equals(r.param("userID"))) return err("0", "no such course");
            String start = seconds(r.param("startTime", time(0, null))), end = seconds(r.param("finishTime", ""));
            if (r.param("theme", "").isEmpty() || start.compareTo(end) > 0) return err("0", "a title and an end after the start are needed");
            String id = null;
            for (String classID : r.param("classIDs", "").split(",")) {
                if (find(st.classes, "classID", classID) == null) continue;
                String dailyTaskID = String.valueOf(NEXT_ID.incrementAndGet());
                if (id == null) id = dailyTaskID;
                TASKS.add(map("dailyTaskID", dailyTaskID, "courseID", c.get("courseID"), "classID", classID, "prepareID", "",
                        "itemType", "1", "theme", r.param("theme"), "taskTypeID", r.param("taskTypeID", "3"), "instructions",
                        r.param("instructions", ""), "coins", r.param("coins", "0"), "startDate", start, "endDate", end,
                        "answers", new CopyOnWriteArrayList<Map<String, Object>>()));
            }
            return id == null ? err("0", "请至少选择一个班级发布") : map("code", "1", "msg", "发布成功", "dailyTaskID", id);
        });
        s.route("/mobile/LESSON_RECORD.shtm", r -> userSigned(st, r) ? records(st, r) : err("101", "key expired"));
        s.route("/mobile/TASK_GET_TASK_RESULT_LIST.shtm", r -> {
            Map<String, Object> t = find(TASKS, "dailyTaskID", r.param("dailyTaskID"));
            if (t == null || !signed(st, r, r.param("dailyTaskID") + "1" + r.param("version") + r.param("time") + Store.PERSONAL_KEY3)) {
                return err("0", "no such task");
            }
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : answers(t)) {
                if (!String.valueOf(a.get("fullname")).contains(r.param("content", ""))) continue;
                out.add(map("studentID", a.get("userID"), "fullname", a.get("fullname"), "classID", a.get("classID"), "className",
                        find(st.classes, "classID", a.get("classID")).get("className"), "userAnswer", a.get("content"),
                        "recordDate", a.get("recordDate"), "recordID", t.get("dailyTaskID") + "-" + a.get("userID"),
                        "getCoins", String.valueOf(t.getOrDefault("coinsTo" + a.get("userID"), "0"))));
            }
            return map("code", "1", "stuNum", String.valueOf(answers(t).size()), "totalStuNum", taskRow(st, t, map()).get("totalNum"),
                    "recordList", out);
        });
        s.route("/mobile/TASK_GET_TASK_STUDENT_JOIN_INFO.shtm", r -> { // the task's class, each student with whether it answered
            Map<String, Object> t = find(TASKS, "dailyTaskID", r.param("dailyTaskID"));
            if (t == null || !signed(st, r, r.param("dailyTaskID") + "1" + r.param("version") + r.param("time") + Store.PERSONAL_KEY3)) {
                return err("0", "no such task");
            }
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> u : Store.all(st.users, "classID", t.get("classID"))) {
                if (!"0".equals(u.get("role"))) continue;
                out.add(map("studentID", u.get("uid"), "fullname", u.get("name"), "classID", u.get("classID"), "className",
                        find(st.classes, "classID", u.get("classID")).get("className"), "iconurl", "", "isJoin",
                        find(answers(t), "userID", u.get("uid")) == null ? "0" : "1", "getCoins", String.valueOf(t.getOrDefault("coinsTo" + u.get("uid"), "0"))));
            }
            return map("code", "1", "studentList", out);
        });
        s.route("/mobile/TEACHER_GIVE_GOLDCOINS.shtm", r -> {
            Map<String, Object> t = ownTask(st, r, r.param("userID"));
            if (t == null || !"0".equals(status(t))) return err("0", "coins are given when the task has ended");
            int most = Integer.parseInt((String) t.getOrDefault("coins", "0"));
            for (Object o : com.alibaba.fastjson.JSON.parseArray(r.param("coinsDetail", "[]"))) {
                com.alibaba.fastjson.JSONObject c = (com.alibaba.fastjson.JSONObject) o;
                if (find(answers(t), "userID", c.getString("studentUid")) == null) continue;
                t.put("coinsTo" + c.getString("studentUid"), String.valueOf(Math.max(0, Math.min(most, c.getIntValue("coins")))));
            }
            t.put("isScore", "1");
            return err("1", "ok");
        });
        s.route("/mobile/RESOURCES_LIST_URL.shtm", r -> userSigned(st, r) ? bank(st, r) : err("101", "key expired"));
        s.route("/mobile/RESOURCE_ACTION_BANK_COLLECT_ITEM.shtm", r -> mark(st, r, "collectedBy", r.param("collectType")));
        s.route("/mobile/RESOURCE_ACTION_BANK_PRAISE_ITEM.shtm", r -> mark(st, r, "praisedBy", r.param("praiseType")));
        s.route("/mobile/RESOURCE_ACTION_BANK_BROWSER_ITEM.shtm", r -> {
            Map<String, Object> b = find(BANK, "resourceID", r.param("resourceID"));
            if (!userSigned(st, r) || b == null) return err("0", "no such item");
            b.put("previewCnt", (Integer) b.get("previewCnt") + 1);
            return err("1", "ok");
        });
        s.route("/mobile/RESOURCE_ACTION_BANK_DELETE_ITEM.shtm", r -> {
            Map<String, Object> b = find(BANK, "resourceID", r.param("resourceID"));
            if (!userSigned(st, r) || b == null || !b.get("ownerID").equals(r.param("userID"))) return err("0", "only its owner deletes an item");
            if (!Store.all(ITEMS, "detailID", b.get("resourceID")).isEmpty()) return err("0", "the item is used in a lesson");
            BANK.remove(b);
            return err("1", "ok");
        });
        s.route("/mobile/RESOURCES_TYPE_URL.shtm", r -> userSigned(st, r) ? conditions(st, r) : err("101", "key expired"));
        s.route("/mobile/actResource/getActResourceCondition.shtm", r -> userSigned(st, r) ? conditions(st, r) : err("101", "key expired"));
        s.route("/mobile/actResource/uploadActResource.shtm", r -> { // a web link kept as the teacher's resource
            Map<String, Object> c = find(st.courses, "courseID", r.param("courseID")), type = find(RESOURCE_TYPES, "typeID", r.param("typeID"));
            if (!userSigned(st, r)) return err("101", "key expired");
            if (c == null || !c.get("teacherID").equals(r.param("userID")) || type == null) return err("0", "请选择课程和类型");
            if (r.param("theme", "").isEmpty() || r.param("filePath", "").isEmpty()) return err("0", "请填写名称");
            BANK.add(map("resourceID", String.valueOf(NEXT_ID.incrementAndGet()), "kind", "1", "type", type.get("typeID"), "typeName",
                    type.get("typeName"), "theme", r.param("theme"), "describe", r.param("describe", ""), "linkPath", r.param("filePath"),
                    "courseID", c.get("courseID"), "chapterID", r.param("chapterID", ""), "pointID", r.param("pointID", ""),
                    "ownerID", r.param("userID"), "isPublic", "0", "praisedBy", new CopyOnWriteArrayList<>(), "collectedBy",
                    new CopyOnWriteArrayList<>(), "previewCnt", 0, "createTime", time(0, null)));
            return err("1", "上传成功");
        });
        s.route("/resource/5005.png", r -> { // the poster's picture: a parabola drawn on white
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) img.setRGB(x, y, y == 63 - (x - 32) * (x - 32) / 16 ? 0x1E64C8 : 0xFFFFFF);
            }
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", png);
            return png.toByteArray();
        });
        s.route("/resource/5004.mp4", r -> { // the video's file, made as the courseware's are
            Map<String, Object> b = find(BANK, "resourceID", "5004");
            return CourseRoutes.media(map("NodeID", b.get("resourceID"), "title", b.get("theme")), "videourl");
        });
        s.route("/mobile/TASK_GET_TEACHER_TASK_LIST.shtm", r -> userSigned(st, r) ? taskList(st, r) : err("101", "key expired"));
        s.route("/mobile/TASK_GET_STUDENT_TASK_LIST.shtm", r -> userSigned(st, r) ? taskList(st, r) : err("101", "key expired"));
        String d = "/mobile/dailyTask/";
        s.route(d + "updDailyTask.shtm", r -> {
            Map<String, Object> t = ownTask(st, r, r.param("userID"));
            if (!userSigned(st, r) || t == null) return err("0", "no such task");
            if (r.param("startTime", "").compareTo(r.param("finishTime", "")) > 0) return err("0", "the end is before the start");
            t.putAll(map("startDate", r.param("startTime"), "endDate", r.param("finishTime"), "theme", r.param("describer", (String) t.get("theme"))));
            return err("1", "ok");
        });
        s.route(d + "delDailyTask.shtm", r -> {
            Map<String, Object> t = ownTask(st, r, r.param("userID") + r.param("dailyTaskID"));
            if (t == null) return err("0", "no such task");
            TASKS.remove(t);
            return err("1", "ok");
        });
        s.route(d + "getResTaskConCnt.shtm", r -> withToken(st, r, u -> {
            Map<String, Object> t = find(TASKS, "dailyTaskID", r.param("dailyTaskID"));
            if (u == null || t == null || !userSigned(st, r)) return err("0", "no such task");
            @SuppressWarnings("unchecked") List<Object> viewed = (List<Object>) t.computeIfAbsent("viewedBy", k -> new CopyOnWriteArrayList<>());
            if ("0".equals(r.param("flag")) && !viewed.contains(u.get("uid"))) viewed.add(u.get("uid"));
            return map("code", 1, "isUse", viewed.contains(u.get("uid")) ? 1 : 0, "msg", "ok");
        }));
        s.route("/mobile/TASK_SUBMIT_STUDENT_ANSWER.shtm", r -> {
            Map<String, Object> t = find(TASKS, "dailyTaskID", r.param("dailyTaskID"));
            Map<String, Object> u = find(st.users, "uid", r.param("userID"));
            if (!userSigned(st, r) || t == null || u == null) return err("0", "no such task");
            if (r.param("answer", "").isEmpty()) return err("0", "请输入作答内容");
            if (!"2".equals(status(t))) return err("0", "任务不在作答时间内");
            answers(t).removeIf(a -> u.get("uid").equals(a.get("userID")));
            answers(t).add(map("userID", u.get("uid"), "fullname", u.get("name"), "classID", u.get("classID"),
                    "content", r.param("answer"), "recordDate", time(0, null)));
            return err("1", "提交成功");
        });
        s.route("/mobile/TASK_GET_STUDENT_ANSWER.shtm", r -> {
            Map<String, Object> t = find(TASKS, "dailyTaskID", r.param("dailyTaskID"));
            if (t == null || !signed(st, r, r.param("dailyTaskID") + "1" + r.param("version") + r.param("time") + Store.PERSONAL_KEY3)) {
                return err("0", "no such task");
            }
            Map<String, Object> a = find(answers(t), "userID", r.param("userID"));
            if (a == null) return err("0", "未作答");
            Map<String, Object> m = map("code", "1");
            m.putAll(a);
            m.put("className", find(st.classes, "classID", a.get("classID")).get("className"));
            return m;
        });
    }

    /** A new activity in the teacher's bank, or its edit when idKey names one. */
    private static Map<String, Object> saveActivity(SchoolServer.Req r, String type, String idKey, String theme, String instructions) {
        if (theme.isEmpty()) return err("0", "标题不能为空");
        Map<String, Object> a = find(BANK, "resourceID", r.param(idKey));
        if (a == null) {
            a = map("resourceID", String.valueOf(NEXT_ID.incrementAndGet()), "kind", "2", "ownerID", r.param("userID"), "collectedBy",
                    new CopyOnWriteArrayList<>());
            BANK.add(a);
        }
        a.putIfAbsent("praisedBy", new CopyOnWriteArrayList<>());
        a.putIfAbsent("previewCnt", 0);
        a.putAll(map("type", type, "typeName", "1".equals(type) ? "投票" : "头脑风暴", "theme", theme, "instructions", instructions,
                "courseID", r.param("courseID"), "isPublic", r.param("isPublic", "0"), "questions", r.param("questions", ""),
                "limitMinute", r.param("1".equals(type) ? "anwerTime" : "limitMinute", "5"), "createTime", time(0, null)));
        return map("code", "1", "msg", "ok", idKey, a.get("resourceID"));
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> answers(Map<String, Object> task) {
        return (List<Map<String, Object>>) task.get("answers");
    }

    /** A time of the app's pickers ("yyyy-MM-dd HH:mm") as the store keeps it, with seconds. */
    static String seconds(String t) {
        return t.length() == 16 ? t + ":00" : t;
    }

    /** "1" not started, "2" open, "0" ended, by the task's times. */
    static String status(Map<String, Object> t) {
        String now = time(0, null);
        return now.compareTo((String) t.get("startDate")) < 0 ? "1" : now.compareTo((String) t.get("endDate")) > 0 ? "0" : "2";
    }

    /** The task named by dailyTaskID when the signed user teaches its course (signed: what precedes the platform). */
    private static Map<String, Object> ownTask(Store st, SchoolServer.Req r, String signedHead) {
        Map<String, Object> t = find(TASKS, "dailyTaskID", r.param("dailyTaskID"));
        Map<String, Object> c = t == null ? null : find(st.courses, "courseID", t.get("courseID"));
        boolean ok = signed(st, r, signedHead + "1" + r.param("version") + r.param("time") + Store.PERSONAL_KEY3);
        return ok && c != null && c.get("teacherID").equals(r.param("userID")) ? t : null;
    }

    /** A task as the list and detail screens read it; for a student with whether and what it answered. */
    static Map<String, Object> taskRow(Store st, Map<String, Object> t, Map<String, Object> u) {
        Map<String, Object> m = new java.util.LinkedHashMap<>(t);
        m.remove("answers");
        m.remove("viewedBy");
        m.keySet().removeIf(k -> k.startsWith("coinsTo"));
        Map<String, Object> c = find(st.courses, "courseID", t.get("courseID"));
        int total = 0;
        for (Map<String, Object> x : st.users) if ("0".equals(x.get("role")) && t.get("classID").equals(x.get("classID"))) total++;
        m.putAll(map("detailID", t.get("dailyTaskID"), "curStatus", status(t), "coins", t.getOrDefault("coins", "5"), "joinNum", String.valueOf(answers(t).size()),
                "totalNum", String.valueOf(total), "classNames", find(st.classes, "classID", t.get("classID")).get("className"),
                "cwID", c.get("cwID"), "teacherName", find(st.users, "uid", c.get("teacherID")).get("name"),
                "isScore", t.getOrDefault("isScore", "0"), "taskTypeName", t.getOrDefault("taskTypeName", "1".equals(t.get("taskTypeID")) ? "资源视听类" : "其他任务"), "fileTypeName", "文本"));
        if ("0".equals(u.get("role"))) { // a student's own answer and coins
            m.put("isRecord", find(answers(t), "userID", u.get("uid")) == null ? "0" : "1");
            m.put("getCoins", String.valueOf(t.getOrDefault("coinsTo" + u.get("uid"), "0")));
        }
        return m;
    }

    /** A teacher's tasks (the courses it gives) or a student's (its class's), filtered by class, course, type and status. */
    private static Object taskList(Store st, SchoolServer.Req r) {
        Map<String, Object> u = find(st.users, "uid", r.param("userID"));
        if (u == null) return err("0", "no such user");
        boolean teacher = "1".equals(u.get("role"));
        String status = r.param("status", "");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : st.coursesOf(u)) {
            for (Map<String, Object> t : Store.all(TASKS, "courseID", c.get("courseID"))) {
                String now = status(t);
                if (!teacher && !t.get("classID").equals(u.get("classID"))) continue;
                if (!r.param("classID", t.get("classID").toString()).equals(t.get("classID"))
                        || !r.param("courseID", c.get("courseID").toString()).equals(c.get("courseID"))
                        || !r.param("taskTypeID", t.get("taskTypeID").toString()).equals(t.get("taskTypeID"))) continue;
                // students filter "1" open and "0" ended; teachers by the status itself
                if (!status.isEmpty() && !(teacher ? status.equals(now) : "0".equals(status) == "0".equals(now))) continue;
                out.add(taskRow(st, t, u));
            }
        }
        return map("code", "1", "msg", "ok", "taskList", StartRoutes.page(out, r));
    }

    /** Puts the seeded lessons, preparations and tasks back (tests restore them after their edits). */
    public static void seed(Store st) {
        LESSONS.clear();
        ITEMS.clear();
        TASKS.clear();
        BANK.clear();
        LESSONS.add(map("LessonID", "905", "courseID", "301", "classID", "11", "title", "Parabolas", "prepareID", "6001",
                "isOver", "0", "index", "1", "date", time(86400_000L, "yyyy-MM-dd")));
        LESSONS.add(map("LessonID", "3102", "courseID", "301", "classID", "11", "title", "Vertex form", "prepareID", "",
                "isOver", "0", "index", "2", "date", time(3 * 86400_000L, "yyyy-MM-dd")));
        LESSONS.add(map("LessonID", "3301", "courseID", "303", "classID", "11", "title", "Velocity", "prepareID", "6003",
                "isOver", "0", "index", "1", "date", time(2 * 86400_000L, "yyyy-MM-dd")));
        ITEMS.add(map("prepareID", "6001", "detailID", "8001", "detailType", "2", "type", "1", "typeName", "投票", "theme",
                "Which graph is a parabola?", "curState", "0", "limitMinute", "5"));
        ITEMS.add(map("prepareID", "6001", "detailID", "8002", "detailType", "2", "type", "2", "typeName", "头脑风暴", "theme",
                "Where do parabolas occur?", "curState", "0", "limitMinute", "10"));
        ITEMS.add(map("prepareID", "6003", "detailID", "8003", "detailType", "2", "type", "1", "typeName", "投票", "theme",
                "Is speed a vector?", "curState", "0", "limitMinute", "5"));
        TASKS.add(map("dailyTaskID", "7001", "courseID", "301", "classID", "11", "prepareID", "6001", "itemType", "1",
                "theme", "Sketch three parabolas", "taskTypeID", "1", "instructions", "Label the vertex."));
        TASKS.add(map("dailyTaskID", "7002", "courseID", "301", "classID", "11", "prepareID", "6001", "itemType", "3",
                "theme", "Find a parabola at home", "taskTypeID", "3", "instructions", "Take a photo."));
        BANK.add(map("resourceID", "5001", "kind", "2", "type", "1", "typeName", "投票", "theme", "Favourite quadratic?",
                "courseID", "301", "ownerID", "2002", "isPublic", "1", "limitMinute", "5"));
        BANK.add(map("resourceID", "5002", "kind", "2", "type", "2", "typeName", "头脑风暴", "theme", "Curves around us",
                "courseID", "301", "ownerID", "2001", "isPublic", "2", "limitMinute", "10"));
        BANK.add(map("resourceID", "5003", "kind", "1", "type", "1", "typeName", "课件", "theme", "Parabola worksheet",
                "courseID", "301", "ownerID", "2001", "isPublic", "2", "suffix", "doc"));
        BANK.add(map("resourceID", "5004", "kind", "1", "type", "3", "typeName", "视频", "theme", "Vertex explained",
                "courseID", "301", "ownerID", "2002", "isPublic", "1", "suffix", "mp4", "filePath", "http://127.0.0.1:" + SchoolServer.PORT + "/resource/5004.mp4"));
        BANK.add(map("resourceID", "5005", "kind", "1", "type", "1", "typeName", "课件", "theme", "Parabola poster",
                "courseID", "301", "ownerID", "2002", "isPublic", "1", "suffix", "png", "filePath", "http://service.example/resource/5005.png"));
        for (Map<String, Object> b : BANK) {
            b.putAll(map("praisedBy", new CopyOnWriteArrayList<>(), "collectedBy", new CopyOnWriteArrayList<>(), "previewCnt", 0,
                    "createTime", time(-7 * 86400_000L, null)));
        }
        TASKS.add(map("dailyTaskID", "7003", "courseID", "301", "classID", "11", "prepareID", "", "itemType", "1",
                "theme", "Graph y = x² by hand", "taskTypeID", "3", "instructions", "Use squared paper.", "coins", "5",
                "startDate", time(-3 * 86400_000L, null), "endDate", time(-86400_000L, null)));
        TASKS.add(map("dailyTaskID", "7004", "courseID", "301", "classID", "11", "prepareID", "", "itemType", "1",
                "theme", "Weigh three fruits", "taskTypeID", "4", "taskTypeName", "实物任务", "attrType", "称重", "operatType", "电子秤",
                "iboxTaskName", "Fruit scale", "filePath", "ibox:7004", "instructions", "Put each fruit on the box's scale."));
        for (Map<String, Object> i : st.items) {
            if ("3".equals(i.get("itemType"))) {
                TASKS.add(map("dailyTaskID", i.get("detailID"), "courseID", i.get("courseID"), "classID", i.get("classID"),
                        "prepareID", "", "itemType", "1", "theme", i.get("title"), "taskTypeID", i.get("taskTypeID"),
                        "instructions", i.get("instructions")));
            }
        }
        for (Map<String, Object> t : TASKS) {
            t.putIfAbsent("startDate", time(-86400_000L, null));
            t.putIfAbsent("endDate", time(2 * 86400_000L, null));
            t.put("answers", new CopyOnWriteArrayList<Map<String, Object>>());
        }
        for (String uid : new String[] {"1001", "1002"}) {
            Map<String, Object> u = find(st.users, "uid", uid);
            answers(find(TASKS, "dailyTaskID", "7003")).add(map("userID", uid, "fullname", u.get("name"), "classID", "11",
                    "content", "My graph, by " + u.get("name"), "recordDate", time(-2 * 86400_000L, null)));
        }
    }

    /** pkey is the MD5 of the text and an issued key; the text names the fields each request signs. */
    static boolean signed(Store st, SchoolServer.Req r, String text) {
        return signedWithToken(st, r.param("pkey"), text);
    }

    /** HttpManager's form posts sign uid, platform, version, time and PERSONAL_KEY3. */
    static boolean userSigned(Store st, SchoolServer.Req r) {
        return signed(st, r, r.param("userID") + r.param("platformSource") + r.param("version") + r.param("time") + Store.PERSONAL_KEY3);
    }

    /** The lesson by its id, a timetable lesson (SignRoutes) joining this part's lessons when first asked after here. */
    private static Map<String, Object> lesson(String id) {
        Map<String, Object> l = find(LESSONS, "LessonID", id), t = find(SignRoutes.LESSONS, "syllabusID", id);
        if (l == null && t != null) { // one the classroom part prepared stays its own
            l = map("LessonID", id, "courseID", t.get("courseID"), "classID", t.get("classID"), "title", t.get("title"),
                    "prepareID", ClassroomRoutes.PREPARED.getOrDefault(id, ""), "isOver", "0", "index", t.get("lessonNo"), "date", t.get("lessonDate"));
            if (!ClassroomRoutes.PREPARED.containsKey(id)) LESSONS.add(l);
        }
        return l;
    }

    /** One lesson's preparation copied into another, which is prepared then; cover: what it held goes first. */
    private static void copy(Map<String, Object> from, Map<String, Object> to, boolean cover) {
        if (((String) to.get("prepareID")).isEmpty()) to.put("prepareID", String.valueOf(NEXT_ID.incrementAndGet()));
        if (cover) ITEMS.removeIf(i -> i.get("prepareID").equals(to.get("prepareID")));
        for (Map<String, Object> i : itemsOf(from.get("prepareID"))) {
            if (Store.all(itemsOf(to.get("prepareID")), "detailID", i.get("detailID")).isEmpty()) {
                Map<String, Object> copy = new java.util.LinkedHashMap<>(i);
                copy.put("prepareID", to.get("prepareID"));
                ITEMS.add(copy);
            }
        }
    }

    /** The lesson lists of a course's classes sign the user, platform, version, key, issued key and time, in that order. */
    private static boolean lessonSigned(Store st, SchoolServer.Req r) {
        return PayRoutes.signed(st, r.param("pkey"), r.param("userID") + r.param("platformSource") + r.param("version") + Store.PERSONAL_KEY3,
                r.param("time"));
    }

    private static List<Map<String, Object>> itemsOf(Object prepareID) {
        return Store.all(ITEMS, "prepareID", prepareID);
    }

    /** A class's lessons of a course, with their step count and whether they are prepared. */
    private static Object lessons(SchoolServer.Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> l : LESSONS) {
            if (!l.get("classID").equals(r.param("classID")) || !l.get("courseID").equals(r.param("courseID"))) continue;
            String prepareID = (String) l.get("prepareID");
            out.add(map("LessonID", l.get("LessonID"), "LessonIndex", l.get("index"), "LessonTitle", l.get("title"),
                    "roomName", "Room 101", "isNowWeek", "1", "isPrepare", prepareID.isEmpty() ? "0" : "1",
                    "stepsNum", String.valueOf(itemsOf(prepareID).size()), "week", "1", "date", l.get("date"),
                    "isOver", l.get("isOver"), "prepareID", prepareID, "startTime", "08:00"));
        }
        return map("code", "1", "LessonList", out);
    }

    /** What a resource or an activity ("type" 2) is filed under: the user's courses with their chapters and points, and the types. */
    private static Object conditions(Store st, SchoolServer.Req r) {
        Map<String, Object> u = find(st.users, "uid", r.param("userID"));
        if (u == null) return err("0", "no such user");
        List<Object> courses = new ArrayList<>();
        for (Map<String, Object> c : st.coursesOf(u)) {
            List<Object> chapters = new ArrayList<>();
            for (Map<String, Object> ch : QuestionBank.chapters((String) c.get("courseID"))) { // as the question bank files them
                chapters.add(map("chapterID", ch.get("chapterID"), "chapterName", ch.get("chapterName"), "pointList", ch.get("points")));
            }
            courses.add(map("courseID", c.get("courseID"), "CwareName", c.get("courseName"), "CwareID", c.get("cwareID"), "CwID", c.get("cwID"),
                    "chapterList", chapters));
        }
        return map("code", "1", "courseList", courses, "typeList", "2".equals(r.param("type")) ? List.of(map("typeID", "1", "typeName", "投票"),
                map("typeID", "2", "typeName", "头脑风暴")) : RESOURCE_TYPES, "detailTypeList", List.of(map("typeID", "1", "typeName", "文档"),
                map("typeID", "2", "typeName", "视频"), map("typeID", "3", "typeName", "链接")));
    }

    /** Collect or praise ("1") an item of the bank, or take it back ("0"): the user joins or leaves its list. */
    @SuppressWarnings("unchecked")
    private static Object mark(Store st, SchoolServer.Req r, String list, String on) {
        Map<String, Object> b = find(BANK, "resourceID", r.param("resourceID"));
        if (!userSigned(st, r) || b == null) return err("0", "no such item");
        List<Object> who = (List<Object>) b.get(list);
        if ("1".equals(on) == who.contains(r.param("userID"))) return err("0", "1".equals(on) ? "already done" : "not done");
        if ("1".equals(on)) who.add(r.param("userID"));
        else who.remove(r.param("userID"));
        return err("1", "ok");
    }

    /** The bank of a kind ("type" 1 resources, 2 activities) by flag: 1 the platform's, 4 the school's, 2 mine, 3 my collection. */
    @SuppressWarnings("unchecked")
    private static Object bank(Store st, SchoolServer.Req r) {
        String uid = r.param("userID"), flag = r.param("flag", "1"), words = r.param("content", "");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> b : BANK) {
            boolean shown = "1".equals(flag) ? "1".equals(b.get("isPublic")) : "4".equals(flag) ? !"0".equals(b.get("isPublic"))
                    : "2".equals(flag) ? uid.equals(b.get("ownerID")) : ((List<Object>) b.get("collectedBy")).contains(uid);
            if (!shown || !b.get("kind").equals(r.param("type", "1")) || !r.param("courseID", (String) b.get("courseID")).equals(b.get("courseID"))
                    || !((String) b.get("theme")).contains(words)) continue;
            Map<String, Object> owner = find(st.users, "uid", b.get("ownerID"));
            out.add(map("resourceID", b.get("resourceID"), "resourceName", b.get("theme"), "resourceTypeID", b.get("type"),
                    "resourceType", b.get("typeName"), "detailTypeName", "2".equals(b.get("kind")) ? "活动" : "资源",
                    "praiseCnt", String.valueOf(((List<?>) b.get("praisedBy")).size()), "isPraise", ((List<?>) b.get("praisedBy")).contains(uid) ? "1" : "0",
                    "isFavor", ((List<?>) b.get("collectedBy")).contains(uid) ? "1" : "0", "previewCnt", String.valueOf(b.get("previewCnt")),
                    "useCnt", String.valueOf(Store.all(ITEMS, "detailID", b.get("resourceID")).size()), "fullname",
                    owner == null ? "" : owner.get("name"), "resourceDate", b.get("createTime"), "courseID", b.get("courseID"),
                    "cwareID", find(st.courses, "courseID", b.get("courseID")).get("cwareID"), "rsc_type_id", b.get("type"),
                    "suffix", b.get("suffix"), "limitMinute", b.get("limitMinute"), "schoolName", "First Middle School",
                    "isSchool", "1".equals(b.get("isPublic")) ? "0" : "1", "linkPath", b.get("linkPath"), "filePath", b.get("filePath"),
                    "resourceState", find(itemsOf(r.param("prepareID", "-")), "detailID", b.get("resourceID")) == null ? "0" : "1"));
        }
        return map("code", "1", "tag", flag, "resourceCount", String.valueOf(out.size()), "resourceList", out);
    }

    /** A student's lesson records of a course: its class's prepared lessons, each with what the lesson held. */
    private static Object records(Store st, SchoolServer.Req r) {
        Map<String, Object> u = find(st.users, "uid", r.param("userID"));
        if (u == null) return err("0", "no such user");
        String classID = r.param("classID", (String) u.get("classID"));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> l : LESSONS) {
            if (!l.get("classID").equals(classID) || !l.get("courseID").equals(r.param("courseID")) || "".equals(l.get("prepareID"))) continue;
            List<Object> acts = new ArrayList<>();
            for (Map<String, Object> i : itemsOf(l.get("prepareID"))) {
                acts.add(map("actID", i.get("detailID"), "actName", i.get("theme"), "typeName", i.get("typeName"),
                        "detailType", i.get("detailType"), "typeID", i.get("type"), "rsc_type_id", i.get("rsc_type_id")));
            }
            out.add(map("LessonID", l.get("LessonID"), "LessonIndex", l.get("index"), "LessonTitle", l.get("title"),
                    "prepareID", l.get("prepareID"), "stepsNum", String.valueOf(acts.size()), "date", l.get("date"), "week", "1",
                    "startTime", "08:00", "roomName", "Room 101", "isNowWeek", "1", "isStudy", "0", "isPreview", "1", "actList", acts));
        }
        int from = Integer.parseInt(r.param("startIndex", "0")), to = Math.min(out.size(), Integer.parseInt(r.param("endIndex", "20")));
        return map("code", "1", "LessonList", from < to ? out.subList(from, to) : new ArrayList<>());
    }

    /** A lesson's preparation: its activities, its daily tasks (itemType 1 and 3) and homework. */
    private static Object detail(Store st, SchoolServer.Req r, Map<String, Object> u) {
        Map<String, Object> l = find(LESSONS, "prepareID", r.param("prepareID"));
        if (l == null && ClassroomRoutes.PREPARED.containsValue(r.param("prepareID"))) return ClassroomRoutes.prepareDetail(st, r);
        if (u == null || l == null || !signed(st, r, r.param("prepareID") + r.param("platformSource") + r.param("version")
                + r.param("time") + Store.PERSONAL_KEY3)) return err("0", "no such lesson");
        List<Object> activities = new ArrayList<>(), tasks = new ArrayList<>();
        for (Map<String, Object> i : itemsOf(l.get("prepareID"))) {
            Map<String, Object> a = map("prepareID", l.get("prepareID"), "joinNum", "0");
            a.putAll(i);
            activities.add(a);
        }
        for (Map<String, Object> t : Store.all(TASKS, "prepareID", l.get("prepareID"))) tasks.add(taskRow(st, t, u));
        return map("code", "1", "classTitle", l.get("title"), "siteCourseID", l.get("courseID"), "activityList", activities,
                "dailyTaskList", tasks, "workList", new ArrayList<>());
    }
}
