package com.norletor.smartscreencast.misc.eventbus;

import io.reactivex.Observable;
import io.reactivex.disposables.SerialDisposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import io.reactivex.subjects.UnicastSubject;

/**
 * Application wide event bus. Every current subscriber gets each event sent after it asked for
 * {@link #toObserverable()}; nothing is replayed to later ones. Events may be sent from any thread.
 */
public class RxEventBus {

    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public void send(Object event) {
        bus.onNext(event);
    }

    /**
     * The returned observable is joined to the bus at once, so events sent before its subscription
     * takes effect (e.g. with subscribeOn) are kept for it. It takes a single subscriber.
     */
    public Observable<Object> toObserverable() {
        final SerialDisposable link = new SerialDisposable();
        final UnicastSubject<Object> events = UnicastSubject.create(16, link::dispose);
        link.set(bus.subscribe(events::onNext));
        return events;
    }
}
