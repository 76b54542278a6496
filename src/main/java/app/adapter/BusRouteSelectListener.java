/*
 * Returns a tapped route to the route list activity. onClick reads the adapter's formatter field
 * as that activity and stores the row position under "SelectBusInfo" and the row and direction
 * texts in the activity's own intent. It then sets result code 1 and finishes the activity. When
 * formatter is null, the click does nothing.
 */
package app.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.busRoute.BusRouteListActivity;

public final class BusRouteSelectListener implements View.OnClickListener {
    public final BusListAdapter adapter;
    public final RecyclerView.ViewHolder holder;
    public final int busIndex;
    public final String busString;
    public final String directionString;

    public BusRouteSelectListener(BusListAdapter target, RecyclerView.ViewHolder holder, int position, String busText, String dirText) {
        this.adapter = target;
        this.holder = holder;
        this.busIndex = position;
        this.busString = busText;
        this.directionString = dirText;
    }

    @Override
    public final void onClick(View v) {
        // In route mode, formatter holds the activity; context does not.
        Object context = this.adapter.formatter;
        if (((BusRouteListActivity) (context)) != null) {
            BusRouteListActivity activity = (BusRouteListActivity) context;
            Intent intent = activity.getIntent();
            Bundle bundle = new Bundle();
            bundle.putInt("SelectBusInfo", this.busIndex);
            bundle.putString("selectBusString", this.busString);
            bundle.putString("selectDirectionBus", this.directionString);
            intent.putExtras(bundle);
            activity.setResult(1, intent);
            activity.finish();
        }

    }
}
