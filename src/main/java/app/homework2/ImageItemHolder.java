/*
 * Holds the title and picture of one homework-image row, each looked up once by id, for
 * HomeworkAdapter to fill and attach the image click to.
 */
package app.homework2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.ralravik.eclassstudent.R;

public final class ImageItemHolder extends RecyclerView.ViewHolder {
    public final ImageView imageView;
    public final TextView titleText;

    public ImageItemHolder(View mView) {
        super(mView);
        this.titleText = mView.findViewById(R.id.ehomework_image_title);
        this.imageView = mView.findViewById(R.id.ehomework_image);
    }
}
