/*
 * Kind picks which fragment the SurveyDataLoader holds: the loans tab reloads its stored rows with
 * BackgroundTask 7, and the penalty tab does so with BackgroundTask 8 and also shows its total. In
 * both cases the pull-to-refresh spinner is stopped.
 */
package app.ebook;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.background.BackgroundTask;
import loader.SurveyDataLoader;

/**
 * A failed loans (kind 0) or outstanding-penalty (kind 1) request: the tab shows the rows it
 * already stored and stops its spinner.
 */
public final class LoaderErrorListener implements Response.ErrorListener {
    public final SurveyDataLoader dataLoader;
    public final int kind;

    public LoaderErrorListener(SurveyDataLoader dataLoader, int kind) {
        this.dataLoader = dataLoader;
        this.kind = kind;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every kind other than 0 is handled as the penalty tab.
        if (kind == 0) {
            NoticeFragment fragment = (NoticeFragment) dataLoader.apiClientOrLoanFragment;
            new BackgroundTask(7, fragment).execute(new Void[0]);
            fragment.swipeRefresh.setRefreshing(false);
        } else {
            PenaltyFragment fragment = (PenaltyFragment) dataLoader.announcementDaoOrPenaltyFragment;
            new BackgroundTask(8, fragment).execute(new Void[0]);
            fragment.swipeRefresh.setRefreshing(false);
            fragment.showPenaltyTotal();
        }
    }
}
