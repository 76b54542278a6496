/*
 * Holds the views of one homework row, each found once by id when the holder is made, so
 * HomeworkAdapter.onBindViewHolder can fill recycled rows without searching again.
 */
package app.homework2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.ralravik.eclassstudent.R;

public final class HomeworkItemHolder extends RecyclerView.ViewHolder {
    /**
     * The row's clickable area, where the adapter attaches its ItemClickListener.
     */
    public final View container;
    public final TextView endDateText;
    /**
     * Shows the notes or url text; its height collapses to 0 when that text is empty.
     */
    public final TextView primaryText;
    public final TextView remarkText;
    /**
     * Shown and hidden together with scoreText, depending on whether the rating is above 0.
     */
    public final ImageView scoreIcon;
    public final TextView scoreText;
    public final TextView startDateText;
    public final TextView subjectText;

    public HomeworkItemHolder(View mView) {
        super(mView);
        this.container = mView.findViewById(R.id.ehomework_item_container);
        this.primaryText = mView.findViewById(R.id.ehomework_item_title);
        this.subjectText = mView.findViewById(R.id.ehomework_item_subject);
        this.remarkText = mView.findViewById(R.id.ehomework_item_remark);
        this.endDateText = mView.findViewById(R.id.ehomework_item_end);
        this.startDateText = mView.findViewById(R.id.ehomework_item_start);
        this.scoreText = mView.findViewById(R.id.ehomework_item_score);
        ImageView calendarIcon = mView.findViewById(R.id.ehomework_item_calendar_icon);
        ImageView arrowIcon = mView.findViewById(R.id.ehomework_item_arrow);
        this.scoreIcon = mView.findViewById(R.id.ehomework_item_score_icon);
    }
}
