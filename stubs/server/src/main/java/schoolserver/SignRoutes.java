// The school server stand-in's endpoints of lesson sign-in and the daily check-in (P10).
package schoolserver;

final class SignRoutes {

    private SignRoutes() {
    }

    static void register(SchoolServer s) {
    }
}
