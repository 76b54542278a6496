/*
 * Extends ArrayAdapter over the given list with the platform's one-line text row, letting the base
 * class bind each label and then setting only its typeface.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of DropdownListActivity: one label each; the row at the selected index is shown in bold.
 */
public final class DropdownAdapter extends ArrayAdapter<Object> {
    public final int selected;

    public DropdownAdapter(Context context, ArrayList items, int selected) {
        super(context, android.R.layout.simple_list_item_1, items);
        this.selected = selected;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        // Both branches set a typeface because a recycled row may still be bold from another
        // position.
        row.setTypeface(position == selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return row;
    }
}
