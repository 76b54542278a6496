// Stand-in for RecyclerViewHeader2 (com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader),
// whose published builds sit on the old support library's RecyclerView, not AndroidX's: a plain
// vertical layout that the screen's layout places above the list; attachTo only records the list.
package com.bartoszlipinski.recyclerviewheader2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHeader extends LinearLayout {
    public RecyclerView recyclerView;

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public final void attachTo(RecyclerView recycler) {
        recyclerView = recycler;
    }
}
