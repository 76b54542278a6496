/*
 * Click handler for one note row. At click time it reads a function from the NoteAdapter and
 * invokes it with the stored NoteListItem: getOnItemClick for kind 0, getOnEditClick for 1, and
 * getOnDeleteClick for any other value.
 */
package hk.obnelor.elibraryplusreader.presentation.myNotes.note.adapter;

import android.view.View;

import hk.obnelor.elibraryplusreader.presentation.myNotes.note.NoteListItem;

public final class NoteViewHolderClickListener implements View.OnClickListener {
    public final int kind;
    public final NoteAdapter adapter;
    public final NoteListItem item;

    public NoteViewHolderClickListener(NoteAdapter noteAdapter, NoteListItem noteListItem, int i) {
        this.kind = i;
        this.adapter = noteAdapter;
        this.item = noteListItem;
    }

    @Override
    public final void onClick(View v) {
        // The item is fixed when the listener is built, so a row that now shows a different item
        // needs a new listener to report it.
        switch (this.kind) {
            case 0:
                this.adapter.getOnItemClick().invoke(this.item);
                break;
            case 1:
                this.adapter.getOnEditClick().invoke(this.item);
                break;
            default:
                this.adapter.getOnDeleteClick().invoke(this.item);
                break;
        }
    }
}
