package app.core;

import io.reactivex.l_2;

import model.SessionData;

import java.util.concurrent.Callable;

public final class ObserverCallable implements Callable {
    public final SessionData source;

    public ObserverCallable(SessionData source) {
        this.source = source;
    }

    @Override
    public Object call() {
        return l_2.b(source);
    }
}
