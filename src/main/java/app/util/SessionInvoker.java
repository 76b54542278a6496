/*
 * Defers a worker call. When invoked, it reads the current classifier from the activity holder and
 * derives session parameters from the stored ones, adding that classifier's callback and the
 * repository timeout. It then passes them with the request to the worker taken from the lifecycle
 * owner.
 */
package app.util;

import app.chat.ChatSocketClient;
import app.chat.ClassifierRef;
import app.core4.TaggedWorker;
import app.functions.Function0;
import app.home.HomeFragment;
import app.state.ActivityHolder;
import app.state.ErrorCallback;

import androidx.lifecycle.l0_2;

// Builds the session parameters from the current classifier and the repository,
// then hands them with the request to the worker.
public final class SessionInvoker implements Function0 {

    public final l0_2 lifecycleOwner;
    public final ChatSocketClient request;
    public final SessionParams params;
    public final ActivityHolder currentSession;
    public final HomeFragment repository;

    public SessionInvoker(l0_2 lifecycleOwner, ChatSocketClient request, SessionParams params, ActivityHolder observeField, HomeFragment repository) {
        this.lifecycleOwner = lifecycleOwner;
        this.request = request;
        this.params = params;
        this.currentSession = observeField;
        this.repository = repository;
    }

    @Override // Function0
    public final Object invoke() {
        // The worker is looked up on each call rather than stored.
        TaggedWorker worker = (TaggedWorker) this.lifecycleOwner.d;
        ClassifierRef classifier = this.currentSession.getClassifier();
        // With no current classifier, the callback passed on is null.
        ErrorCallback callback = classifier != null ? classifier.getCallback() : null;
        SessionParams SessionParams2 = SessionParams.copy(this.params, null, false, null, callback, 31);
        // The timeout is read at invoke time, not at construction.
        SessionParams updated = SessionParams.copy(SessionParams2, null, this.repository.getTimeout(), null, null, 59);
        return worker.getTypeParameterType(this.request, updated);
    }
}
