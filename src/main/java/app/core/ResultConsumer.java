/*
 * RxJava Consumer that ends one request on the owner CodecParams: kind 0 handles a response, any
 * other kind takes a Throwable, and both finish by clearing the owner's inProgress AtomicBoolean.
 */
package app.core;

import api.ApiResponse;

import io.reactivex.functions.Consumer;

import app.logging.BleLog;

import model.SessionData;

import result.FailureResult;
import result.PendingResult;

import app.store.CodecParams;

import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ResultConsumer implements Consumer {
    public final CodecParams owner;
    public final int kind;

    public ResultConsumer(CodecParams owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void accept(Object result) {
        switch (kind) {
            case 0 -> {
                ApiResponse apiResult = (ApiResponse) result;
                BleLog.log("" + apiResult);
                SessionData data = (SessionData) owner.session;
                // With no session the response is only logged before the flag is cleared.
                if (data != null) {
                    // Only a FailureResult with success set and both id and value non-empty
                    // (TextUtils.isEmpty covers null and "") updates latestValue; a PendingResult
                    // passing the same checks changes nothing.
                    if (apiResult instanceof FailureResult fail) {
                        if (fail.success &&
                                !TextUtils.isEmpty(fail.id) &&
                                !TextUtils.isEmpty(fail.value)) {
                            data.latestValue = fail.value;
                        }
                    } else if (apiResult instanceof PendingResult pending) {
                        if (pending.success &&
                                !TextUtils.isEmpty(pending.id) &&
                                !TextUtils.isEmpty(pending.value)) {
                            data.getClass();
                        }
                    }
                }
                ((AtomicBoolean) owner.inProgress).set(false);
            }
            default -> {
                // The error is not inspected; only the flag is cleared.
                Throwable th = (Throwable) result;
                ((AtomicBoolean) owner.inProgress).set(false);
            }
        }
    }
}
