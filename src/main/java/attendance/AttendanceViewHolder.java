/*
 * Holds one attendance row's date, lesson number, status icon and subject views; the constructor
 * leaves all four null, so its creator must assign them.
 */
package attendance;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class AttendanceViewHolder extends RecyclerView.ViewHolder {
   public TextView dateText;
   public TextView lessonNumText;
   public ImageView statusIcon;
   public TextView subjectText;

   public AttendanceViewHolder(View view) {
      super(view);
   }
}
