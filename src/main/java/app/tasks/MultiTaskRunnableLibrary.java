package app.tasks;

// Kinds of MultiTaskRunnable that only libraries create, moved out unchanged: a calendar
// controller's callback (1), an event dispatcher's queue (11), a subscription's cancel (16), a
// file store's dispatch (21) and a coroutine's failed resumption (22). No app code creates these
// kinds. This file is not compiled (tools/left-out.txt).

import j9.Subscription;
import j9.SubscriptionRegistry;
import app.request.PendingRequest;
import uc.Continuation;

class MultiTaskRunnableLibrary {
    public int selector;
    public Object first, second;

    public final void run() {
        switch (selector) {
            case 1:
                ((CalendarController) first).accept(second);
                return;
            case 11:
                ((g9.EventDispatcher) second).handler.enqueue((g9.PendingEvent) first);
                return;
            case 16:
                ((Subscription) first).cancelled = true;
                ((SubscriptionRegistry) second).subscriptions.remove((Subscription) first);
                return;
            case 21:
                PendingRequest storeObject = (PendingRequest) first;
                ((Bb.FileStorage) second).dispatch(storeObject, false);
                return;
            case 22:
                // Resumes the continuation with a failure that carries the exception given as
                // second.
                Continuation continuationWrapCompletion = Y1.CoroutineIntrinsics.getContinuation((Continuation) first);
                Exception paymentError = (Exception) second;
                continuationWrapCompletion.resumeWith(B4.ResultChecks.failure(paymentError));
                return;
        }
    }
}
