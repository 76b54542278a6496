package app.album;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleText;
    public final ProgressBar progressBar;
    public final Button actionButton;
    public final TextView statusText;
    public final TextView detailText;
    public final ImageView thumbnail;

    public ItemViewHolder(View view) {
        super(view);
        // Looks up the row's child views once per holder so binding doesn't repeat findViewById.
        // An id missing from the inflated layout leaves that field null.
        titleText = view.findViewById(2131363994);
        progressBar = view.findViewById(2131363184);
        actionButton = view.findViewById(2131362071);
        statusText = view.findViewById(2131363935);
        detailText = view.findViewById(2131363777);
        thumbnail = view.findViewById(2131362568);
    }
}
