package app.homework2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder for lesson items (kind 3). HomeworkAdapter fills every field here on each bind.
 */
public final class HomeworkItemHolder extends RecyclerView.ViewHolder {
    public final View container;
    public final TextView endDateText;
    public final TextView primaryText;
    public final TextView remarkText;
    public final ImageView scoreIcon;
    public final TextView scoreText;
    public final TextView startDateText;
    public final TextView subjectText;

    public HomeworkItemHolder(View mView) {
        super(mView);
        // The click listener is set on container, so tapping anywhere in the row opens the lesson,
        // not just the text.
        this.container = mView.findViewById(2131363345);
        this.primaryText = (TextView) mView.findViewById(2131363865);
        this.subjectText = (TextView) mView.findViewById(2131363866);
        this.remarkText = (TextView) mView.findViewById(2131363862);
        this.endDateText = (TextView) mView.findViewById(2131363864);
        this.startDateText = (TextView) mView.findViewById(2131363863);
        this.scoreText = (TextView) mView.findViewById(2131363867);
        // These two icons are looked up but not stored, so the adapter never changes them.
        ImageView calendarIcon = (ImageView) mView.findViewById(2131362736);
        ImageView arrowIcon = (ImageView) mView.findViewById(2131362626);
        this.scoreIcon = (ImageView) mView.findViewById(2131362676);
    }
}
