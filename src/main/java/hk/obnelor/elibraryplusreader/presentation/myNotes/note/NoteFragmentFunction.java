package hk.obnelor.elibraryplusreader.presentation.myNotes.note;

import kotlin.jvm.functions.Function1;

/**
 * Three-way callback for note rows: 0 navigates, 1 edits, and every other kind deletes, not only
 * 2.
 */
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
                // The argument must be a NoteListItem for every kind.
                return NoteFragment.onItemNavigate(this.fragment, (NoteListItem) obj);
            case 1:
                return NoteFragment.onItemEdit(this.fragment, (NoteListItem) obj);
            default:
                return NoteFragment.onItemDelete(this.fragment, (NoteListItem) obj);
        }
    }
}
