/*
 * ArrayAdapter for school suggestions that keeps its own list in displayedItems instead of using
 * the base adapter's storage. getCount, getItem and getView all read that list, and getFilter
 * supplies a SearchFilter. getItem returns the name in the language picked by c_2.V().
 */
package app.login;

import app.album.SearchFilter;
import app.model.SchoolInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.c_2;

import java.util.ArrayList;

public final class SchoolSearchAdapter extends ArrayAdapter implements Filterable {
    public ArrayList allItems;
    public Context context;
    public String[] fieldNames;
    public int itemLayoutRes;
    public ArrayList displayedItems;
    public ArrayList suggestions;
    public int textViewRes;

    @Override
    public final int getCount() {
        // The list starts empty, so the adapter shows nothing until displayedItems is filled or
        // replaced.
        return displayedItems.size();
    }

    @Override
    public final Filter getFilter() {
        return new SearchFilter(this, 11);
    }

    @Override
    public final Object getItem(int position) {
        // Only the exact value "en" picks the English name; any other value gives the Chinese one.
        if (c_2.V().equals("en")) {
            return ((SchoolInfo) displayedItems.get(position)).englishName;
        }
        return ((SchoolInfo) displayedItems.get(position)).chineseName;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so a new row is inflated on every call; the cast needs the
        // layout's root to be a RelativeLayout.
        View inflate = (RelativeLayout) ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(itemLayoutRes, null);
        TextView textView = (TextView) inflate.findViewById(textViewRes);
        textView.setTextSize(15.0f);
        // Each row shows the English name on one line and the Chinese name below it.
        textView.setText(((SchoolInfo) displayedItems.get(position)).englishName + "\n" + ((SchoolInfo) displayedItems.get(position)).chineseName);
        return inflate;
    }

    public SchoolSearchAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
        this.context = context;
        this.itemLayoutRes = resource;
        this.textViewRes = textViewResourceId;
        this.displayedItems = new ArrayList();
        this.fieldNames = new String[0];
    }
}
