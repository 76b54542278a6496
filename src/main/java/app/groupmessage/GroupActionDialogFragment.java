/*
 * Confirmation dialog for a group action that shows either cancel and confirm buttons or a warning
 * panel explaining why the action is blocked, depending on two boolean arguments. onCreate reads
 * the flags, onCreateDialog strips the window's title and background, and onViewCreated picks the
 * panel and wires each button to a DialogClickListener2 with its action code. Only the confirm
 * path reports back, to the target fragment.
 */
package app.groupmessage;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import app.accountdb.AccountDao;
import app.api.ApiClient;

public class GroupActionDialogFragment extends DialogFragment {
    public RelativeLayout actionLayout;
    public Button cancelButton;
    public Button confirmButton;
    public Button closeButton;
    public boolean cannotDelete;
    public boolean notAdmin;
    public MyApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MyApplication) getActivity().getApplicationContext();
        // Arguments must be set before the fragment is created; a missing Bundle throws here,
        // while missing keys default to false, which shows the normal action panel.
        Bundle args = getArguments();
        cannotDelete = args.getBoolean("isCannotDelete", false);
        notAdmin = args.getBoolean("isNotAdmin", false);
        new ApiClient(app.getAesKey());
        new AccountDao(app);
        getActivity().getSupportFragmentManager();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // No title bar and a transparent window background, so only the inflated layout's own
        // shapes are drawn.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        actionLayout = view.findViewById(R.id.parent_action);
        RelativeLayout cannotDeleteLayout = view.findViewById(R.id.parent_not_action);
        // notAdmin only matters when cannotDelete is true; it chooses between the non-admin
        // warning and the leave-disabled warning.
        if (cannotDelete) {
            cannotDeleteLayout.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.GONE);
            TextView animationLink = view.findViewById(R.id.animation_link);
            if (notAdmin) {
                animationLink.setText(getString(R.string.no_admin_warning));
            } else {
                animationLink.setText(getString(R.string.disable_leave_warning));
            }
        } else {
            cannotDeleteLayout.setVisibility(View.GONE);
            actionLayout.setVisibility(View.VISIBLE);
        }
        cancelButton = view.findViewById(R.id.button_cancel);
        confirmButton = view.findViewById(R.id.button_action);
        closeButton = view.findViewById(R.id.button_close);

        // Codes 0 and 2 only dismiss; code 1 also sends the result to the target fragment before
        // dismissing.
        cancelButton.setOnClickListener(new DialogClickListener2(this, 0));
        confirmButton.setOnClickListener(new DialogClickListener2(this, 1));
        closeButton.setOnClickListener(new DialogClickListener2(this, 2));
    }
}
