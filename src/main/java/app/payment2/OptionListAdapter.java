/*
 * List adapter that draws each payment option as a styled text row and highlights the row whose
 * position equals the fragment's selectedIndex. Row text comes from the separate items list, not
 * from the objects given to the superclass. Both lists are read by the same position, so items
 * must be at least as long as the adapter's count.
 */
package app.payment2;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralravik.eclassstudent.R;

import java.util.ArrayList;

public final class OptionListAdapter extends ArrayAdapter {
    public final PaymentOptionsFragment activity;
    /**
     * Source of row labels, read by position in getView; a shorter list throws
     * IndexOutOfBoundsException for the extra rows.
     */
    public final ArrayList items;

    public OptionListAdapter(PaymentOptionsFragment activity, Context context, ArrayList objects, ArrayList items) {
        super(context, 17367043, objects);
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The row view built by the base adapter must be a TextView, or this cast throws
        // ClassCastException.
        TextView listItem = (TextView) super.getView(position, convertView, parent);
        listItem.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        RelativeLayout.LayoutParams paddingParams = (RelativeLayout.LayoutParams) listItem.getLayoutParams();
        listItem.setLayoutParams(paddingParams);
        listItem.setGravity(17);
        listItem.setTypeface(Typeface.SANS_SERIF, 0);
        listItem.setTextSize(1, 16.0f);
        listItem.setText((CharSequence) this.items.get(position));
        listItem.setBackgroundResource(R.drawable.list_item_not_selected);
        PaymentOptionsFragment paymentOptionsFragment = this.activity;
        // Highlight the currently selected option
        if (position == paymentOptionsFragment.selectedIndex) {
            listItem.setBackgroundResource(R.drawable.list_item_selected);
            listItem.setTextColor(paymentOptionsFragment.getResources().getColor(R.color.ttcb_white));
        } else {
            listItem.setTextColor(paymentOptionsFragment.getResources().getColor(R.color.ttcb_black));
            listItem.setBackgroundResource(R.drawable.list_item_not_selected);
        }
        return listItem;
    }
}
