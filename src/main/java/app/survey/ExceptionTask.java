package app.survey;

import android.os.AsyncTask;

import app.groupmessage.ApiCallback;
import app.groupmessage.GroupMessageSocketClient;

/**
 * Hands a failure of the group-message connection (kind 9) to the fragment listening to the
 * client, on the UI thread.
 */
public final class ExceptionTask extends AsyncTask<Void, Void, Void> {
    public final int kind;
    public final Object target;
    public final Exception error;

    public ExceptionTask(int kind, Object target, Exception error) {
        this.kind = kind;
        this.target = target;
        this.error = error;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        Object listener = ((GroupMessageSocketClient) this.target).listener;
        if (listener != null) {
            ((ApiCallback) listener).onError(this.error);
        }
    }
}
