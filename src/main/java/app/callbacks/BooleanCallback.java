package app.callbacks;

import app.callback.SuccessCallback;

import com.ralravik.eclassstudent.includes.MyApplication;

/**
 * The book-hit report's outcome (kind 19 from the e-book list, 20 from the shelf); it is only
 * logged, and the reader opens whatever it is.
 */
public final class BooleanCallback implements SuccessCallback {
    public final int kind;

    public BooleanCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onComplete(boolean success) {
        String tag = MyApplication.appTag;
    }
}
