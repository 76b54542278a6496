/*
 * Callable that wraps the BleWriteRequest given at construction in a single-item RxJava
 * Observable, a new one on each call.
 */
package app.core;

import io.reactivex.Observable;

import request.BleWriteRequest;

import java.util.concurrent.Callable;

public final class ObserverCallable implements Callable {
    public final BleWriteRequest source;

    public ObserverCallable(BleWriteRequest source) {
        this.source = source;
    }

    @Override
    public Object call() {
        return Observable.just(source);
    }
}
