/*
 * Holds the title TextView of a header row, found once by id, which MediaAdapter fills with its
 * header text when binding the header.
 */
package app.album;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;

public final class TitleViewHolder2 extends RecyclerView.ViewHolder {

    public final TextView titleView;

    public TitleViewHolder2(android.view.View view) {
        super(view);
        titleView = view.findViewById(R.id.photoTitle);
    }
}
