package app.groupmessage;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * lineView starts null. The constructor only hands the view to RecyclerView.ViewHolder.
 */
public abstract class BaseItemViewHolder extends RecyclerView.ViewHolder {
    public View lineView;

    public BaseItemViewHolder(View view) {
        super(view);
    }
}
