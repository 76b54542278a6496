/*
 * Shows a non-cancelable alert with a loading title. The message is the one passed under
 * LoadingMessage, or a default string when that message is empty.
 */
package app.temperature;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import com.ralravik.eclassstudent.R;

public class LoadingDialogFragment extends DialogFragment {
   public String message = "";

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Style 3 is DialogFragment.STYLE_NO_INPUT, and theme 0 keeps the default theme.
      this.setStyle(3, 0);
      Bundle arg = this.getArguments();
      if (arg != null) {
         this.message = arg.getString("LoadingMessage");
      }

   }

   @Override
   public final Dialog onCreateDialog(Bundle savedInstanceState) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
      builder.setTitle(R.string.loading_title);
      // Without arguments the field stays empty, so the default text is shown.
      if (!this.message.isEmpty()) {
         builder.setMessage(this.message);
      } else {
         builder.setMessage(R.string.loading_default_message);
      }

      // Turning off cancel stops back presses and outside taps from closing it, so whoever shows
      // it must dismiss it.
      this.setCancelable(false);
      return builder.create();
   }
}
