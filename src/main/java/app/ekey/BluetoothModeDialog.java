/*
 * Shows a dialog for switching the eKey Bluetooth mode, whose state is an int stored under
 * "eKey_BluetoothEnableMode" in the "MyPrefsFile" preferences, where any value above 0 means
 * enabled. The "DialogType" argument picks the layout: type 0 shows the top layout and cannot be
 * dismissed by touching outside, and any other type shows the bottom layout. onCreate reads the
 * type before onCreateDialog and onViewCreated consult it. Picking the enable or disable row
 * writes the preference directly and closes, while the checkbox, confirm and cancel paths report
 * to the listener instead.
 */
package app.ekey;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

public class BluetoothModeDialog extends DialogFragment implements View.OnClickListener {
    public MyApplication app;
    public int dialogType;
    public ImageView topImage;
    public RelativeLayout topLayout;
    public RelativeLayout bottomLayout;
    public CheckBox enabledCheckBox;
    public Button confirmButton;
    public Button cancelButton;
    /**
     * Receives cancel and confirm events. It is called without a null check, so it must be set
     * before the cancel, confirm or top close controls can be clicked.
     */
    public ModeDialogListener listener;

    /**
     * Starts as the stored preference and changes only through the checkbox, so confirming without
     * touching the checkbox reports the stored value; for example, a stored 1 confirms true.
     */
    public boolean modeEnabled;

    public ImageView enableIcon;
    public ImageView disableIcon;
    public RelativeLayout enableLayout;
    public RelativeLayout disableLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key yields 0, so the dialog falls back to the top layout that cannot be
            // dismissed from outside.
            dialogType = bundle.getInt("DialogType");
        }

        app = (MyApplication) getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ekey_bluetooth_mode_dailog, container, false);
    }

    /**
     * Exactly one of the two icons is visible afterwards; for example, false shows the unchecked
     * icon and removes the checked one from the layout.
     */
    public void updateModeIcons(boolean modeEnable) {
        if (modeEnable) {
            enableIcon.setVisibility(View.VISIBLE);
            disableIcon.setVisibility(View.GONE);
        }
        else {
            disableIcon.setVisibility(View.VISIBLE);
            enableIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topLayout = view.findViewById(R.id.TopLayout);
        enabledCheckBox = view.findViewById(R.id.EnabledCheckBox);
        cancelButton = view.findViewById(R.id.CancelButton);
        confirmButton = view.findViewById(R.id.ConfirmButton);
        bottomLayout = view.findViewById(R.id.BottomLayout);
        enableLayout = view.findViewById(R.id.EnableLayout);
        disableLayout = view.findViewById(R.id.DisableLayout);
        enableIcon = view.findViewById(R.id.CheckedIcon);
        disableIcon = view.findViewById(R.id.UncheckedIcon);

        // Only the close image of the visible layout gets a listener, so the TopCloseImage and
        // NormalCloseImage click branches never both apply in one dialog.
        if (this.dialogType == 0) {
            topImage = (ImageView) view.findViewById(R.id.TopCloseImage);
            bottomLayout.setVisibility(View.GONE);
        }
        else {
            topImage = (ImageView) view.findViewById(R.id.NormalCloseImage);
            topLayout.setVisibility(View.GONE);
        }

        enabledCheckBox.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        enableLayout.setOnClickListener(this);
        disableLayout.setOnClickListener(this);
        topImage.setOnClickListener(this);

        // Reads the same key that the enable and disable rows write; a stored 0 or no stored value
        // gives false.
        modeEnabled = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getInt("eKey_BluetoothEnableMode", 0) > 0;
        updateModeIcons(modeEnabled);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature has to be requested before the dialog's content is installed, which
        // is why it happens here on the freshly created dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the inflated layout's own shape show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (dialogType == 0) {
            dialog.setCanceledOnTouchOutside(false);
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.EnabledCheckBox) {
            modeEnabled = enabledCheckBox.isChecked();
        }
        else if (id == R.id.CancelButton) {
            listener.onModeCancelled();
            dismiss();
        }
        else if (id == R.id.ConfirmButton) {
            listener.onModeConfirmed(modeEnabled);
            dismiss();
        }
        else if (id == R.id.EnableLayout) {
            // The row choices bypass the listener and the confirm flow: the preference is written
            // with apply, which persists asynchronously, and the dialog closes at once.
            updateModeIcons(true);
            SharedPreferences.Editor editor = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
            editor.putInt("eKey_BluetoothEnableMode", 1);
            editor.apply();
            dismiss();
        }
        else if (id == R.id.DisableLayout) {
            updateModeIcons(false);
            SharedPreferences.Editor editor = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
            editor.putInt("eKey_BluetoothEnableMode", 0);
            editor.apply();
            dismiss();
        }
        else if (id == R.id.TopCloseImage) {
            // Closing from the top layout counts as a cancel, whereas the normal close image only
            // dismisses.
            listener.onModeCancelled();
            dismiss();
        }
        else if (id == R.id.NormalCloseImage) {
            dismiss();
        }
    }
}
