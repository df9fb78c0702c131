package com.obdera.yucaischoolphone.base.bus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

/**
 * An app-wide event bus. It is sticky: a new subscriber first gets the last event posted, so a
 * screen can post an event and then start the screen that registers for it.
 */
public class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    private final Subject<Object> bus = BehaviorSubject.create().toSerialized();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /**
     * Delivers the events of the given type, on the thread that posts them.
     */
    public <T> Disposable register(Class<T> eventType, Consumer<T> consumer) {
        return bus.ofType(eventType).subscribe(consumer);
    }

    public boolean hasSubscriptions() {
        return bus.hasObservers();
    }

    public void unregister(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
    }
}
