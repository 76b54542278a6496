/*
 * Click handler for the contact rows of an AboutUsActivity: kind 0 opens the dialer with the
 * activity's firstDetailValue as a tel: URI, and any other kind opens an e-mail composer addressed
 * to secondDetailValue through a mailto: URI. Both values are read at click time, not when the
 * listener is built.
 */
package preferences;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ralravik.eclassstudent.settings.AboutUsActivity;

public final class ContactClickListener implements View.OnClickListener {
    public final int kind;
    public final AboutUsActivity activity;

    public ContactClickListener(AboutUsActivity aboutUsActivity, int i) {
        this.kind = i;
        this.activity = aboutUsActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        AboutUsActivity aboutUsActivity = this.activity;
        switch (i) {
            case 0:
                aboutUsActivity.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + aboutUsActivity.firstDetailValue)));
                return;
            default:
                // Every kind other than 0 lands here, so kind 1 and kind 5 both send e-mail.
                aboutUsActivity.startActivity(new Intent("android.intent.action.SENDTO", Uri.parse("mailto:" + aboutUsActivity.secondDetailValue)));
                return;
        }
    }
}
