package app.widget;

import android.content.Context;

import android.widget.ArrayAdapter;

import java.util.ArrayList;

/** The choices of a list dialog, one line each, for the screen that shows them. */
public final class ChoiceAdapter extends ArrayAdapter<String> {
    public final Object owner;

    public ChoiceAdapter(Object owner, Context context, ArrayList<String> items) {
        super(context, android.R.layout.simple_list_item_1, items);
        this.owner = owner;
    }
}
