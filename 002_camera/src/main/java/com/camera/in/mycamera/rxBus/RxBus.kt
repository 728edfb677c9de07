package com.camera.`in`.mycamera.rxBus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object RxBus {

    /**
     * PublishSubject delivers only events published after a listener subscribes; earlier events
     * are not replayed.
     */
    private val publisher = PublishSubject.create<Any>()

    /**
     * Pass any event down to event listeners.
     */
    fun publish(event: Any) {
        publisher.onNext(event)
    }

    /**
     * Listen should return an Observable and not the publisher
     * Using ofType we filter only events that match that class type
     */
    fun <T> listen(eventType: Class<T>): Observable<T> =
        publisher.ofType(eventType)
}
