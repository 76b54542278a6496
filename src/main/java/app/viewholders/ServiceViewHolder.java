package app.viewholders;

import android.view.View;

/** Row views of a weekly diary homework in RecordListAdapter, kept as the row's tag. */
public final class ServiceViewHolder {
    public View labelView;
    public View commentView;
    public View dateView;
    public View noteView;
    public View imageView;
    public View linkImageView;
    public View subjectView;
    public View replyView;
    public View bodyView;
}
