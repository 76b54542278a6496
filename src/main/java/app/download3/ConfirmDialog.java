/*
 * Shows a two-button confirmation dialog whose texts come from its arguments Bundle. onCreateView
 * fills the title, the message and the button labels, then wires both buttons to
 * DialogButtonListener, which runs onPositive or onNegative and then dismisses. The arguments must
 * be set before the view is created, or the view cannot be built.
 */
package app.download3;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.groupmessage.GroupMessageSocketClient;
import com.ralravik.eclassstudent.R;

public class ConfirmDialog extends DialogFragment {
	public Runnable onPositive;
	public CallbackRunnable onNegative;

	/**
	 * Returns a new GroupMessageSocketClient, not a ConfirmDialog, with connected set to true and
	 * the given fragment manager stored.
	 */
	public static GroupMessageSocketClient create(FragmentManager manager) {
		GroupMessageSocketClient dialog = new GroupMessageSocketClient();
		dialog.connected = true;
		dialog.groupManager = manager;
		return dialog;
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Style 1 is DialogFragment.STYLE_NO_TITLE.
		this.setStyle(1, R.style.ElibConfirmDialog);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		Dialog dialog = this.getDialog();
		if (dialog != null) {
			// Feature 1 is Window.FEATURE_NO_TITLE, and color 0 below is fully transparent, so
			// only the inflated layout is drawn.
			dialog.requestWindowFeature(1);
			Window window = dialog.getWindow();
			window.setBackgroundDrawable(new ColorDrawable(0));
		}

		View view = inflater.inflate(R.layout.elib_confirm_dialog, container, false);
		Bundle arguments = this.getArguments();
		if (arguments == null) {
			throw new IllegalStateException("Dialog arguments cannot be null");
		} else {
			TextView titleView = view.findViewById(R.id.groupTitleText);
			TextView messageView = view.findViewById(R.id.dialogMessage);
			Button negativeButton = view.findViewById(R.id.negative_button);
			Button positiveButton = view.findViewById(R.id.positive_button);
			String text = arguments.getString("title");
			// A null or empty text leaves whatever the layout already shows.
			if (!TextUtils.isEmpty(text)) {
				titleView.setText(text);
			}

			String text2 = arguments.getString("message");
			if (!TextUtils.isEmpty(text2)) {
				messageView.setText(text2);
			}

			String positiveText = arguments.getString("positive_text");
			if(!TextUtils.isEmpty(positiveText)){
				positiveButton.setText(positiveText);
			}
			// Action 0 selects the positive branch of DialogButtonListener; action 1 selects the
			// negative one.
			DialogButtonListener clickListener = new DialogButtonListener(this, 0);
			positiveButton.setOnClickListener(clickListener);
			
			boolean flag = true;
			int visibility = View.VISIBLE;
			// show_negative defaults to true.
			if (!arguments.getBoolean("show_negative", flag)) {
				visibility = View.GONE;
			}
			negativeButton.setVisibility(visibility);
			String negativeText = arguments.getString("negative_text");
			if(!TextUtils.isEmpty(negativeText)){
				negativeButton.setText(negativeText);
			}
			DialogButtonListener negativeClickListener = new DialogButtonListener(this, 1);
			negativeButton.setOnClickListener(negativeClickListener);
			// Back press and outside taps close the dialog unless "cancelable" is false; a missing
			// key counts as true.
			this.setCancelable(arguments.getBoolean("cancelable", flag));
			return view;
		}
	}
}
