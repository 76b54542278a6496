package app.temperature;

import java.util.Iterator;

import app.request.JsonRequest;

// Volley's RequestQueue.cancelAll as it was inlined into ApplyTemperatureFragment.onPause(), on the
// queue's private request set, moved out of it unchanged; onPause calls the public cancelAll.
// This file is not compiled (tools/left-out.txt).

final class ApplyTemperatureFragmentLibrary {
    Object app;

    public final void onPause() {
        SurveyDataLoader requestQueueHelper = app.appComponent;
        // The lock is on the shared queue so it cannot change while it is being iterated. Only
        // requests tagged in onCreateView are cancelled when the screen pauses; submissions keep
        // running.
        synchronized (requestQueueHelper.requestQueue) {

            Iterator<JsonRequest> iterator = requestQueueHelper.requestQueue.iterator();

            // Cancel every queued image request
            while (iterator.hasNext()) {
                JsonRequest request = iterator.next();
                // The match compares references. It works because this literal and the tag set in
                // onCreateView are the same compile-time constant, which Java interns. A tag built
                // at runtime would not match.
                if (request.getTag() == "image request") {
                    request.cancel();
                }
            }
        }
    }
}
