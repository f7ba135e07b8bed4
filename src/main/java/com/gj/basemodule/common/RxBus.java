/*
 * Process-wide event bus. Because the PublishSubject is serialized, send may be called from
 * several threads. Subscribers receive only the events sent after they subscribe.
 */
package com.gj.basemodule.common;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 事件总线
 */
public class RxBus {

    private static final RxBus instance = new RxBus();
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        return instance;
    }

    public void send(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        // ofType also passes subclasses of the requested type.
        return bus.ofType(type);
    }
}
