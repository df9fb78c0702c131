// The school server stand-in's endpoints of a teacher's exams, papers, in-class tests and homework (P07, P08).
package schoolserver;

final class TeacherExamRoutes {

    private TeacherExamRoutes() {
    }

    static void register(SchoolServer s) {
    }
}
