/*
 * Delivers each published object to whoever is subscribed through one shared PublishSubject.
 * Subscribers miss anything published before they subscribed.
 */
package com.torvenor.in.data;

import io.reactivex.Observable;

public class RxBus2 {

    io.reactivex.subjects.PublishSubject<Object> subject = io.reactivex.subjects.PublishSubject.create();

    public void publish(Object message) {
        subject.onNext(message);
    }


    public Observable<Object> observe() {
        return subject;
    }
}
