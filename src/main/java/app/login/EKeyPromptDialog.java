/*
 * Prompt dialog offering to open the e-Key screen from the login screen. onViewCreated routes the
 * close icon and both buttons to onClick. Close and later only dismiss. The open button uses the
 * assigned DateUpdateCallback's activity to show an EKeyFragment inside the login screen, then
 * dismisses. If listener has not been set by the caller, the open button only dismisses.
 */
package app.login;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ekey.EKeyFragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.login.LoginActivity;

public class EKeyPromptDialog extends DialogFragment implements View.OnClickListener {
    public Button laterButton;
    public Button eKeyButton;
    public DateUpdateCallback listener;
    public ImageView closeIcon;

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ekey_prompt_close || id == R.id.ekey_prompt_later) {
            dismiss();
            return;
        }
        // Clicks from any other view are ignored and leave the dialog open.
        if (id != R.id.ekey_prompt_open) {
            return;
        }
        DateUpdateCallback dateUpdateCallback = this.listener;
        if (dateUpdateCallback != null) {
            LoginActivity loginActivity = dateUpdateCallback.activity;
            loginActivity.snackbarLayout.setVisibility(View.VISIBLE);
            Fragment eKeyFragment = new EKeyFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("IsFromLogin", true);
            eKeyFragment.setArguments(bundle);
            FragmentManager supportFragmentManager = loginActivity.getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            // 4097 is FragmentTransaction.TRANSIT_FRAGMENT_OPEN; adding to the back stack lets the
            // back button remove the fragment again.
            transaction.setTransition(4097);
            transaction.add(R.id.login_ekey_container, eKeyFragment, "EKeyFragment");
            transaction.addToBackStack(null);
            transaction.commit();
        }
        dismiss();
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before the dialog's
        // content is set, so it belongs here rather than in onViewCreated.
        dialog.requestWindowFeature(1);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.dialog_ekey_prompt, viewGroup, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.closeIcon = view.findViewById(R.id.ekey_prompt_close);
        this.laterButton = view.findViewById(R.id.ekey_prompt_later);
        this.eKeyButton = view.findViewById(R.id.ekey_prompt_open);
        this.closeIcon.setOnClickListener(this);
        this.laterButton.setOnClickListener(this);
        this.eKeyButton.setOnClickListener(this);
    }
}
