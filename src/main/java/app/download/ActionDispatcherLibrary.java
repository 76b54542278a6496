package app.download;

import app.dispatch.DocumentViewHolder;
import app.logging.BleLog;
import app.store.CodecParams;
import app.core.ExecutorHolder;

import java.util.concurrent.atomic.AtomicBoolean;

import login.Callback;
import login.errors.NoConnectionException;

import reactive.Mapper;
import reactive.check.Preconditions;
import reactive.disposables.Subscription;
import reactive.ops.ErrorSingle;
import reactive.ops.Source;
import reactive.subjects.Subject;

// A member that was merged into ActionDispatcher and moved out of it, unchanged, with the
// interface it implemented (reactive.Mapper): the door-lock SDK's retry mapper, which starts one
// shared login request when a call fails for want of a connection; it uses the SDK's internal
// request state and no app code builds an ActionDispatcher for it. This file is not compiled
// (tools/left-out.txt).
class ActionDispatcherLibrary implements Mapper {
    public Object target;

    @Override // reactive.Mapper
    public Object apply(Object obj) {
        Throwable error = (Throwable) obj;
        // Only NoConnectionException triggers the shared login request. Any other error becomes an
        // error source.
        if (!(error instanceof NoConnectionException)) {
            Preconditions.checkNotNull(error, "exception is null");
            return new ErrorSingle(2, new DocumentViewHolder(4, error));
        }
        CodecParams codecParams = ExecutorHolder.scheduler;
        // compareAndSet lets only one caller start a request. Later callers skip to returning the
        // stored subject.
        if (((AtomicBoolean) codecParams.requestInFlight).compareAndSet(false, true)) {
            BleLog.log("没有请求，发起一次新的登陆请求");
            // Any earlier live subscription is disposed before the new request starts.
            Subscription subscription = (Subscription) codecParams.subscription;
            if (subscription != null && !subscription.isDisposed()) {
                ((Subscription) codecParams.subscription).dispose();
                codecParams.subscription = null;
            }
            codecParams.callback = (Callback) this.target;
            Subject subject = new Subject();
            // The subject is stored before subscribing, so it is already in place when the source
            // is subscribed.
            codecParams.subject = subject;
            ((Source) codecParams.source).subscribe(subject);
        } else {
            BleLog.log("已经有请求，直接返回等待");
        }
        return (Subject) codecParams.subject;
    }
}
