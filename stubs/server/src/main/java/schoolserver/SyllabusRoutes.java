// The school server stand-in's endpoints of the timetable and class reminders (P18).
package schoolserver;

final class SyllabusRoutes {

    private SyllabusRoutes() {
    }

    static void register(SchoolServer s) {
    }
}
