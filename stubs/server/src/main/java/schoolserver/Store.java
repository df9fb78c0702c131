// Seeded data of the school server stand-in, and what the app posts to it.
package schoolserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {

    /** Seeded accounts: a student and a teacher of one school. */
    public final List<Map<String, Object>> users = new ArrayList<>();
    public final List<Map<String, Object>> schools = new ArrayList<>();
    public final List<Map<String, Object>> courses = new ArrayList<>();
    public final List<Map<String, Object>> classes = new ArrayList<>();

    Store() {
        schools.add(map("schoolID", "1", "schoolName", "First Middle School"));
        classes.add(map("classID", "11", "className", "Class 1", "schoolID", "1"));
        classes.add(map("classID", "12", "className", "Class 2", "schoolID", "1"));
        users.add(map("uid", "1001", "username", "student1", "password", "123456", "role", "0", "name", "Li Lei",
                "mobile", "13800000001", "schoolID", "1", "classID", "11"));
        users.add(map("uid", "2001", "username", "teacher1", "password", "123456", "role", "1", "name", "Wang Fang",
                "mobile", "13800000002", "schoolID", "1", "classID", "11"));
        courses.add(map("courseID", "301", "courseName", "Mathematics", "teacherID", "2001", "classID", "11"));
        courses.add(map("courseID", "302", "courseName", "English", "teacherID", "2001", "classID", "12"));
    }

    public Map<String, Object> user(String username) {
        for (Map<String, Object> u : users) {
            if (username != null && (username.equals(u.get("username")) || username.equals(u.get("mobile")))) return u;
        }
        return null;
    }

    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }
}
