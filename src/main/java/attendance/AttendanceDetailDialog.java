/*
 * Dialog showing the details of one lesson's attendance, filled from arguments read in onCreate
 * and bound to views in onViewCreated. The Status argument is used as an index into
 * TextBuilder.getStatusTypes(11), and the value found there picks the status text, icon and reason
 * background among cases 1 to 11. Without arguments, every field stays null or 0, so no status
 * case matches. The close button, wired last, dismisses the dialog.
 */
package attendance;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import app.text.TextBuilder;

public class AttendanceDetailDialog extends DialogFragment implements View.OnClickListener {
   public TextView dateText;
   public ImageView closeButton;
   public TextView lessonNumText;
   public TextView subjectText;
   public TextView timeText;
   public TextView locationText;
   public ImageView statusIcon;
   public TextView statusText;
   public TextView reasonText;
   public RelativeLayout reasonLayout;
   public String date;
   public String lessonNum;
   public String subject;
   public String time;
   public String location;
   public String reason;
   public int status;
   public String statusName;

   @Override
   public final void onClick(View view) {
      // The listener is registered only on the close button, but the id is still checked.
      if (view.getId() == R.id.ekey_prompt_close) {
         this.dismiss();
      }

   }

   @Override
   public final void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      Bundle arguments = this.getArguments();
      if (arguments != null) {
         this.date = arguments.getString("Date");
         this.lessonNum = arguments.getString("LessonNum");
         this.subject = arguments.getString("Subject");
         this.time = arguments.getString("Time");
         this.location = arguments.getString("Location");
         // The stored status is the array element at the given index, not the raw argument; an
         // index outside the array throws.
         this.status = TextBuilder.getStatusTypes(11)[arguments.getInt("Status")];
         this.statusName = arguments.getString("StatusName");
         this.reason = arguments.getString("Reason");
      }

   }

   @Override
   public final Dialog onCreateDialog(Bundle bundle) {
      Dialog dialog = super.onCreateDialog(bundle);
      // Feature 1 is Window.FEATURE_NO_TITLE, so the dialog has no title bar; it must be requested
      // before the content is set.
      dialog.requestWindowFeature(1);
      return dialog;
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
      return inflater.inflate(R.layout.dialog_lesson_attendance_detail, container, false);
   }

   @Override
   public final void onViewCreated(View view, Bundle bundle) {
      super.onViewCreated(view, bundle);
      this.dateText = view.findViewById(R.id.lesson_detail_date);
      this.closeButton = view.findViewById(R.id.ekey_prompt_close);
      this.lessonNumText = view.findViewById(R.id.lesson_detail_number);
      this.subjectText = view.findViewById(R.id.lesson_detail_subject);
      this.timeText = view.findViewById(R.id.timeText);
      this.locationText = view.findViewById(R.id.lesson_detail_location);
      this.statusIcon = view.findViewById(R.id.lesson_detail_status_icon);
      this.statusText = view.findViewById(R.id.download_status);
      this.reasonText = view.findViewById(R.id.lesson_detail_reason);
      this.reasonLayout = view.findViewById(R.id.lesson_detail_reason_layout);
      this.dateText.setText(this.date);
      this.lessonNumText.setText(this.lessonNum);
      this.subjectText.setText(this.subject);
      this.timeText.setText(this.time);
      this.locationText.setText(this.location);
      this.reasonText.setText(this.reason);
      // Present hides the reason block and keeps the layout's default icon; any status outside 1
      // to 11 leaves the layout's default text and icon.
      if (this.status == 1) {
         this.statusText.setText(R.string.lesson_status_present);
         this.reasonLayout.setVisibility(View.GONE);
      } else if (this.status == 2) {
         this.statusText.setText(R.string.lesson_status_late);
         this.statusIcon.setImageResource(R.drawable.lesson_icon_late);
         this.reasonText.setBackgroundResource(R.drawable.lesson_reason_late);
         // Alpha 26 of 255 leaves the reason background at about 10% opacity; each status that
         // shows a reason uses this value.
         this.reasonText.getBackground().setAlpha(26);
      } else if (this.status == 3) {
         String logTag = MyApplication.logTag;
         // statusName must be non-null for status 3; "Leave" selects the leave text and anything
         // else the absent text, both with the absent icon.
         if (this.statusName.equals("Leave")) {
            this.statusText.setText(R.string.lesson_status_leave);
         } else {
            this.statusText.setText(R.string.lesson_status_absent);
         }

         this.statusIcon.setImageResource(R.drawable.lesson_icon_absent);
         this.reasonText.setBackgroundResource(R.drawable.lesson_reason_absent);
         this.reasonText.getBackground().setAlpha(26);
      } else if (this.status == 4) {
         this.statusText.setText(R.string.lesson_status_4);
         this.statusIcon.setImageResource(R.drawable.lesson_icon_4);
         this.reasonText.setBackgroundResource(R.drawable.lesson_reason_4);
         this.reasonText.getBackground().setAlpha(26);
      } else if (this.status == 5) {
         this.statusText.setText(R.string.lesson_status_5);
         this.statusIcon.setImageResource(R.drawable.lesson_icon_5);
         this.reasonText.setBackgroundResource(R.drawable.lesson_reason_5);
         this.reasonText.getBackground().setAlpha(26);
      } else if (this.status == 6) {
         this.statusText.setText(R.string.lesson_status_6);
         this.statusIcon.setImageResource(R.drawable.lesson_icon_6);
         this.reasonText.setBackgroundResource(R.drawable.lesson_reason_6);
         this.reasonText.getBackground().setAlpha(26);
      } else if (this.status == 7) {
         // Status 7 has no label string, so it shows "--" and hides the reason block like present.
         this.statusText.setText("--");
         this.statusIcon.setImageResource(R.drawable.lesson_icon_none);
         this.reasonLayout.setVisibility(View.GONE);
      } else if (this.status == 8) {
         this.statusText.setText(R.string.lesson_status_8);
         this.statusIcon.setImageResource(R.drawable.lesson_icon_8);
         this.reasonText.setBackgroundResource(R.drawable.lesson_reason_8);
         this.reasonText.getBackground().setAlpha(26);
      } else if (this.status == 9) {
         this.statusText.setText(R.string.lesson_status_9);
         this.statusIcon.setImageResource(R.drawable.lesson_icon_9);
         this.reasonText.setBackgroundResource(R.drawable.lesson_reason_9);
         this.reasonText.getBackground().setAlpha(26);
      } else if (this.status == 10) {
         this.statusText.setText(R.string.lesson_status_10);
         this.statusIcon.setImageResource(R.drawable.lesson_icon_10);
         this.reasonText.setBackgroundResource(R.drawable.lesson_reason_10);
         this.reasonText.getBackground().setAlpha(26);
      } else if (this.status == 11) {
         this.statusText.setText(R.string.lesson_status_11);
         this.statusIcon.setImageResource(R.drawable.lesson_icon_11);
         this.reasonText.setBackgroundResource(R.drawable.lesson_reason_11);
         this.reasonText.getBackground().setAlpha(26);
      }

      this.closeButton.setOnClickListener(this);
   }
}
