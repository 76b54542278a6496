/*
 * Routes clicks on NoteFragment controls to five static NoteFragment handlers by kind: 0 is add
 * note, 1 the highlight filter, 2 the underline filter, 3 the note filter, and any other value the
 * chapter filter.
 */
package hk.obnelor.elibraryplusreader.presentation.myNotes.note;

import android.view.View;

public final class NoteFragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final NoteFragment fragment;

    public NoteFragmentClickListener(NoteFragment noteFragment, int i) {
        this.kind = i;
        this.fragment = noteFragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                NoteFragment.onAddNoteClick(this.fragment, v);
                break;
            case 1:
                NoteFragment.onHighlightFilterClick(this.fragment, v);
                break;
            case 2:
                NoteFragment.onUnderlineFilterClick(this.fragment, v);
                break;
            case 3:
                NoteFragment.onNoteFilterClick(this.fragment, v);
                break;
            // Kinds 4 and up, and negative values too, reach onChapterFilterClick.
            default:
                NoteFragment.onChapterFilterClick(this.fragment, v);
                break;
        }
    }
}
