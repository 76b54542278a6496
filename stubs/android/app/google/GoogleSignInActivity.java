// Stand-in for Google's own sign-in screen (Google Play services' account chooser, which can't run
// under Robolectric): the screen of the fallback sign-in module (see ModuleDescriptor) that the auth
// library's SignInHubActivity starts (action com.google.android.gms.auth.APPAUTH_SIGN_IN, declared in
// the manifest). It lists the device's Google accounts (AccountManager, type com.google); a tap signs
// that account in and hands it back as the library reads it ("signInAccount"), with the account's
// e-mail as its ID token (what the school stand-in checks, SchoolServer.login). Back cancels.
package app.google;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInAccount;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.HashSet;

public class GoogleSignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(48, 48, 48, 48);
        TextView title = new TextView(this);
        title.setText("Choose an account");
        title.setTextSize(22);
        list.addView(title);
        for (Account account : AccountManager.get(this).getAccountsByType("com.google")) {
            TextView row = new TextView(this);
            row.setText(account.name);
            row.setTextSize(18);
            row.setPadding(0, 40, 0, 40);
            row.setOnClickListener(view -> signIn(account.name));
            list.addView(row);
        }
        setContentView(list);
    }

    /** Returns the signed-in account: SignInAccount's parcel holds the e-mail (4), the account (7) and a user id (8). */
    void signIn(String email) {
        GoogleSignInAccount account = GoogleSignInAccount.zaa(email, email, email, null, null, null, null, System.currentTimeMillis() / 1000 + 3600, email, new HashSet<>());
        Parcel parcel = Parcel.obtain();
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 4, email, false);
        SafeParcelWriter.writeParcelable(parcel, 7, account, 0, false);
        SafeParcelWriter.writeString(parcel, 8, email, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        parcel.setDataPosition(0);
        SignInAccount signIn = SignInAccount.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        setResult(RESULT_OK, new Intent().putExtra("signInAccount", signIn));
        finish();
    }
}
