/*
 * Feeds a list view from an in-memory list of temperature records: the count and items come
 * straight from the list, and each row shows one record in the platform's two-line item layout.
 */
package app.records;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model.TemperatureRecord;
import app.temperature.TemperatureListFragment;

import java.util.ArrayList;

/**
 * Rows of the temperature records list: date and time, then the temperature. isLoaded is false
 * while the list is being loaded again.
 */
public final class TemperatureRecordAdapter extends BaseAdapter {
    public final TemperatureListFragment fragment;
    public final ArrayList<TemperatureRecord> records;
    public boolean isLoaded;

    public TemperatureRecordAdapter(TemperatureListFragment fragment, ArrayList<TemperatureRecord> records) {
        this.fragment = fragment;
        // The list is kept by reference, so rows follow whatever the owner puts in it once the
        // view is refreshed.
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than the record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; both text views are overwritten below, so no stale text
        // remains.
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        TemperatureRecord record = records.get(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(record.date + " " + record.time);
        ((TextView) row.findViewById(android.R.id.text2)).setText(record.temperatureValue);
        return row;
    }
}
