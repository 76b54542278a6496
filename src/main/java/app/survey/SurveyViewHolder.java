/*
 * Holds a survey row's child views for a RecyclerView; the constructor assigns none of them, so
 * they stay null until whoever binds the row sets them.
 */
package app.survey;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SurveyViewHolder extends RecyclerView.ViewHolder {
    public TextView countText;
    public ImageView arrowImage;
    public TextView titleText;
    public TextView statusText;
    public ImageView badgeImage;
    public TextView dateText;
    public ImageView iconImage;

    public SurveyViewHolder(View itemView) {
        super(itemView);
    }
}
