// The school server stand-in's endpoints of lesson preparation, the resource bank, tasks and lesson records (P12).
package schoolserver;

final class PrepareRoutes {

    private PrepareRoutes() {
    }

    static void register(SchoolServer s) {
    }
}
