/*
 * Row holder for GroupedListAdapter: a title, a "more" label and a nested horizontal list backed
 * by its own SectionAdapter. The outer adapter replaces that adapter's items on each bind and
 * assigns listener, and a ViewClickListener with variant 9 handles taps on the row.
 */
package app.groupmessage;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import actions.ViewClickListener;
import app.ekey.SectionAdapter;

import com.ralravik.eclassstudent.R;

import java.util.ArrayList;

public final class SectionViewHolder extends RecyclerView.ViewHolder {
    public final SectionAdapter innerAdapter;
    public final TextView moreText;
    public final TextView titleText;
    public static final int DEFAULT_INDEX = 0;
    public IndexCallback listener;

    public SectionViewHolder(View view) {
        super(view);
        RelativeLayout relativeLayout = view.findViewById(R.id.section_title_layout);
        this.titleText = view.findViewById(R.id.titleText2);
        this.moreText = view.findViewById(R.id.list_item_more_txt);
        RecyclerView recyclerView = view.findViewById(R.id.list_item_list_view);
        ArrayList arrayList = new ArrayList();
        // The inner adapter starts with an empty list; GroupedListAdapter swaps in the section's
        // list on each bind.
        this.innerAdapter = new SectionAdapter(0, arrayList);
        // Orientation 0 is horizontal, and false keeps the normal item order.
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), 0, false));
        recyclerView.setAdapter(this.innerAdapter);
        view.setOnClickListener(new ViewClickListener(9, this));
    }
}
