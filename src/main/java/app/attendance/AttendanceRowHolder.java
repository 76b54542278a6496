/*
 * A plain container with no behaviour: the view references of one day row. They are split into a
 * morning (am) and an afternoon (pm) half, each with header, status, late, absent, leave, present
 * and count views, plus count layouts with their text and a divider.
 */
package app.attendance;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** The views of one day row of an attendance month page (RecordListAdapter kind 2). */
public final class AttendanceRowHolder {
    public TextView dateView;
    public TextView amHeaderView;
    public TextView pmHeaderView;
    public TextView amStatusView;
    public TextView pmStatusView;
    public TextView amLateView;
    public TextView amAbsentView;
    public TextView amLeaveView;
    public TextView amPresentView;
    public TextView amCountView;
    public TextView pmLateView;
    public TextView pmAbsentView;
    public TextView pmLeaveView;
    public TextView pmPresentView;
    public RelativeLayout amCountLayout;
    public TextView amCountText;
    public RelativeLayout pmCountLayout;
    public TextView pmCountText;
    public TextView pmCountView;
    public View dividerView;
}
