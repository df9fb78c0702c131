// The school server stand-in's endpoints of questions and answers (P09).
package schoolserver;

final class FaqRoutes {

    private FaqRoutes() {
    }

    static void register(SchoolServer s) {
    }
}
