// Stands in for AndroidEventBus (org.simple:androideventbus 1.0.5): calls the registered @Subscriber methods whose tag and
// argument type fit a posted event, on the main thread; sticky events are also handed to later registerSticky() callers.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class EventBus {
    private static final EventBus sDefault = new EventBus();
    private final Map<Object, List<Method>> mSubscribers = Collections.synchronizedMap(new IdentityHashMap<Object, List<Method>>());
    private final List<EventType> mStickyEvents = Collections.synchronizedList(new LinkedList<EventType>());
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        return sDefault;
    }

    public void register(Object subscriber) {
        if (subscriber == null || mSubscribers.containsKey(subscriber)) {
            return;
        }
        List<Method> methods = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Class<?> c = subscriber.getClass(); c != null && !c.getName().startsWith("android.")
                && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Subscriber s = m.getAnnotation(Subscriber.class);
                String key = m.getName() + s + Arrays.toString(m.getParameterTypes());
                if (s != null && m.getParameterTypes().length == 1 && !seen.contains(key)) {
                    seen.add(key);
                    m.setAccessible(true);
                    methods.add(m);
                }
            }
        }
        mSubscribers.put(subscriber, methods);
    }

    public void registerSticky(Object subscriber) {
        register(subscriber);
        for (EventType sticky : getStickyEvents().toArray(new EventType[0])) {
            deliver(subscriber, sticky.event, sticky.tag);
        }
    }

    public void unregister(Object subscriber) {
        if (subscriber != null) {
            mSubscribers.remove(subscriber);
        }
    }

    public void post(Object event) {
        post(event, EventType.DEFAULT_TAG);
    }

    public void post(Object event, String tag) {
        if (event == null) {
            return;
        }
        for (Object subscriber : mSubscribers.keySet().toArray()) {
            deliver(subscriber, event, tag);
        }
    }

    public void postSticky(Object event, String tag) {
        if (event == null) {
            return;
        }
        EventType type = new EventType(event.getClass(), tag);
        type.event = event;
        mStickyEvents.add(type);
        post(event, tag);
    }

    public List<EventType> getStickyEvents() {
        return mStickyEvents;
    }

    private void deliver(final Object subscriber, final Object event, String tag) {
        List<Method> methods = mSubscribers.get(subscriber);
        for (final Method m : methods == null ? Collections.<Method>emptyList() : methods) {
            if (m.getAnnotation(Subscriber.class).tag().equals(tag) && box(m.getParameterTypes()[0]).isInstance(event)) {
                // Each call is queued to the main thread here, even when posted from it; the
                // library runs ThreadMode.POST subscribers on the posting thread and ASYNC ones on
                // a worker thread.
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            m.invoke(subscriber, event);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    private static Class<?> box(Class<?> c) {
        if (!c.isPrimitive()) {
            return c;
        }
        return c == int.class ? Integer.class : c == boolean.class ? Boolean.class : c == long.class ? Long.class
                : c == double.class ? Double.class : c == float.class ? Float.class : c == char.class ? Character.class
                : c == byte.class ? Byte.class : c == short.class ? Short.class : Void.class;
    }
}
