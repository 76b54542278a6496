/*
 * Kotlin one-argument function that hands a NoteListItem to a NoteFragment handler by kind: 0 to
 * onItemNavigate, 1 to onItemEdit, and any other value to onItemDelete. Each path returns
 * Unit.INSTANCE.
 */
package hk.obnelor.elibraryplusreader.presentation.myNotes.note;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class NoteFragmentFunction implements Function1 {
    public final int kind;
    public final NoteFragment fragment;

    public NoteFragmentFunction(NoteFragment noteFragment, int i) {
        this.kind = i;
        this.fragment = noteFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // The argument must be a NoteListItem or the cast throws ClassCastException.
                this.fragment.onItemNavigate((NoteListItem) obj);
                return Unit.INSTANCE;
            case 1:
                this.fragment.onItemEdit((NoteListItem) obj);
                return Unit.INSTANCE;
            default:
                this.fragment.onItemDelete((NoteListItem) obj);
                return Unit.INSTANCE;
        }
    }
}
