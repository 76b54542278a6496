/*
 * Looks up the six child views of one download row once, so the adapter and ItemActionListener can
 * use them without repeated findViewById calls.
 */
package app.album;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.ralravik.eclassstudent.R;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleText;
    public final ProgressBar progressBar;
    public final Button actionButton;
    public final TextView statusText;
    public final TextView detailText;
    public final ImageView thumbnail;

    /**
     * Any id that is missing from the inflated layout leaves that field null.
     */
    public ItemViewHolder(View view) {
        super(view);
        titleText = view.findViewById(R.id.groupTitleText);
        progressBar = view.findViewById(R.id.progress_bar);
        // This is the button that ItemActionListener disables before it retries, pauses or loads a
        // row.
        actionButton = view.findViewById(R.id.download_action);
        statusText = view.findViewById(R.id.batch_status);
        detailText = view.findViewById(R.id.download_detail);
        thumbnail = view.findViewById(R.id.download_thumbnail);
    }
}
