package app.homework2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder for image items; HomeworkAdapter binds kind 6 entries to it.
 */
public final class ImageItemHolder extends RecyclerView.ViewHolder {
    public final ImageView imageView;
    public final TextView titleText;

    public ImageItemHolder(View mView) {
        super(mView);
        this.titleText = (TextView) mView.findViewById(2131363869);
        this.imageView = (ImageView) mView.findViewById(2131362677);
    }
}
