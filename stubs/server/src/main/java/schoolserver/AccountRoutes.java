// The school server stand-in's endpoints of login by phone and WeChat, the account, devices, schools and the personal centre (P02).
package schoolserver;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(SchoolServer s) {
    }
}
