package app.core;

import io.reactivex.Observable;

import model.SessionData;

import java.util.concurrent.Callable;

public final class ObserverCallable implements Callable {
    public final SessionData source;

    public ObserverCallable(SessionData source) {
        this.source = source;
    }

    @Override
    public Object call() {
        return Observable.just(source);
    }
}
