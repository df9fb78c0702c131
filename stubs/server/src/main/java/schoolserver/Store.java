// Seeded data of the school server stand-in, and what the app posts to it.
package schoolserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Store {

    /** The server's copies of the keys in the app's settings file; signatures are checked with them. */
    public static final String SSO_KEY = "yc-sso-key", PERSONAL_KEY = "yc-personal-0", PERSONAL_KEY3 = "yc-personal-3",
            DOMAIN = "yucaischool";
    /** What the app's startup library joins into its signatures (upgrade check, device upload, token fetch). */
    public static final String UPGRADE_SALT = "PKEY_SALT_PLACEHOLDER", CLIENT_SECRET = "YOUR_CLIENT_SECRET",
            TOKEN_SALT = "YOUR_PKEY_SALT", NOTIFY_KEY = "yc-notify-key",
            WX_APPID = "wx00yucaischool", WX_KEY = "yc-wx-key";

    /** Seeded accounts: students and a teacher of one school. */
    public final List<Map<String, Object>> users = new ArrayList<>();
    public final List<Map<String, Object>> schools = new ArrayList<>();
    public final List<Map<String, Object>> courses = new ArrayList<>();
    public final List<Map<String, Object>> classes = new ArrayList<>();
    public final List<Map<String, Object>> lives = new ArrayList<>();
    /** School adverts by imgType ("0" training home, "1".."6" category homes). */
    public final List<Map<String, Object>> adverts = new ArrayList<>();
    /** Open work: homework, exams, tasks for a class (student side); questions, tasks for a teacher. */
    public final List<Map<String, Object>> items = new ArrayList<>();
    public final List<Map<String, Object>> notices = new ArrayList<>();
    /** Feedback questions, each with its thread of asks and replies (FeedbackRoutes). */
    public final List<Map<String, Object>> feedback = new CopyOnWriteArrayList<>();
    /** Course orders: orderID, userID, courseIDs, money_pay, paid (set when the payment is notified). */
    public final List<Map<String, Object>> orders = new CopyOnWriteArrayList<>();
    /** Coins earned: userID, courseID, coins. */
    public final List<Map<String, Object>> coins = new ArrayList<>();
    /** Study records the player uploads: userID, cwareID, videoID, position and studied seconds, date. */
    public final List<Map<String, Object>> studies = new CopyOnWriteArrayList<>();
    /** Device records the app uploaded. */
    public final List<Map<String, Object>> devices = new CopyOnWriteArrayList<>();
    /** Issued keys (token -> issue time in ms) and sessions (sid -> uid). */
    public final Map<String, Long> tokens = new ConcurrentHashMap<>();
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** The newest release the upgrade check offers, how long a key lives (hours), offline use (minutes). */
    public final Map<String, Object> release = map("vercode", "1", "vername", "1.0", "ignoreday", "0",
            "info", "Course downloads and live lessons", "Downloadpath", "http://update.example/app/school.apk");
    public int keyHours = 24, offlineMinutes = 4320;
    /** The media server's address GET_SERVERIP hands out ("": none set for the school). */
    public String mediaServer = "127.0.0.1:" + SchoolServer.PORT;
    /** SMS codes sent, by phone number (the app gets only their MD5 with the notify key). */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Devices bound to each account (uid -> id, mid, mname, stat: "1" in use, "0" replaced by another). */
    public final Map<String, List<Map<String, Object>>> boundDevices = new ConcurrentHashMap<>();
    /** WeChat sign-in stand-in: codes of an authorization and access tokens, each -> the WeChat openid. */
    public final Map<String, String> wxCodes = new ConcurrentHashMap<>(), wxTokens = new ConcurrentHashMap<>();
    /** Dynamic QR codes issued (value -> uid), which a scan of the code looks up. */
    public final Map<String, String> qrCodes = new ConcurrentHashMap<>();
    /** Login codes of the web portal's scan-to-login page (code -> uid that confirmed it, "" while waiting). */
    public final Map<String, String> webLogins = new ConcurrentHashMap<>();
    /** Sizes of the files uploaded (pictures), in the order they came. */
    public final List<Integer> uploads = new CopyOnWriteArrayList<>();

    Store() {
        schools.add(map("schoolID", "1", "schoolName", "First Middle School"));
        classes.add(map("classID", "11", "className", "Class 1", "schoolID", "1"));
        classes.add(map("classID", "12", "className", "Class 2", "schoolID", "1"));
        users.add(map("uid", "1001", "username", "student1", "password", "123456", "role", "0", "name", "Li Lei",
                "mobile", "13800000001", "schoolID", "1", "classID", "11", "sex", "1"));
        users.add(map("uid", "1002", "username", "student2", "password", "123456", "role", "0", "name", "Han Mei",
                "mobile", "13800000003", "schoolID", "1", "classID", "11", "sex", "0"));
        users.add(map("uid", "2001", "username", "teacher1", "password", "123456", "role", "1", "name", "Wang Fang",
                "mobile", "13800000002", "schoolID", "1", "classID", "11", "sex", "0"));
        courses.add(map("courseID", "301", "courseName", "Mathematics", "teacherID", "2001", "classID", "11",
                "ctID", "31", "cwareID", "3011", "cwID", "30111", "price", "99"));
        courses.add(map("courseID", "302", "courseName", "English", "teacherID", "2001", "classID", "12",
                "ctID", "32", "cwareID", "3021", "cwID", "30211", "price", "99.00"));
        courses.add(map("courseID", "303", "courseName", "Physics", "teacherID", "2001", "classID", "11",
                "ctID", "33", "cwareID", "3031", "cwID", "30311", "price", "45.5"));
        lives.add(map("liveRankID", "501", "courseID", "301", "liveName", "Quadratic functions, live review",
                "liveTime", time(26 * 3600_000L, "yyyy-MM-dd HH:mm")));
        adverts.add(map("adsID", 1, "imgType", "0", "type", "1", "imgUrl", "", "theme", "Open day",
                "goUrl", "http://127.0.0.1:18765/mobile/agreement/user_agreement.shtm"));
        adverts.add(map("adsID", 2, "imgType", "1", "type", "1", "imgUrl", "", "theme", "Teacher training",
                "goUrl", "http://127.0.0.1:18765/mobile/agreement/user_agreement.shtm"));
        items.add(map("forRole", "0", "itemType", "1", "classID", "11", "courseID", "301",
                "title", "Homework: quadratic functions", "createTime", time(2 * 86400_000L, null)));
        items.add(map("forRole", "0", "itemType", "2", "classID", "11", "courseID", "303",
                "title", "Exam: forces and motion", "createTime", time(5 * 86400_000L, null)));
        items.add(map("forRole", "1", "itemType", "1", "classID", "11", "courseID", "301",
                "title", "Question: why is the vertex at -b/2a?", "createTime", time(-3600_000L, null)));
        notices.add(map("notice_id", "701", "courseID", "301", "teacherID", "2001", "notice_title",
                "Mid-term exam on Friday", "notice_content", "Bring a calculator.", "notice_send_time",
                time(-86400_000L, null), "readBy", new CopyOnWriteArrayList<String>()));
        coins.add(map("userID", "1001", "courseID", "301", "coins", 120));
        coins.add(map("userID", "1002", "courseID", "301", "coins", 150));
        coins.add(map("userID", "1001", "courseID", "303", "coins", 80));
    }

    public Map<String, Object> user(String username) {
        for (Map<String, Object> u : users) {
            if (username != null && (username.equals(u.get("username")) || username.equals(u.get("mobile")))) return u;
        }
        return null;
    }

    public static Map<String, Object> find(List<Map<String, Object>> list, String key, Object value) {
        for (Map<String, Object> m : list) if (value != null && value.equals(m.get(key))) return m;
        return null;
    }

    public static List<Map<String, Object>> all(List<Map<String, Object>> list, String key, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : list) if (value != null && value.equals(m.get(key))) out.add(m);
        return out;
    }

    /** Courses a user takes (student: the class's) or gives (teacher). */
    public List<Map<String, Object>> coursesOf(Map<String, Object> user) {
        return "1".equals(user.get("role")) ? all(courses, "teacherID", user.get("uid"))
                : all(courses, "classID", user.get("classID"));
    }

    static String time(long fromNow, String pattern) {
        return new SimpleDateFormat(pattern == null ? "yyyy-MM-dd HH:mm:ss" : pattern)
                .format(new Date(System.currentTimeMillis() + fromNow));
    }

    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }
}
