// Stands in for AndroidEventBus (org.simple:androideventbus 1.0.5): an event's type and tag (and, for sticky events, the event).
package org.simple.eventbus;

public final class EventType {
    public static final String DEFAULT_TAG = "default_tag";
    Class<?> paramClass;
    public String tag = DEFAULT_TAG;
    public Object event;

    public EventType(Class<?> paramClass, String tag) {
        this.paramClass = paramClass;
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "EventType [paramClass=" + paramClass.getName() + ", tag=" + tag + "]";
    }
}
