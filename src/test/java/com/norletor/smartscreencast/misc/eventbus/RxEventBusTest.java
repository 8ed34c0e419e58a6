/*
 * Checks RxEventBus delivery: an event sent before subscribing is not seen, a subscriber whose
 * subscription runs on the io scheduler still gets later events, and a disposed subscriber stops
 * receiving.
 */
package com.norletor.smartscreencast.misc.eventbus;

import static org.junit.Assert.assertEquals;

import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;

public class RxEventBusTest {

    @Test
    public void eachSubscriberGetsLaterEventsEvenWhenItsSubscriptionIsDeferred() {
        RxEventBus bus = new RxEventBus();
        // Sent before either observer subscribes, so neither gets it.
        bus.send("before");
        TestObserver<Object> direct = bus.toObserverable().test();
        TestObserver<Object> onIo = bus.toObserverable().subscribeOn(Schedulers.io()).test();
        bus.send("start");

        // The io subscriber attaches on another thread, so the test waits for its value before
        // asserting.
        onIo.awaitCount(1);
        onIo.assertValues("start");
        direct.assertValues("start");
        direct.dispose();
        bus.send("after");
        // After dispose the direct observer keeps only "start", while the io one reaches two
        // values, "start" and "after".
        direct.assertValueCount(1);
        assertEquals(2, onIo.awaitCount(2).values().size());
    }
}
