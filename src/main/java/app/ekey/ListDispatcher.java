/*
 * Walks a list of ListItem entries, reading the list size, each item's name and the application
 * tag; kind only selects which of two identical loops runs.
 */
package app.ekey;

import app.items.ListItem;

import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;

public final class ListDispatcher {
    public final int kind;

    public final Object target;

    public ListDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void dispatch(ArrayList list) {
        int type = this.kind;
        if (type == 0) {
            int size = list.size();
            String refString = MyApplication.appTag;
            // The raw list is cast as it is iterated, so any entry that is not a ListItem throws
            // ClassCastException inside the loop.
            for (ListItem item : (ArrayList<ListItem>) list) {
                String name = item.name;
                String refString2 = MyApplication.appTag;
            }
            return;
        }
        int size2 = list.size();
        String refString3 = MyApplication.appTag;
        for (ListItem item : (ArrayList<ListItem>) list) {
            String name = item.name;
            String refString4 = MyApplication.appTag;
        }
    }
}
