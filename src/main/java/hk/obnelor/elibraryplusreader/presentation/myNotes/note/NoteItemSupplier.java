/*
 * Deferred no-argument action that deletes the stored item through the fragment's view model. Kind
 * 0 treats the item as a HighlightItem and calls deleteHighlight, and any other kind treats it as
 * a NoteItem and calls deleteNote.
 */
package hk.obnelor.elibraryplusreader.presentation.myNotes.note;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NoteItemSupplier implements Function0 {
    public final int kind;
    public final NoteFragment fragment;
    public final NoteListItem item;

    public NoteItemSupplier(NoteFragment noteFragment, NoteListItem noteListItem, int i) {
        this.kind = i;
        this.fragment = noteFragment;
        this.item = noteListItem;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Kind must match the item's subtype. A NoteItem built with kind 0 throws
                // ClassCastException when the action is invoked, not when it is built.
                this.fragment.getViewModel().deleteHighlight(((NoteListItem.HighlightItem) this.item).getHighlight());
                return Unit.INSTANCE;
            default:
                this.fragment.getViewModel().deleteNote(((NoteListItem.NoteItem) this.item).getNote());
                return Unit.INSTANCE;
        }
    }
}
