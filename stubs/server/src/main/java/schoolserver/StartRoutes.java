// The school server stand-in's endpoints of the start path (filled in as the start cycle comes in).
package schoolserver;

final class StartRoutes {

    private StartRoutes() {
    }

    static void register(SchoolServer s) {
    }
}
