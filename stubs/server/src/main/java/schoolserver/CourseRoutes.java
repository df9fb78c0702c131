// The school server stand-in's endpoints of the course catalogue, course pages, coursewares, study records and expand material (P05).
package schoolserver;

final class CourseRoutes {

    private CourseRoutes() {
    }

    static void register(SchoolServer s) {
    }
}
