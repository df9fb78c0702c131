// The school server stand-in's endpoints of the lessons and their classroom activities (P11).
package schoolserver;

final class ClassroomRoutes {

    private ClassroomRoutes() {
    }

    static void register(SchoolServer s) {
    }
}
