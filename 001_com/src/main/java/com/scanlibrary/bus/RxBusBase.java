package com.scanlibrary.bus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The scanner's one event bus: the pages and adapters send, ScanActivity listens. Events reach
 * only the listeners subscribed when they are sent.
 */
public class RxBusBase {

    public static final RxBusBase bus = new RxBusBase();

    private final PublishSubject<Object> subject = PublishSubject.create();

    public void send(Object event) {
        subject.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return subject.ofType(eventType);
    }
}
