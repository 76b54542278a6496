/*
 * Handles the value returned by a WebView evaluateJavascript call, with kind picking the reaction.
 */
package app.assessment;

import android.webkit.ValueCallback;

import androidx.appcompat.widget.Toolbar;


import com.ralravik.eclassstudent.piaassessment.PiaAssessmentActivity;


public final class ScriptResultCallback implements ValueCallback {
    public final int kind;
    public final Object target;
    public final Object payload;


    public ScriptResultCallback(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onReceiveValue(Object result) {
        switch (kind) {
            case 0:
                ((PiaAssessmentActivity)target).webView.evaluateJavascript((String)payload, null);
                break;
            case 1: {
                // Strip surrounding quotes from the script result before showing it as the title
                String title = ((String) result).replaceAll("^\"*|\"*$", "");
                ((Toolbar) payload).setTitle(title);
                break;
            }
        }
    }
}
