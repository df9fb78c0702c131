// The school server stand-in's endpoints of course purchase and pay (P15).
package schoolserver;

final class PayRoutes {

    private PayRoutes() {
    }

    static void register(SchoolServer s) {
    }
}
