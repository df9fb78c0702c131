// The school server stand-in's endpoints of live webcasts and replays (P16).
package schoolserver;

final class LiveRoutes {

    private LiveRoutes() {
    }

    static void register(SchoolServer s) {
    }
}
