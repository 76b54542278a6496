package app.ebook;

import com.android.volley.Response;

import loader.SurveyDataLoader;

/**
 * The reply to the loans (kind 0), outstanding-penalty (kind 1) or reserved-books (kind 2) request:
 * stored by L2's task 2, 4 or 3, which then reloads the tab.
 */
public final class LoaderResponseListener implements Response.Listener {
    public final SurveyDataLoader dataLoader;
    public final int kind;

    public LoaderResponseListener(SurveyDataLoader dataLoader, int kind) {
        this.dataLoader = dataLoader;
        this.kind = kind;
    }

    @Override
    public void onResponse(Object response) {
        new L2.BackgroundTask(kind == 0 ? 2 : kind == 1 ? 4 : 3, this, response).execute(new Void[0]);
    }
}
