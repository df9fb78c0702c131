// The school server stand-in's endpoints of the feedback screens.
package schoolserver;

final class FeedbackRoutes {

    private FeedbackRoutes() {
    }

    static void register(SchoolServer s) {
    }
}
