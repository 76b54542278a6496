/*
 * Supplies the rows of a single-choice category list. Each row shows one string from items, with
 * the check icon and the highlight colour only on selectedIndex. Taps go through ClickHandler code
 * 0, which reads picker to apply the choice.
 */
package app.album;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.ViewInflater;
import app.media.MediaTask;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;

public final class OptionAdapter extends BaseAdapter {
    public ArrayList items;
    public MediaTask picker;
    public int selectedIndex;

    public OptionAdapter() {
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return (long)position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // A recycled row already carries its ItemHolder in its tag, so inflation and view lookups
        // happen only for new rows.
        if (convertView == null) {
            convertView = ViewInflater.inflate(parent, R.layout.dc2_category_option, parent, false);
            holder = new ItemHolder();
            holder.titleView = (TextView)convertView.findViewById(R.id.groupTitleText);
            holder.iconView = (ImageView)convertView.findViewById(R.id.dc2_option_check);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder)convertView.getTag();
        }

        // items must hold Strings, or this cast fails.
        String text = (String)this.items.get(position);
        holder.titleView.setText(text);
        if (position == this.selectedIndex) {
            holder.iconView.setVisibility(View.VISIBLE);
            String logTag = MyApplication.logTag;
            int color = parent.getContext().getColor(R.color.dc2_option_selected);
            holder.titleView.setTextColor(color);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned whether a
            // row is checked or not.
            holder.iconView.setVisibility(View.INVISIBLE);
            int color = parent.getContext().getColor(R.color.attendance_normal);
            holder.titleView.setTextColor(color);
        }

        // A new listener is bound on every call, so a recycled row always reports its current
        // position.
        convertView.setOnClickListener(new ClickHandler(position, 0, this));
        return convertView;
    }
}
