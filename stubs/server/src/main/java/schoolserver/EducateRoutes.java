// The school server stand-in's endpoints of extracurricular activities: a teacher's activities and their classes,
// the task library (templates), the tasks an activity runs (once, daily, weekly, monthly) and their calendar.
package schoolserver;

import com.alibaba.fastjson.JSON;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static schoolserver.Store.all;
import static schoolserver.Store.find;
import static schoolserver.Store.map;

public final class EducateRoutes {

    /** The routes of the server this JVM started; tests restore the seeds through it. */
    public static EducateRoutes current;

    static final String BASE = "/mobile/eduActivity/";
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd"),
            MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /** The parts a task template may hold, as the app names them in its answers and in what it posts. */
    static final String[][] PARTS = {{"attanceInfo", "needAttendance"}, {"workInfo", "needDoWork"},
            {"groupMarkInfo", "needGroupMark"}, {"stuMarkInfo", "needStuMark"}, {"teaMarkInfo", "needTeaMark"}};

    /** Activities, task templates and the tasks an activity runs. */
    public final List<Map<String, Object>> acts = new CopyOnWriteArrayList<>(), templates = new CopyOnWriteArrayList<>(),
            actTasks = new CopyOnWriteArrayList<>();
    /** Leave requests, students' groups in a class, and bonus points a teacher gave groups for a task. */
    public final List<Map<String, Object>> leaves = new CopyOnWriteArrayList<>(), groups = new CopyOnWriteArrayList<>(),
            groupScores = new CopyOnWriteArrayList<>();
    final AtomicInteger ids = new AtomicInteger(900);
    final Store st;

    private EducateRoutes(Store st) {
        this.st = st;
        reset();
    }

    /** Forgets what the app posted: the seeded activities, templates and tasks only. */
    public void reset() {
        for (List<?> l : Arrays.asList(acts, templates, actTasks, leaves, groups, groupScores)) l.clear();
        String today = LocalDate.now().format(DAY), now = LocalDateTime.now().withMinute(0).format(MINUTE);
        templates.add(map("taskID", "601", "teacherID", "2001", "theme", "Morning run", "instructions", "Run two laps and sign in.",
                "attanceInfo", map("attendance", 5, "personLeave", 3, "sickLeave", 3, "lateLeave", 2, "absentLeave", 0)));
        templates.add(map("taskID", "602", "teacherID", "2001", "theme", "Reading notes", "instructions", "Write one page of notes.",
                "workInfo", map("score", 10, "scoreType", 2, "isImage", 1, "isVoice", 0),
                "teaMarkInfo", map("score", 10, "scoreType", 1)));
        acts.add(map("actID", "801", "actName", "Tree planting", "instructions", "Plant trees by the river.", "teacherID", "2001",
                "classIDs", new CopyOnWriteArrayList<>(Arrays.asList("11", "12")), "isTop", 0, "isOver", 0));
        acts.add(map("actID", "802", "actName", "Reading club", "instructions", "A book a month.", "teacherID", "2001",
                "classIDs", new CopyOnWriteArrayList<>(Arrays.asList("11")), "isTop", 0, "isOver", 0));
        addTask("801", map("taskID", "601", "cycle", 0, "startDay", "", "endDay", "", "periodStartTime", now,
                "periodEndTime", LocalDateTime.now().withMinute(0).plusDays(1).format(MINUTE)), "8011");
        addTask("802", map("taskID", "602", "cycle", 1, "startDay", "00:00", "endDay", "23:59", "periodStartTime", today,
                "periodEndTime", LocalDate.now().plusDays(6).format(DAY)), "8021");
        addTask("802", map("taskID", "601", "cycle", 1, "startDay", "00:00", "endDay", "23:59", "periodStartTime", today,
                "periodEndTime", LocalDate.now().plusDays(6).format(DAY)), "8022");
        addTask("802", map("taskID", "602", "cycle", 0, "startDay", "", "endDay", "", "periodStartTime",
                LocalDateTime.now().minusDays(3).format(MINUTE), "periodEndTime", LocalDateTime.now().minusDays(2).format(MINUTE)), "8023");
        addTask("802", map("taskID", "602", "cycle", 1, "startDay", "00:00", "endDay", "23:59", "periodStartTime",
                LocalDate.now().plusDays(3).format(DAY), "periodEndTime", LocalDate.now().plusDays(9).format(DAY)), "8024");
        addTask("802", map("taskID", "601", "cycle", 0, "startDay", "", "endDay", "", "periodStartTime", now,
                "periodEndTime", LocalDateTime.now().withMinute(0).plusDays(1).format(MINUTE)), "8025");
        // the morning run signs in by number, the daily run of 802 by gesture (dots 0, 3, 6: the left column)
        find(actTasks, "actTaskID", "8011").putAll(map("signStatus", 1, "signType", "1", "signPwd", "2468"));
        find(actTasks, "actTaskID", "8022").putAll(map("signStatus", 1, "signType", "2", "signPwd", "036"));
        ((List<Object>) find(actTasks, "actTaskID", "8021").computeIfAbsent("works", k -> new CopyOnWriteArrayList<>()))
                .add(map("workID", "861", "uid", "1001", "content", "Notes on chapter one."));
        leaves.add(map("leaveID", "851", "actTaskID", "8011", "uid", "1002", "startTime", now, "endTime", now,
                "leaveType", "1", "reason", "Family visit", "isAllow", "0"));
        groups.add(map("groupNo", 1, "classID", "11", "groupName", "Group A",
                "members", new CopyOnWriteArrayList<>(Arrays.asList("1001")), "leader", "1001"));
    }

    static void register(SchoolServer s) {
        EducateRoutes e = current = new EducateRoutes(s.store);
        // activities
        s.route(BASE + "activity/getActivityList.shtm", r -> e.signed(r, "userID", false, u -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> a : e.actsOf(u)) out.add(e.actItem(a));
            out.sort(Comparator.comparing((Map<String, Object> a) -> (Integer) a.get("isOver"))
                    .thenComparing(a -> -(Integer) find(e.acts, "actID", a.get("actID")).get("isTop")));
            Map<String, Object> g = e.groupOf(u);
            for (Map<String, Object> a : out) a.put("isTop", find(e.acts, "actID", a.get("actID")).get("isTop"));
            return map("code", 1, "activitiesList", out, "isGrouper", g != null && u.get("uid").equals(g.get("leader")) ? 1 : 0);
        }));
        s.route(BASE + "activity/getEduClassList.shtm", r -> e.signed(r, "userID", false, u -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : e.classesOf(u)) out.add(map("classID", c.get("classID"), "className", c.get("className")));
            return map("code", 1, "classList", out);
        }));
        s.route(BASE + "activity/saveEduActivity.shtm", r -> e.signed(r, "userID", false, u -> {
            String theme = r.param("theme", ""), classes = r.param("classIDStr", "");
            if (theme.trim().isEmpty() || classes.isEmpty()) return StartRoutes.err("0", "活动名称和班级不能为空");
            Map<String, Object> a = find(e.acts, "actID", r.param("actID"));
            if (a == null) {
                a = map("actID", String.valueOf(e.ids.incrementAndGet()), "teacherID", u.get("uid"), "isOver", 0);
                e.acts.add(a);
            } else if (!u.get("uid").equals(a.get("teacherID"))) {
                return StartRoutes.err("0", "不是您的活动");
            }
            a.put("actName", theme.trim());
            a.put("instructions", r.param("instructions", ""));
            a.put("classIDs", new CopyOnWriteArrayList<>(Arrays.asList(classes.split(","))));
            a.put("isTop", Integer.parseInt(r.param("isTop", "0")));
            return map("code", 1, "msg", "保存成功", "actID", Integer.parseInt((String) a.get("actID")));
        }));
        s.route(BASE + "activity/addEduActTask.shtm", r -> e.signed(r, "userID", false, u -> {
            Map<String, Object> a = e.ownAct(u, r.param("actID"));
            if (a == null || (Integer) a.get("isOver") == 1) return StartRoutes.err("0", "活动不存在或已结束");
            List<Map> infos = JSON.parseArray(r.param("TaskInfos", "[]"), Map.class);
            for (Map<String, Object> t : infos) {
                if (find(e.templates, "taskID", String.valueOf(t.get("taskID"))) == null) return StartRoutes.err("0", "任务不存在");
            }
            for (Map<String, Object> t : infos) e.addTask((String) a.get("actID"), t, null);
            return map("code", 1, "msg", "添加成功");
        }));
        s.route(BASE + "activity/getActivityDetail.shtm", r -> e.signed(r, "actID", false, u -> {
            Map<String, Object> a = find(e.acts, "actID", r.param("actID"));
            if (a == null) return StartRoutes.err("0", "活动不存在");
            return map("code", 1, "theme", a.get("actName"), "instructions", a.get("instructions"), "isTop", a.get("isTop"),
                    "isOver", a.get("isOver"), "classList", e.actItem(a).get("actClassList"));
        }));
        s.route(BASE + "activity/topEduActivity.shtm", r -> e.signed(r, "userID", false, u -> {
            Map<String, Object> a = e.ownAct(u, r.param("actID"));
            if (a == null) return StartRoutes.err("0", "活动不存在");
            a.put("isTop", "1".equals(r.param("isTop")) ? 1 : 0);
            return map("code", 1, "msg", (Integer) a.get("isTop") == 1 ? "置顶成功" : "已取消置顶");
        }));
        s.route(BASE + "activity/endEduActivity.shtm", r -> e.signed(r, "userID", false, u -> {
            Map<String, Object> a = e.ownAct(u, r.param("actID"));
            if (a == null) return StartRoutes.err("0", "活动不存在");
            a.put("isOver", 1);
            a.put("isTop", 0);
            return map("code", 1, "msg", "活动已结束");
        }));
        // the calendar of an activity's tasks, and one task
        s.route(BASE + "activity/getDateTaskList.shtm", r -> e.signed(r, "userID", false, u -> {
            Map<String, Object> a = find(e.acts, "actID", r.param("actID"));
            if (a == null) return StartRoutes.err("0", "活动不存在");
            LocalDate first = LocalDate.of(Integer.parseInt(r.param("year")), Integer.parseInt(r.param("month")), 1);
            List<Object> days = new ArrayList<>();
            for (LocalDate d = first; d.getMonthValue() == first.getMonthValue(); d = d.plusDays(1)) {
                List<Object> tasks = new ArrayList<>();
                for (Map<String, Object> t : all(e.actTasks, "actID", a.get("actID"))) {
                    if (!e.runsOn(t, d)) continue;
                    tasks.add(map("actID", Integer.parseInt((String) a.get("actID")), "actTaskID", Integer.parseInt((String) t.get("actTaskID")),
                            "theme", t.get("theme"), "startTime", e.start(t, d).format(MINUTE), "endTime", e.end(t, d).format(MINUTE),
                            "cycle", t.get("cycle"), "taskStatus", e.status(t, d), "isOver", a.get("isOver")));
                }
                days.add(map("date", d.format(DAY), "currentDay", d.getDayOfMonth(), "taskList", tasks));
            }
            return map("code", 1, "dateList", days);
        }));
        s.route(BASE + "activity/getEduActTaskDetail.shtm", r -> e.signed(r, "actTaskID", false, u -> {
            Map<String, Object> t = find(e.actTasks, "actTaskID", r.param("actTaskID"));
            if (t == null) return StartRoutes.err("0", "任务不存在");
            return e.taskDetail(t, u);
        }));
        s.route(BASE + "activity/delEduActTask.shtm", r -> e.signed(r, "userID", false, u -> {
            Map<String, Object> t = find(e.actTasks, "actTaskID", r.param("actTaskID"));
            if (t == null || e.ownAct(u, (String) t.get("actID")) == null) return StartRoutes.err("0", "任务不存在");
            String flag = r.param("flag", "1");
            if ("3".equals(flag)) {
                t.put("isStop", 1); // 废止: it stays on the calendar, ended
            } else if ("2".equals(flag)) { // every task of the activity that has not started
                e.actTasks.removeIf(x -> x.get("actID").equals(t.get("actID")) && e.status(x, LocalDate.now()) == 0);
                e.actTasks.remove(t);
            } else {
                e.actTasks.remove(t);
            }
            return map("code", 1, "msg", "操作成功");
        }));
        // attendance: signing in, leave requests, the teacher's list
        s.route(BASE + "attendance/eduSign.shtm", r -> e.signed(r, "userID", false, u -> {
            Map<String, Object> t = find(e.actTasks, "actTaskID", r.param("actTaskID"));
            if (t == null || u == null || !e.taking(u, t)) return StartRoutes.err("0", "任务不存在");
            int sign = (Integer) t.get("signStatus");
            if (sign != 1) return StartRoutes.err("0", sign == 0 ? "签到未开始" : "签到已结束");
            if (e.att(t).containsKey(u.get("uid"))) return StartRoutes.err("0", "您已签到");
            if (!t.get("signType").equals(r.param("signType")) || !t.get("signPwd").equals(r.param("signPwd"))) {
                return StartRoutes.err("0", "签到失败，签到码错误");
            }
            e.att(t).put((String) u.get("uid"), 1);
            return map("code", 1, "msg", "签到成功");
        }));
        // the student's own (signed with PERSONAL_KEY3) and the teacher's view of one student (PERSONAL_KEY)
        s.route(BASE + "attendance/getLeaveDetail.shtm", r -> e.signed(r, "actTaskID", null, u -> {
            Map<String, Object> t = find(e.actTasks, "actTaskID", r.param("actTaskID"));
            if (t == null) return StartRoutes.err("0", "任务不存在");
            String stu = r.param("stuUID", "");
            Map<String, Object> leave = e.leaveOf(t, stu);
            Integer att = e.att(t).get(stu);
            return map("code", 1, "signStatus", String.valueOf(t.get("signStatus")), "signType", t.get("signType"),
                    "signPwd", t.get("signPwd"), "attendance", att == null ? "" : String.valueOf(att), "leaveInfo", leave);
        }));
        s.route(BASE + "attendance/saveLeaveInfo.shtm", r -> e.signed(r, "userID", true, u -> {
            Map<String, Object> t = find(e.actTasks, "actTaskID", r.param("actTaskID"));
            if (t == null || u == null || !e.taking(u, t)) return StartRoutes.err("0", "任务不存在");
            if (e.overall(t) == 2) return StartRoutes.err("0", "任务已结束");
            if (e.leaveOf(t, (String) u.get("uid")) != null) return StartRoutes.err("0", "您已提交过请假");
            String reason = r.param("reason", "").trim(), type = r.param("leaveType", "");
            if (reason.isEmpty() || !type.matches("[12]")) return StartRoutes.err("0", "请填写请假类型和事由");
            boolean batch = "1".equals(r.param("isBatch"));
            String from = batch ? r.param("startTime", "") : e.start(t, LocalDate.now()).format(MINUTE),
                    to = batch ? r.param("endTime", "") : e.end(t, LocalDate.now()).format(MINUTE);
            if (batch && (!from.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d") || from.compareTo(to) > 0)) {
                return StartRoutes.err("0", "请假时间不正确");
            }
            e.leaves.add(map("leaveID", String.valueOf(e.ids.incrementAndGet()), "actTaskID", t.get("actTaskID"),
                    "uid", u.get("uid"), "startTime", from, "endTime", to, "leaveType", type, "reason", reason, "isAllow", "0"));
            return map("code", 1, "msg", "请假已提交，等待老师审批");
        }));
        s.route(BASE + "attendance/delLeave.shtm", r -> e.signed(r, "userID", true, u -> {
            Map<String, Object> t = find(e.actTasks, "actTaskID", r.param("actTaskID"));
            Map<String, Object> leave = t == null || u == null ? null : e.leaveOf(t, (String) u.get("uid"));
            if (leave == null) return StartRoutes.err("0", "没有请假记录");
            e.leaves.remove(leave);
            Integer att = e.att(t).get(u.get("uid"));
            if (att != null && (att == 2 || att == 3)) e.att(t).remove(u.get("uid"));
            return map("code", 1, "msg", "销假成功");
        }));
        s.route(BASE + "attendance/allowLeave.shtm", r -> e.signed(r, "userID", false, u -> {
            Map<String, Object> leave = find(e.leaves, "leaveID", r.param("leaveID"));
            Map<String, Object> t = leave == null ? null : find(e.actTasks, "actTaskID", leave.get("actTaskID"));
            if (t == null || e.ownAct(u, (String) t.get("actID")) == null) return StartRoutes.err("0", "没有请假记录");
            String flag = r.param("flag", "");
            if (!flag.matches("[12]")) return StartRoutes.err("0", "请选择同意或不同意");
            leave.put("isAllow", flag);
            if ("1".equals(flag)) e.att(t).put((String) leave.get("uid"), "1".equals(leave.get("leaveType")) ? 2 : 3);
            return map("code", 1, "msg", "1".equals(flag) ? "已同意" : "已拒绝");
        }));
        s.route(BASE + "attendance/startSignStatus.shtm", r -> e.signed(r, "userID", true, u -> {
            Map<String, Object> t = find(e.actTasks, "actTaskID", r.param("actTaskID"));
            if (t == null || e.ownAct(u, (String) t.get("actID")) == null) return StartRoutes.err("0", "任务不存在");
            String type = r.param("signType", ""), pwd = r.param("signPwd", "");
            if (!type.matches("[12]") || pwd.isEmpty()) return StartRoutes.err("0", "请设置签到方式");
            t.putAll(map("signStatus", 1, "signType", type, "signPwd", pwd));
            return map("code", 1, "msg", "签到已开始");
        }));
        s.route(BASE + "attendance/endSignStatus.shtm", r -> e.signed(r, "userID", false, u -> {
            Map<String, Object> t = find(e.actTasks, "actTaskID", r.param("actTaskID"));
            if (t == null || e.ownAct(u, (String) t.get("actID")) == null) return StartRoutes.err("0", "任务不存在");
            t.put("signStatus", 2);
            for (Map<String, Object> stu : e.students(t)) e.att(t).putIfAbsent((String) stu.get("uid"), 5); // not signed: absent
            return map("code", 1, "msg", "签到已结束");
        }));
        s.route(BASE + "attendance/getAttendanceList.shtm", r -> e.signed(r, "actTaskID", false, u -> {
            Map<String, Object> t = find(e.actTasks, "actTaskID", r.param("actTaskID"));
            if (t == null) return StartRoutes.err("0", "任务不存在");
            String cls = r.param("classID", null), flag = r.param("flag", "0");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> stu : e.students(t)) {
                Integer att = e.att(t).get(stu.get("uid"));
                int status = att == null ? 0 : att;
                if (cls != null && !cls.equals(stu.get("classID")) || !"0".equals(flag) && !flag.equals(String.valueOf(status))) continue;
                Map<String, Object> leave = e.leaveOf(t, (String) stu.get("uid"));
                out.add(map("uid", stu.get("uid"), "fullname", stu.get("name"), "className", find(e.st.classes, "classID", stu.get("classID")).get("className"),
                        "attStatus", status, "leaveID", leave == null ? "" : leave.get("leaveID"), "isAllow", leave == null ? "" : leave.get("isAllow")));
            }
            return map("code", 1, "signStatus", t.get("signStatus"), "attendanceList", out);
        }));
        s.route(BASE + "attendance/opAttendanceStatus.shtm", r -> e.signed(r, "userID", false, u -> {
            Map<String, Object> t = find(e.actTasks, "actTaskID", r.param("actTaskID"));
            if (t == null || e.ownAct(u, (String) t.get("actID")) == null) return StartRoutes.err("0", "任务不存在");
            String flag = r.param("flag", "");
            if (!flag.matches("[1-5]") || find(e.students(t), "uid", r.param("stuUID")) == null) return StartRoutes.err("0", "参数错误");
            e.att(t).put(r.param("stuUID"), Integer.parseInt(flag));
            return map("code", 1, "msg", "修改成功");
        }));
        // my matters (to-do and done) and one activity's tasks for a student; two callers sign with either key
        s.route(BASE + "activity/getMyMatters.shtm", r -> e.signed(r, "userID+role", null, u -> {
            if (u == null) return StartRoutes.err("0", "用户不存在");
            String actID = r.param("actID", null), flag = r.param("flag", "0"), isOver = r.param("isOver", null),
                    search = r.param("search", "");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> a : e.actsOf(u)) {
                if (actID != null && !actID.equals(a.get("actID"))) continue;
                for (Map<String, Object> t : all(e.actTasks, "actID", a.get("actID"))) {
                    int status = e.overall(t);
                    if (!"0".equals(flag) && status != new int[] {0, 1, 2, 0}[Integer.parseInt(flag)]) continue;
                    if (isOver != null && ("1".equals(isOver) != (status == 2 || (Integer) a.get("isOver") == 1))) continue;
                    if (!((String) t.get("theme")).contains(search)) continue;
                    LocalDateTime[] period = e.period(t);
                    out.add(map("actID", a.get("actID"), "actTaskID", t.get("actTaskID"), "theme", t.get("theme"),
                            "startTime", period[0].format(MINUTE), "endTime", period[1].format(MINUTE),
                            "cycle", t.get("cycle"), "isStop", t.get("isStop"), "taskStatus", status,
                            "totalScore", String.valueOf(t.get("totalScore")), "userScore", String.valueOf(e.userScore(t, (String) u.get("uid")))));
                }
            }
            return map("code", 1, "taskList", StartRoutes.page(out, r));
        }));
        // student groups
        s.route(BASE + "studentmanagement/getStuManageList.shtm", r -> e.signed(r, "userID+classID", false, u -> {
            String cls = r.param("classID", null), name = r.param("stuName", "");
            List<Map<String, Object>> out = new ArrayList<>(), free = new ArrayList<>();
            Map<String, Object> t = find(e.actTasks, "actTaskID", r.param("actTaskID"));
            for (Map<String, Object> c : e.classesOf(u)) {
                if (cls != null && !cls.equals(c.get("classID"))) continue;
                for (Map<String, Object> g : all(e.groups, "classID", c.get("classID"))) {
                    List<Object> stus = new ArrayList<>();
                    for (Object id : (List<?>) g.get("members")) stus.add(e.stuItem(find(e.st.users, "uid", id), id.equals(g.get("leader"))));
                    Map<String, Object> gs = t == null ? null : e.groupScore(t, (Integer) g.get("groupNo"));
                    out.add(map("groupName", g.get("groupName"), "groupNo", g.get("groupNo"), "studentList", stus,
                            "score", gs == null ? "" : gs.get("score"), "tempScore", ""));
                }
                for (Map<String, Object> stu : all(e.st.users, "classID", c.get("classID"))) {
                    if (!"0".equals(stu.get("role")) || e.groupOf(stu) != null || !((String) stu.get("name")).contains(name)) continue;
                    free.add(e.stuItem(stu, false));
                }
            }
            if (!free.isEmpty()) out.add(map("groupName", "未分组", "groupNo", -1, "studentList", free, "score", "", "tempScore", ""));
            List<Object> extra = new ArrayList<>();
            for (Map<String, Object> gs : t == null ? new ArrayList<Map<String, Object>>() : all(e.groupScores, "actTaskID", t.get("actTaskID"))) {
                extra.add(map("groupNo", gs.get("groupNo"), "score", gs.get("score")));
            }
            return map("code", 1, "groupList", out, "extraGroupScore", extra);
        }));
        s.route(BASE + "studentmanagement/setStudentGroup.shtm", r -> e.signed(r, "userID+classID", false, u -> {
            String cls = r.param("classID", "");
            if (u == null || find(e.classesOf(u), "classID", cls) == null) return StartRoutes.err("0", "不是您的班级");
            List<Map> posted = JSON.parseArray(r.param("stuGroupInfo", "[]"), Map.class);
            for (Map<String, Object> g : posted) {
                int leaders = 0;
                for (Map<String, Object> stu : (List<Map<String, Object>>) g.get("studentList")) {
                    Map<String, Object> user = find(e.st.users, "uid", String.valueOf(stu.get("stuID")));
                    if (user == null || !cls.equals(user.get("classID")) || e.groupOf(user) != null) return StartRoutes.err("0", "学生已在其他分组");
                    if ("1".equals(String.valueOf(stu.get("isGrouper")))) leaders++;
                }
                if (leaders != 1 || String.valueOf(g.get("groupName")).trim().isEmpty()) return StartRoutes.err("0", "每组需要一个组长");
            }
            int no = 0;
            for (Map<String, Object> g : e.groups) no = Math.max(no, (Integer) g.get("groupNo"));
            for (Map<String, Object> g : posted) {
                List<String> members = new CopyOnWriteArrayList<>();
                String leader = null;
                for (Map<String, Object> stu : (List<Map<String, Object>>) g.get("studentList")) {
                    members.add(String.valueOf(stu.get("stuID")));
                    if ("1".equals(String.valueOf(stu.get("isGrouper")))) leader = String.valueOf(stu.get("stuID"));
                }
                e.groups.add(map("groupNo", ++no, "classID", cls, "groupName", g.get("groupName"), "members", members, "leader", leader));
            }
            return map("code", 1, "msg", "分组成功");
        }));
        s.route(BASE + "activity/extraGroScore.shtm", r -> e.signed(r, "userID", false, u -> {
            Map<String, Object> t = find(e.actTasks, "actTaskID", r.param("actTaskID"));
            if (t == null || e.ownAct(u, (String) t.get("actID")) == null) return StartRoutes.err("0", "任务不存在");
            for (Map<String, Object> g : (List<Map<String, Object>>) (List<?>) JSON.parseArray(r.param("groupScoreInfo", "[]"), Map.class)) {
                String score = String.valueOf(g.get("score"));
                if (!score.matches("-?\\d+")) continue;
                int no = Integer.parseInt(String.valueOf(g.get("groupNo")));
                Map<String, Object> gs = e.groupScore(t, no);
                if (gs == null) e.groupScores.add(gs = map("actTaskID", t.get("actTaskID"), "groupNo", no));
                gs.put("score", score);
            }
            return map("code", 1, "msg", "奖励已保存");
        }));
        // marks: a teacher's, a group leader's for the group, classmates' for each other; work handed in and graded
        s.route(BASE + "activity/getScoreUserList.shtm", r -> e.signed(r, "actTaskID", true, u -> {
            Map<String, Object> t = find(e.actTasks, "actTaskID", r.param("actTaskID"));
            String kind = e.markKind(r);
            if (t == null || u == null || t.get(kind) == null) return StartRoutes.err("0", "任务不存在");
            Map<String, String> given = e.marks(t, kind);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> stu : e.scoredBy(t, u, kind)) {
                out.add(map("studentID", stu.get("uid"), "fullname", stu.get("name"), "iconurl", "",
                        "className", find(e.st.classes, "classID", stu.get("classID")).get("className"),
                        "scoreContent", given.getOrDefault(u.get("uid") + ">" + stu.get("uid"), "")));
            }
            Map<?, ?> part = (Map<?, ?>) t.get(kind);
            boolean done = given.keySet().stream().anyMatch(k -> k.startsWith(u.get("uid") + ">"));
            return map("code", 1, "score", String.valueOf(part.get("score")), "scoreType", String.valueOf(part.get("scoreType")),
                    "isScore", done ? "1" : "0", "userList", out);
        }));
        s.route(BASE + "activity/subActTaskScore.shtm", r -> e.signed(r, "actTaskID", true, u -> {
            Map<String, Object> t = find(e.actTasks, "actTaskID", r.param("actTaskID"));
            String kind = e.markKind(r);
            if (t == null || u == null || t.get(kind) == null) return StartRoutes.err("0", "任务不存在");
            Map<String, String> given = e.marks(t, kind);
            if (given.keySet().stream().anyMatch(k -> k.startsWith(u.get("uid") + ">"))) return StartRoutes.err("0", "您已评过分");
            List<Map<String, Object>> allowed = e.scoredBy(t, u, kind);
            int full = Integer.parseInt(String.valueOf(((Map<?, ?>) t.get(kind)).get("score")));
            List<Map> posted = JSON.parseArray(r.param("scoreList", "[]"), Map.class);
            for (Map<String, Object> m : posted) {
                String score = String.valueOf(m.get("scoreContent"));
                if (find(allowed, "uid", String.valueOf(m.get("studentID"))) == null) return StartRoutes.err("0", "不能给该学生评分");
                if (score.matches("\\d+") && Integer.parseInt(score) > full) return StartRoutes.err("0", "分数不能超过" + full);
            }
            for (Map<String, Object> m : posted) given.put(u.get("uid") + ">" + m.get("studentID"), String.valueOf(m.get("scoreContent")));
            return map("code", 1, "msg", "评分成功");
        }));
        SchoolServer.Route works = r -> e.signed(r, "userID+actTaskID", true, u -> {
            Map<String, Object> t = find(e.actTasks, "actTaskID", r.param("actTaskID"));
            if (t == null || t.get("workInfo") == null) return StartRoutes.err("0", "任务没有作业");
            String cls = r.param("classID", null);
            Map<?, ?> part = (Map<?, ?>) t.get("workInfo");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> stu : e.students(t)) {
                if (cls != null && !cls.equals(stu.get("classID"))) continue;
                Map<String, Object> w = e.workOf(t, (String) stu.get("uid"));
                String score = e.marks(t, "workInfo").entrySet().stream().filter(m -> m.getKey().endsWith(">" + stu.get("uid")))
                        .map(Map.Entry::getValue).findFirst().orElse("");
                out.add(map("workID", w == null ? "" : w.get("workID"), "uid", stu.get("uid"), "fullname", stu.get("name"), "iconurl", "",
                        "className", find(e.st.classes, "classID", stu.get("classID")).get("className"),
                        "status", w == null ? "0" : "1", "score", score, "scoreType", String.valueOf(part.get("scoreType"))));
            }
            return map("code", 1, "homeWorkList", out, "scoreType", String.valueOf(part.get("scoreType")), "totalScore", String.valueOf(part.get("score")));
        });
        s.route(BASE + "homework/getWorkList.shtm", works);
        // a student hands in the work: its text with the tags of the pictures and voice note uploaded before
        s.route("/mobile/SUBMITHOMEWORK.shtm", r -> e.signed(r, "userID+actTaskID+actID", true, u -> {
            Map<String, Object> t = find(e.actTasks, "actTaskID", r.param("actTaskID"));
            if (t == null || u == null || t.get("workInfo") == null || !e.taking(u, t)) return StartRoutes.err("0", "任务没有作业");
            if (e.overall(t) == 2) return StartRoutes.err("0", "任务已结束");
            if (e.workOf(t, (String) u.get("uid")) != null) return StartRoutes.err("0", "您已提交过作业");
            String id = String.valueOf(e.ids.incrementAndGet());
            ((List<Object>) t.get("works")).add(map("workID", id, "uid", u.get("uid"), "content", r.param("workContent", ""),
                    "audioTime", r.param("audio_time", "")));
            return map("code", 1, "msg", "提交成功", "faqID", map("createTime", LocalDateTime.now().format(MINUTE), "faqID", id));
        }));
        s.route(BASE + "homework/getWorkRecordDetail.shtm", r -> e.signed(r, "userID", true, u -> {
            Map<String, Object> t = find(e.actTasks, "actTaskID", r.param("actTaskID"));
            Map<String, Object> w = t == null ? null : e.workOf(t, r.param("userID"));
            if (t == null || t.get("workInfo") == null) return StartRoutes.err("0", "任务没有作业");
            String score = e.marks(t, "workInfo").entrySet().stream().filter(m -> m.getKey().endsWith(">" + r.param("userID")))
                    .map(Map.Entry::getValue).findFirst().orElse("");
            return map("code", 1, "workContent", w == null ? "" : w.get("content"), "imgUrl", "", "voiceUrl", "", "imags", new ArrayList<>(),
                    "audio_time", w == null ? "" : w.get("audioTime"),
                    "totalScore", String.valueOf(((Map<?, ?>) t.get("workInfo")).get("score")), "isSubmit", w == null ? "0" : "1",
                    "isTeaScore", score.isEmpty() ? "0" : "1", "isGroScore", "0");
        }));
        s.route(BASE + "homework/saveWorkScore.shtm", r -> e.signed(r, "userID+workID+uid", true, u -> {
            Map<String, Object> t = find(e.actTasks, "actTaskID", r.param("actTaskID"));
            Map<String, Object> w = t == null ? null : e.workOf(t, r.param("uid"));
            if (w == null || !w.get("workID").equals(r.param("workID"))) return StartRoutes.err("0", "作业不存在");
            String score = r.param("score", "");
            int full = Integer.parseInt(String.valueOf(((Map<?, ?>) t.get("workInfo")).get("score")));
            if (!score.matches("\\d+") || Integer.parseInt(score) > full) return StartRoutes.err("0", "请输入0到" + full + "的分数");
            e.marks(t, "workInfo").put(u.get("uid") + ">" + r.param("uid"), score);
            return map("code", 1, "msg", "打分成功");
        }));
        // the statistics pages: a student's points by activity, a teacher's students' points
        s.route("/mobile/STUDENT_STATISTIC.shtm", r -> e.page(r, false));
        s.route("/mobile/TEACHER_STATISTIC.shtm", r -> e.page(r, true));
        // the task library
        s.route(BASE + "task/getEduTaskList.shtm", r -> e.signed(r, "userID", true, u -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> t : all(e.templates, "teacherID", u.get("uid"))) {
                out.add(map("taskID", t.get("taskID"), "theme", t.get("theme"), "instructions", t.get("instructions"),
                        "totalScore", String.valueOf(total(t))));
            }
            return map("code", 1, "taskList", out);
        }));
        s.route(BASE + "task/getEduTaskDetail.shtm", r -> e.signed(r, "taskID", true, u -> {
            Map<String, Object> t = find(e.templates, "taskID", r.param("taskID"));
            if (t == null) return StartRoutes.err("0", "任务不存在");
            // a template runs from the first start to the last end of the tasks that run it
            List<LocalDateTime[]> runs = new ArrayList<>();
            for (Map<String, Object> run : all(e.actTasks, "taskID", t.get("taskID"))) runs.add(e.period(run));
            Map<String, Object> info = map("totalScore", String.valueOf(total(t)),
                    "periodStartTime", runs.stream().map(p -> p[0]).min(Comparator.naturalOrder()).map(MINUTE::format).orElse(""),
                    "periodEndTime", runs.stream().map(p -> p[1]).max(Comparator.naturalOrder()).map(MINUTE::format).orElse(""));
            info.putAll(t);
            return map("code", 1, "taskInfo", info);
        }));
        s.route(BASE + "task/saveEduTask.shtm", r -> e.signed(r, "userID", true, u -> {
            String theme = r.param("theme", "");
            if (theme.trim().isEmpty()) return StartRoutes.err("0", "任务名称不能为空");
            Map<String, Object> t = find(e.templates, "taskID", r.param("taskID"));
            if (t == null) e.templates.add(t = map("taskID", String.valueOf(e.ids.incrementAndGet()), "teacherID", u.get("uid")));
            t.put("theme", theme.trim());
            t.put("instructions", r.param("instructions", ""));
            for (String[] p : PARTS) {
                String v = r.param(p[1], "");
                if (v.startsWith("{")) t.put(p[0], JSON.parseObject(v, Map.class));
                else t.remove(p[0]);
            }
            return map("code", 1, "msg", "保存成功");
        }));
        s.route(BASE + "task/delEduTask.shtm", r -> e.signed(r, "taskID", true, u -> {
            Map<String, Object> t = find(e.templates, "taskID", r.param("taskID"));
            if (t == null || !t.get("teacherID").equals(u.get("uid"))) return StartRoutes.err("0", "任务不存在");
            e.templates.remove(t);
            return map("code", 1, "msg", "删除成功");
        }));
        s.route(BASE + "activity/updEduActTask.shtm", r -> e.signed(r, "userID", true, u -> {
            Map<String, Object> t = find(e.actTasks, "actTaskID", r.param("actTaskID"));
            if (t == null || e.ownAct(u, (String) t.get("actID")) == null) return StartRoutes.err("0", "任务不存在");
            t.put("theme", r.param("theme", (String) t.get("theme")));
            t.put("instructions", r.param("instructions", ""));
            for (String[] p : PARTS) {
                String v = r.param(p[1], "");
                if (v.startsWith("{")) t.put(p[0], JSON.parseObject(v, Map.class));
                else t.remove(p[0]);
            }
            String cycle = r.param("cycleInfos", "");
            if (cycle.startsWith("{")) t.putAll(JSON.parseObject(cycle, Map.class));
            return map("code", 1, "msg", "修改成功");
        }));
    }

    /** Adds a task that runs a template in an activity; the task copies the template's parts. */
    Map<String, Object> addTask(String actID, Map<String, Object> info, String id) {
        Map<String, Object> tpl = find(templates, "taskID", String.valueOf(info.get("taskID")));
        Map<String, Object> t = map("actTaskID", id != null ? id : String.valueOf(ids.incrementAndGet()), "actID", actID, "isStop", 0);
        t.putAll(tpl);
        t.remove("teacherID");
        for (String k : new String[] {"cycle", "startDay", "endDay", "periodStartTime", "periodEndTime"}) t.put(k, info.get(k));
        t.put("cycle", Integer.parseInt(String.valueOf(info.get("cycle"))));
        t.put("totalScore", total(tpl));
        t.putAll(map("signStatus", 0, "signType", "1", "signPwd", "", "att", new java.util.concurrent.ConcurrentHashMap<String, Integer>(),
                "marks", new java.util.concurrent.ConcurrentHashMap<String, Map<String, String>>()));
        actTasks.add(t);
        return t;
    }

    static int total(Map<String, Object> t) {
        int sum = 0;
        for (String[] p : PARTS) {
            Map<?, ?> part = (Map<?, ?>) t.get(p[0]);
            if (part == null) continue;
            Object s = "attanceInfo".equals(p[0]) ? part.get("attendance") : part.get("score");
            if (s != null && !String.valueOf(s).isEmpty()) sum += Integer.parseInt(String.valueOf(s));
        }
        return sum;
    }

    /** Whether the task runs on the day: once from its start to its end, daily in its range, weekly and monthly on its days. */
    boolean runsOn(Map<String, Object> t, LocalDate d) {
        LocalDate from = LocalDate.parse(((String) t.get("periodStartTime")).substring(0, 10)),
                to = LocalDate.parse(((String) t.get("periodEndTime")).substring(0, 10));
        if (d.isBefore(from) || d.isAfter(to)) return false;
        int cycle = (Integer) t.get("cycle");
        if (cycle == 2) return inRange(d.getDayOfWeek().getValue(), t);
        if (cycle == 3) return inRange(d.getDayOfMonth(), t);
        return true;
    }

    private static boolean inRange(int v, Map<String, Object> t) {
        return v >= Integer.parseInt((String) t.get("startDay")) && v <= Integer.parseInt((String) t.get("endDay"));
    }

    LocalDateTime start(Map<String, Object> t, LocalDate d) {
        String s = (String) t.get("periodStartTime");
        if ((Integer) t.get("cycle") == 0) return LocalDateTime.parse(s, MINUTE);
        return (Integer) t.get("cycle") == 1 ? LocalDateTime.parse(d.format(DAY) + " " + t.get("startDay"), MINUTE) : d.atStartOfDay();
    }

    LocalDateTime end(Map<String, Object> t, LocalDate d) {
        String s = (String) t.get("periodEndTime");
        if ((Integer) t.get("cycle") == 0) return LocalDateTime.parse(s, MINUTE);
        return (Integer) t.get("cycle") == 1 ? LocalDateTime.parse(d.format(DAY) + " " + t.get("endDay"), MINUTE) : d.atTime(23, 59);
    }

    /** 0 not started, 1 under way, 2 ended (or stopped), for the day's run of the task. */
    int status(Map<String, Object> t, LocalDate d) {
        LocalDateTime now = LocalDateTime.now();
        if ((Integer) t.get("isStop") == 1 || now.isAfter(end(t, d))) return 2;
        return now.isBefore(start(t, d)) ? 0 : 1;
    }

    /** The statistics page, built from the points the students earned; an unsigned request gets the empty page. */
    Object page(SchoolServer.Req r, boolean teacher) {
        Map<String, Object> u = find(st.users, "uid", r.param("userID"));
        if (u == null || !StartRoutes.signedWithToken(st, r.param("pkey"), r.param("userID") + r.param("platformSource")
                + r.param("version") + r.param("time") + Store.PERSONAL_KEY3)) {
            return "<html><body><a href=\"/mobile/nullHtml.shtm\">back</a></body></html>";
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>")
                .append(teacher ? "学生得分" : "我的得分").append("</h3><table>");
        for (Map<String, Object> a : actsOf(u)) {
            List<Map<String, Object>> who = new ArrayList<>();
            if (!teacher) who.add(u);
            else for (Object c : (List<?>) a.get("classIDs")) for (Map<String, Object> x : all(st.users, "classID", c)) if ("0".equals(x.get("role"))) who.add(x);
            for (Map<String, Object> x : who) {
                int sum = 0;
                for (Map<String, Object> t : all(actTasks, "actID", a.get("actID"))) sum += userScore(t, (String) x.get("uid"));
                html.append("<tr><td>").append(a.get("actName")).append("</td><td>").append(x.get("name")).append("</td><td>")
                        .append(sum).append("</td></tr>");
            }
        }
        return html.append("</table><a href=\"/mobile/nullHtml.shtm\">返回</a></body></html>").toString();
    }

    /** One task as its screens read it, with what this user did: attendance, work handed in, marks given. */
    Map<String, Object> taskDetail(Map<String, Object> t, Map<String, Object> u) {
        Map<String, Object> info = map();
        for (String k : new String[] {"taskID", "theme", "instructions", "cycle", "startDay", "endDay", "periodStartTime",
                "periodEndTime", "isStop", "totalScore", "imgUrl"}) if (t.containsKey(k)) info.put(k, t.get(k));
        LocalDate today = LocalDate.now();
        info.put("startTime", start(t, today).format(MINUTE));
        info.put("endTime", end(t, today).format(MINUTE));
        String uid = u == null ? "" : (String) u.get("uid");
        for (String[] p : PARTS) {
            if (t.get(p[0]) == null) continue;
            Map<String, Object> part = new java.util.LinkedHashMap<>((Map<String, Object>) t.get(p[0]));
            if (!"attanceInfo".equals(p[0])) part.put("isScore", marks(t, p[0]).keySet().stream().anyMatch(k -> k.startsWith(uid + ">")) ? "1" : "0");
            info.put(p[0], part);
        }
        Integer att = att(t).get(uid);
        return map("code", 1, "taskInfo", info, "isStop", String.valueOf(t.get("isStop")), "isCando", overall(t) == 2 ? "0" : "1",
                "isDoWork", workOf(t, uid) == null ? "0" : "1", "attendance", att == null ? "0" : String.valueOf(att));
    }

    /** Which marks a scoring list is for: the teacher's (or, for groups, the group mark), a group leader's, a classmate's. */
    String markKind(SchoolServer.Req r) {
        String role = r.param("role", "0");
        if ("1".equals(role)) return "1".equals(r.param("scoreToGroup")) ? "groupMarkInfo" : "teaMarkInfo";
        return "2".equals(role) ? "groupMarkInfo" : "stuMarkInfo";
    }

    /** The students a user marks: a teacher all of the task's; a leader the group's members; a student the others. */
    List<Map<String, Object>> scoredBy(Map<String, Object> t, Map<String, Object> u, String kind) {
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Object> g = groupOf(u);
        for (Map<String, Object> stu : students(t)) {
            if (stu.get("uid").equals(u.get("uid"))) continue;
            if ("1".equals(u.get("role")) || "stuMarkInfo".equals(kind) || g != null && ((List<?>) g.get("members")).contains(stu.get("uid"))) out.add(stu);
        }
        return out;
    }

    Map<String, Object> workOf(Map<String, Object> t, String uid) {
        for (Map<String, Object> w : (List<Map<String, Object>>) t.computeIfAbsent("works", k -> new CopyOnWriteArrayList<>())) {
            if (w.get("uid").equals(uid)) return w;
        }
        return null;
    }

    /** The marks of one kind given in a task: "giver>student" to the score. */
    Map<String, String> marks(Map<String, Object> t, String kind) {
        return ((Map<String, Map<String, String>>) t.get("marks")).computeIfAbsent(kind, k -> new java.util.concurrent.ConcurrentHashMap<>());
    }

    Map<String, Integer> att(Map<String, Object> t) {
        return (Map<String, Integer>) t.get("att");
    }

    /** A student's points in a task: attendance by status, and the marks given to the student. */
    int userScore(Map<String, Object> t, String uid) {
        int sum = 0;
        Integer att = att(t).get(uid);
        Map<?, ?> a = (Map<?, ?>) t.get("attanceInfo");
        if (att != null && a != null) {
            Object v = a.get(new String[] {null, "attendance", "personLeave", "sickLeave", "lateLeave", "absentLeave"}[att]);
            sum += Integer.parseInt(String.valueOf(v));
        }
        for (String[] p : PARTS) {
            for (Map.Entry<String, String> m : marks(t, p[0]).entrySet()) {
                if (m.getKey().endsWith(">" + uid) && m.getValue().matches("\\d+")) sum += Integer.parseInt(m.getValue());
            }
        }
        return sum;
    }

    /** 0 not started, 1 under way, 2 ended (or stopped), over the task's whole period. */
    int overall(Map<String, Object> t) {
        LocalDateTime[] period = period(t);
        LocalDateTime now = LocalDateTime.now();
        if ((Integer) t.get("isStop") == 1 || now.isAfter(period[1])) return 2;
        return now.isBefore(period[0]) ? 0 : 1;
    }

    /** When the task's whole period starts and ends: its first day's start, its last day's end. */
    LocalDateTime[] period(Map<String, Object> t) {
        return new LocalDateTime[] {start(t, LocalDate.parse(((String) t.get("periodStartTime")).substring(0, 10))),
                end(t, LocalDate.parse(((String) t.get("periodEndTime")).substring(0, 10)))};
    }

    /** The students of the classes an activity's task is for. */
    List<Map<String, Object>> students(Map<String, Object> t) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object c : (List<?>) find(acts, "actID", t.get("actID")).get("classIDs")) {
            for (Map<String, Object> x : all(st.users, "classID", c)) if ("0".equals(x.get("role"))) out.add(x);
        }
        return out;
    }

    boolean taking(Map<String, Object> u, Map<String, Object> t) {
        return find(students(t), "uid", u.get("uid")) != null;
    }

    Map<String, Object> leaveOf(Map<String, Object> t, String uid) {
        for (Map<String, Object> l : all(leaves, "actTaskID", t.get("actTaskID"))) if (l.get("uid").equals(uid)) return l;
        return null;
    }

    Map<String, Object> groupOf(Map<String, Object> stu) {
        for (Map<String, Object> g : groups) if (((List<?>) g.get("members")).contains(stu.get("uid"))) return g;
        return null;
    }

    Map<String, Object> groupScore(Map<String, Object> t, int groupNo) {
        for (Map<String, Object> gs : all(groupScores, "actTaskID", t.get("actTaskID"))) if (gs.get("groupNo").equals(groupNo)) return gs;
        return null;
    }

    Map<String, Object> stuItem(Map<String, Object> stu, boolean leader) {
        return map("stuID", stu.get("uid"), "fullname", stu.get("name"), "classID", stu.get("classID"),
                "className", find(st.classes, "classID", stu.get("classID")).get("className"), "stuImg", "", "isGrouper", leader ? 1 : 0);
    }

    Map<String, Object> actItem(Map<String, Object> a) {
        List<Object> classes = new ArrayList<>();
        for (Object id : (List<?>) a.get("classIDs")) {
            Map<String, Object> c = find(st.classes, "classID", id);
            if (c != null) classes.add(map("classID", id, "className", c.get("className")));
        }
        return map("actID", a.get("actID"), "actName", a.get("actName"), "isOver", a.get("isOver"), "actClassList", classes);
    }

    /** A teacher's own activities; a student's are those of the student's class. */
    List<Map<String, Object>> actsOf(Map<String, Object> u) {
        if ("1".equals(u.get("role"))) return all(acts, "teacherID", u.get("uid"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : acts) if (((List<?>) a.get("classIDs")).contains(u.get("classID"))) out.add(a);
        return out;
    }

    Map<String, Object> ownAct(Map<String, Object> u, String actID) {
        Map<String, Object> a = find(acts, "actID", actID);
        return a != null && u != null && a.get("teacherID").equals(u.get("uid")) ? a : null;
    }

    /** The classes a teacher teaches (by the teacher's courses). */
    List<Map<String, Object>> classesOf(Map<String, Object> u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : st.classes) {
            if (!all(st.coursesOf(u), "classID", c.get("classID")).isEmpty()) out.add(c);
        }
        return out;
    }

    /**
     * The app signs these requests with MD5(head + platformSource + version + time + PERSONAL_KEY(3) + issued key), where
     * head joins the values of the parameters named ("a+b"); key3 null takes either key (two callers share the path).
     * An unsigned request answers code 101.
     */
    Object signed(SchoolServer.Req r, String head, Boolean key3, StartRoutes.UserRoute route) {
        StringBuilder text = new StringBuilder();
        for (String h : head.split("\\+")) if (!h.isEmpty()) text.append(r.param(h, ""));
        text.append(r.param("platformSource")).append(r.param("version")).append(r.param("time"));
        boolean ok = false;
        for (String key : key3 == null ? new String[] {Store.PERSONAL_KEY, Store.PERSONAL_KEY3}
                : new String[] {key3 ? Store.PERSONAL_KEY3 : Store.PERSONAL_KEY}) {
            ok |= StartRoutes.signedWithToken(st, r.param("pkey"), text + key);
        }
        if (!ok) return StartRoutes.err("101", "key expired");
        return route.handle(find(st.users, "uid", r.param("userID")));
    }
}
