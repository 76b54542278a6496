/*
 * Shows the outcome of a declaration submission as an alert. onCreate copies the result flags out
 * of the arguments, and onCreateDialog uses them to pick the title and message. With no arguments,
 * the defaults produce the failure text, as when the error listeners show it bare. A mixed
 * outcome, where exactly one of the rapid test and temperature parts succeeded, replaces the
 * message with a two-line summary.
 */
package app.temperature;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import app.adapter.DialogClickListener;
import app.bridge.TaggedDispatcher;

public class DeclarationResultDialog extends DialogFragment {
   public TaggedDispatcher callback;
   /**
    * Only the exact value "Y" counts as success. Any other value, including this default, selects
    * the failure strings.
    */
   public String returnResult = "N";
   public boolean isTemperatureResult = false;
   public boolean hasRatRecord = false;
   public boolean isRatSuccess = false;
   public boolean isTemperatureSuccess = false;

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle arg = this.getArguments();
      if (arg != null) {
         this.returnResult = arg.getString("ReturnResult");
         arg.getInt("FileUpdateSuccess", 0);
         arg.getInt("documentSubmitWithinDay");
         arg.getString("documentSubmitRemarks");
         this.isTemperatureResult = arg.getBoolean("isTemperatureResult");
         this.hasRatRecord = arg.getBoolean("existRATNTemperature");
         this.isRatSuccess = arg.getBoolean("isRATSuccess");
         this.isTemperatureSuccess = arg.getBoolean("isTemperatureSuccess");
         String tag = MyApplication.appTag;
      }

      String tag = MyApplication.appTag;
   }

   @Override
   public final Dialog onCreateDialog(Bundle savedInstanceState) {
      String title;
      String message;
      // Success and failure each pick a temperature-specific or general title. On failure, one
      // shared message is used whatever the type.
      if (this.returnResult.equals("Y")) {
         if (this.isTemperatureResult) {
            title = this.getString(R.string.declaration_temperature_submitted);
         } else {
            title = this.getString(R.string.declaration_submitted);
         }

         if (this.isTemperatureResult) {
            message = this.getString(R.string.declaration_temperature_thanks);
         } else {
            message = this.getString(R.string.declaration_thanks);
         }
      } else {
         if (this.isTemperatureResult) {
            title = this.getString(R.string.declaration_temperature_failed);
         } else {
            title = this.getString(R.string.declaration_failed);
         }

         message = this.getString(R.string.declaration_failed_message);
      }

      // The override applies only when a rapid test record exists and exactly one part succeeded.
      // When both or neither succeeded, the message chosen above stays.
      if (this.hasRatRecord) {
         if (!this.isRatSuccess && this.isTemperatureSuccess) {
            message = this.getString(R.string.declaration_rat_failed) + "\n" + this.getString(R.string.declaration_temperature_done);
         } else if (this.isRatSuccess && !this.isTemperatureSuccess) {
            message = this.getString(R.string.declaration_rat_done) + "\n" + this.getString(R.string.declaration_temperature_not_done);
         }
      }

      AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
      builder.setTitle(title);
      builder.setMessage(message);
      builder.setPositiveButton(R.string.confirm, new DialogClickListener(7, this));
      return builder.create();
   }
}
