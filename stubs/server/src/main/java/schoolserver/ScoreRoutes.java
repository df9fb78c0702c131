// The school server stand-in's endpoints of the score screens.
package schoolserver;

final class ScoreRoutes {

    private ScoreRoutes() {
    }

    static void register(SchoolServer s) {
    }
}
