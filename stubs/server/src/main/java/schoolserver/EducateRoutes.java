// The school server stand-in's endpoints of extracurricular activities (P13).
package schoolserver;

final class EducateRoutes {

    private EducateRoutes() {
    }

    static void register(SchoolServer s) {
    }
}
