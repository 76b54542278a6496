/*
 * Wraps a two-line RecyclerView row, finding its title and subtitle TextViews once in the
 * constructor. The title uses the same tv_section_header id as HeaderViewHolder, and the subtitle
 * uses pullDownProgressLabel.
 */
package app.groupmessage;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;

public final class TwoLineViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleText;
    public final TextView subtitleText;

    public final View rootView;

    public TwoLineViewHolder(@NonNull View itemView) {
        super(itemView);

        this.rootView = itemView;

        this.titleText = itemView.findViewById(R.id.tv_section_header);
        this.subtitleText = itemView.findViewById(R.id.pullDownProgressLabel);
    }
}
