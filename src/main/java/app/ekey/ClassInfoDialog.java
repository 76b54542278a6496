/*
 * Displays an informational dialog whose content depends on the "DialogType" argument. Type 0
 * shows a plain confirm layout, type 1 a detail layout with the "Room" and "Time" strings, type 3
 * the confirm layout with its two text lines replaced by super-user-not-supported messages, and
 * every other type a close-only layout. onCreate reads the arguments before onViewCreated uses
 * them. onViewCreated makes exactly one of the three layouts visible and wires only that layout's
 * image to onClick, which simply dismisses.
 */
package app.ekey;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

public class ClassInfoDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Defaults to 0 when no arguments are supplied, which selects the plain confirm layout.
     */
    public int dialogType;
    /**
     * Room and time stay null without arguments; they are read only in the type 1 branch.
     */
    public String room;
    public String time;
    public ImageView closeImage;
    public ImageView detailImage;
    public RelativeLayout closeLayout;
    public RelativeLayout detailLayout;
    public TextView roomText;
    public TextView timeText;
    public MyApplication app;
    /**
     * Shared by types 0 and 3, which both use the normal layout and its confirm image.
     */
    public ImageView normalImage;
    public RelativeLayout normalLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            dialogType = bundle.getInt("DialogType");
            room = bundle.getString("Room");
            time = bundle.getString("Time");
        }
        app = (MyApplication) getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nfc_class_info_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        normalLayout = (RelativeLayout) view.findViewById(R.id.NormalLayout);
        detailLayout = (RelativeLayout) view.findViewById(R.id.DetailLayout);
        closeLayout = (RelativeLayout) view.findViewById(R.id.CloseLayout);

        // Each branch hides the other two layouts explicitly, so the XML's initial visibility does
        // not decide what shows. Type 2, or any unknown type, reaches the close layout.
        if (this.dialogType == 0) {
            normalImage = (ImageView) view.findViewById(R.id.ConfrimImage);
            detailLayout.setVisibility(View.GONE);
            closeLayout.setVisibility(View.GONE);
            normalLayout.setVisibility(View.VISIBLE);
            normalImage.setOnClickListener(this);
        } else if (this.dialogType == 1) {
            detailImage = (ImageView) view.findViewById(R.id.DetailCloseImage);
            roomText = (TextView) view.findViewById(R.id.LocationText);
            timeText = (TextView) view.findViewById(R.id.TimeText);
            normalLayout.setVisibility(View.GONE);
            closeLayout.setVisibility(View.GONE);
            detailLayout.setVisibility(View.VISIBLE);
            roomText.setText(room);
            timeText.setText(time);
            detailImage.setOnClickListener(this);
        } else if (this.dialogType == 3) {
            normalImage = (ImageView) view.findViewById(R.id.ConfrimImage);
            TextView contentText = (TextView) view.findViewById(R.id.ContentText1);
            TextView contentText2 = (TextView) view.findViewById(R.id.ContentText2);
            contentText.setText(app.getString(R.string.NFC_SuperUser_Non_Support_1));
            contentText2.setText(app.getString(R.string.NFC_SuperUser_Non_Support_2));
            detailLayout.setVisibility(View.GONE);
            closeLayout.setVisibility(View.GONE);
            normalLayout.setVisibility(View.VISIBLE);
            normalImage.setOnClickListener(this);
        } else {
            closeImage = (ImageView) view.findViewById(R.id.CloseImage);
            normalLayout.setVisibility(View.GONE);
            detailLayout.setVisibility(View.GONE);
            closeLayout.setVisibility(View.VISIBLE);
            closeImage.setOnClickListener(this);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removing the window title leaves only the inflated layout in the dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Whichever image was wired in onViewCreated closes the dialog; no result is reported to
        // the caller.
        if (id == R.id.ConfrimImage || id == R.id.DetailCloseImage || id == R.id.CloseImage) {
            dismiss();
        }
    }

}
