package com.torvenor.in.data;

import io.reactivex.Observable;

public class RxBus2 {

    /**
     * publish and observe share this one subject; the bus holds no other state.
     */
    io.reactivex.i.a_2<Object> subject = io.reactivex.i.a_2.a();

    public void publish(Object message) {
        subject.onNext(message);
    }


    public Observable<Object> observe() {
        return subject;
    }
}
