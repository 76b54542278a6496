package app.transform;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import request.BleWriteRequest;

/**
 * The retry decision of the connect stream for one request: an error is passed on, so the
 * stream ends and the failure consumer reports it.
 */
public final class RequestTransformer implements Function<Throwable, ObservableSource<?>> {
    public final int kind;
    public final BleWriteRequest request;

    public RequestTransformer(int kind, BleWriteRequest request) {
        this.kind = kind;
        this.request = request;
    }

    @Override
    public ObservableSource<?> apply(Throwable error) {
        return Observable.error(error);
    }
}
