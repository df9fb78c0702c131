// The school server stand-in's endpoints of the notice screens.
package schoolserver;

final class NoticeRoutes {

    private NoticeRoutes() {
    }

    static void register(SchoolServer s) {
    }
}
