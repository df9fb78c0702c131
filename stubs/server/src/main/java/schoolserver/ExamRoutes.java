// The school server stand-in's endpoints of a student's exams, the question engine, wrong and favourite questions (P06, P17).
package schoolserver;

final class ExamRoutes {

    private ExamRoutes() {
    }

    static void register(SchoolServer s) {
    }
}
