// The school server stand-in's endpoints of the bill screens.
package schoolserver;

final class BillRoutes {

    private BillRoutes() {
    }

    static void register(SchoolServer s) {
    }
}
