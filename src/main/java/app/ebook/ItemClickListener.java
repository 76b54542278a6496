/*
 * Handles a tap on a book row of LocalBookAdapter. In selection mode it toggles the row's Attendee
 * in the adapter's selected list and redraws only that row. Otherwise it hands the Attendee to the
 * adapter's EPaymentTngFragment. Any count other than 0 does nothing.
 */
package app.ebook;

import app.model.Attendee;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * count 0 acts on a LocalBookAdapter. position is taken at bind time, so it must still be the
 * row's index when the click arrives.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final Object item;
    public final int position;

    // Selects which kind of adapter this listener acts on
    public final int count;
    public final RecyclerView.Adapter adapter;

    public ItemClickListener(RecyclerView.Adapter adapter, Object item, int position, int count) {
        super();
        this.count = count;
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        switch (count) {
            case 0: {
                LocalBookAdapter adapter = (LocalBookAdapter) this.adapter;
                boolean boolValue = adapter.selectionMode;
                Attendee item = (Attendee) this.item;
                if (boolValue) {
                    ArrayList list = adapter.selected;
                    // Membership is tested with the stored item, but the element added or removed
                    // is books.get(position), so the two must be the same Attendee.
                    boolean result = list.contains(item);
                    ArrayList arrayList = adapter.books;
                    int pos = this.position;
                    if (result) {
                        Object localBook = arrayList.get(pos);
                        list.remove(localBook);
                    } else {
                        list.add((Attendee) arrayList.get(pos));
                    }

                    // Redraws just this row, so its select icon flips between on and off.
                    adapter.notifyItemChanged(pos);
                } else {
                    EPaymentTngFragment listener = adapter.listener;
                    if (listener != null) {
                        listener.onBookSelected(item);
                    }
                }
                return;
            }
        }
    }
}
