package handlers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * A click action in several roles, picked by kind. Kind 6: the new-app prompt opens the new
 * student app, or its store page when it is not installed.
 */
public final class ActionHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ActionHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 6) {
            Activity activity = (Activity) target;
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage("hk.obnelor.ipx.student");
            activity.startActivity(intent != null ? intent : new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=hk.obnelor.ipx.student")));
        }
    }
}
