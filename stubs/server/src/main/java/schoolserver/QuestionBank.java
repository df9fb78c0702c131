// The school server stand-in's question bank: per course two chapters of two knowledge points, each point with four
// questions (two single choice, one true/false, one subjective), and the scoring of a student's answers.
package schoolserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static schoolserver.Store.map;

public final class QuestionBank {

    /** Question types as the app names them: 1 single choice, 2 multiple choice, 3 true/false, 4 subjective. */
    public static final String[] TYPE_NAMES = {"", "单选题", "多选题", "判断题", "主观题"};

    /** Chapters per course: chapter name, then its two knowledge points. */
    private static final Map<String, String[][]> CHAPTERS = Map.of(
            "301", new String[][] {{"Quadratic functions", "Vertex form", "Roots"}, {"Triangles", "Congruence", "Pythagoras"}},
            "302", new String[][] {{"Tenses", "Present perfect", "Past simple"}, {"Reading", "Main idea", "Details"}},
            "303", new String[][] {{"Forces", "Newton's laws", "Friction"}, {"Energy", "Work", "Power"}});

    private static final Map<String, List<Map<String, Object>>> QUESTIONS = new LinkedHashMap<>();

    private QuestionBank() {
    }

    /** The chapters of a course: chapterID, chapterName, and its points (pointID, pointName). */
    public static List<Map<String, Object>> chapters(String courseID) {
        List<Map<String, Object>> out = new ArrayList<>();
        String[][] cs = CHAPTERS.get(courseID);
        if (cs == null) return out;
        for (int c = 0; c < cs.length; c++) {
            List<Map<String, Object>> points = new ArrayList<>();
            for (int p = 1; p < cs[c].length; p++) {
                points.add(map("pointID", courseID + (c + 1) + p, "pointName", cs[c][p]));
            }
            out.add(map("chapterID", courseID + (c + 1), "chapterName", cs[c][0], "points", points));
        }
        return out;
    }

    /** Every question of a course, in order: per point two single choices, a true/false, a subjective one. */
    public static synchronized List<Map<String, Object>> questions(String courseID) {
        return QUESTIONS.computeIfAbsent(courseID, id -> {
            List<Map<String, Object>> out = new ArrayList<>();
            int n = 0;
            for (Map<String, Object> c : chapters(id)) {
                for (Object o : (List<?>) c.get("points")) {
                    @SuppressWarnings("unchecked") Map<String, Object> p = (Map<String, Object>) o;
                    for (int type : new int[] {1, 1, 3, 4}) {
                        n++;
                        out.add(question(id + String.format("%03d", n), type, n, c, p));
                    }
                }
            }
            return out;
        });
    }

    private static Map<String, Object> question(String qid, int type, int n, Map<String, Object> chapter, Map<String, Object> point) {
        int a = n + 2, b = n % 5 + 1, sum = a + b;
        String content, answer;
        List<Map<String, Object>> options = new ArrayList<>();
        if (type == 1) {
            content = point.get("pointName") + ": " + a + " + " + b + " = ?";
            for (int i = 0; i < 4; i++) options.add(map("value", String.valueOf((char) ('A' + i)), "content", String.valueOf(sum - 1 + i)));
            answer = "B";
        } else if (type == 3) {
            content = point.get("pointName") + ": " + a + " × " + b + " = " + (a * b + n % 2);
            options.add(map("value", "A", "content", "对"));
            options.add(map("value", "B", "content", "错"));
            answer = n % 2 == 0 ? "A" : "B";
        } else {
            content = point.get("pointName") + ": explain in your own words (" + a + ")";
            answer = "A worked explanation of " + point.get("pointName");
        }
        return map("questionID", qid, "quesTypeID", type, "quesTypeName", TYPE_NAMES[type], "content", content,
                "options", options, "answer", answer, "score", type == 4 ? 10 : 5, "analysis", "Answer: " + answer,
                "chapterID", chapter.get("chapterID"), "pointID", point.get("pointID"), "pointName", point.get("pointName"));
    }

    public static Map<String, Object> question(String questionID) {
        if (questionID == null || questionID.length() < 3) return null;
        return Store.find(questions(questionID.substring(0, 3)), "questionID", questionID);
    }

    /** A paper's entries (questionID, score) for count questions of the course from the from-th (1-based). */
    public static List<Map<String, Object>> ids(String courseID, int from, int count) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> all = questions(courseID);
        for (int i = from - 1; i < Math.min(all.size(), from - 1 + count); i++) {
            out.add(map("questionID", all.get(i).get("questionID"), "score", all.get(i).get("score")));
        }
        return out;
    }

    /** Questions of the given type among the given points (all points and types when null), as paper entries. */
    public static List<Map<String, Object>> pick(String courseID, List<String> pointIDs, String type, int count) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> q : questions(courseID)) {
            if (out.size() >= count) break;
            if (pointIDs != null && !pointIDs.contains(q.get("pointID"))) continue;
            if (type != null && !type.equals(String.valueOf(q.get("quesTypeID")))) continue;
            out.add(map("questionID", q.get("questionID"), "score", q.get("score")));
        }
        return out;
    }

    /** The question types a course's bank holds, in order. */
    public static List<String> types(String courseID) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> q : questions(courseID)) {
            if (!out.contains(String.valueOf(q.get("quesTypeID")))) out.add(String.valueOf(q.get("quesTypeID")));
        }
        return out;
    }

    public static boolean hasSubjective(List<Map<String, Object>> entries) {
        for (Map<String, Object> e : entries) if (isSubjective(question((String) e.get("questionID")))) return true;
        return false;
    }

    public static boolean isSubjective(Map<String, Object> q) {
        return q != null && Integer.valueOf(4).equals(q.get("quesTypeID"));
    }

    /**
     * Scores a student's answers (questionID -> answer) against the paper's entries: an objective question earns its
     * entry's score when the answer matches (letters in any order); subjective ones wait for the teacher (0 here).
     */
    public static int score(List<Map<String, Object>> entries, Map<String, String> answers) {
        int total = 0;
        for (Map<String, Object> e : entries) {
            Map<String, Object> q = question((String) e.get("questionID"));
            String given = answers.get(e.get("questionID"));
            if (q == null || isSubjective(q) || given == null) continue;
            if (sorted(given).equals(sorted((String) q.get("answer")))) total += ((Number) e.get("score")).intValue();
        }
        return total;
    }

    /** How many of the objective questions were answered right. */
    public static int rightCount(List<Map<String, Object>> entries, Map<String, String> answers) {
        int n = 0;
        for (Map<String, Object> e : entries) {
            Map<String, Object> q = question((String) e.get("questionID"));
            String given = answers.get(e.get("questionID"));
            if (q != null && !isSubjective(q) && given != null && sorted(given).equals(sorted((String) q.get("answer")))) n++;
        }
        return n;
    }

    private static String sorted(String s) {
        char[] c = s.replace(",", "").trim().toUpperCase().toCharArray();
        java.util.Arrays.sort(c);
        return new String(c);
    }
}
