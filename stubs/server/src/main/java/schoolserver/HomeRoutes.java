// The school server stand-in's endpoints of the home screens, the to-do list and urge notices (P03).
package schoolserver;

final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(SchoolServer s) {
    }
}
