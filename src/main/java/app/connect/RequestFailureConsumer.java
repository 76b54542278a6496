/*
 * Turns a failed stream's Throwable into its string form and runs an ObserverNotifier with the
 * holder and request at once, on the thread that delivers the error.
 */
package app.connect;

import app.core.ObserverNotifier;
import app.core.TaskHolder;

import io.reactivex.functions.Consumer;

import request.BleWriteRequest;

/** Tells the registered observers of the request's device that the connect stream failed. */
public final class RequestFailureConsumer implements Consumer<Throwable> {
    public final int kind;
    public final TaskHolder holder;
    public final BleWriteRequest request;

    public RequestFailureConsumer(int kind, TaskHolder holder, BleWriteRequest request) {
        this.kind = kind;
        this.holder = holder;
        this.request = request;
    }

    @Override
    public void accept(Throwable error) {
        // String.valueOf yields "null" for a null error instead of throwing.
        new ObserverNotifier(holder, request, String.valueOf(error)).run();
    }
}
