/*
 * Editor-action listener shared by the notes and search screens. Kind 0 casts the stored
 * BaseFragment to NoteFragment and any other kind casts it to SearchFragment, and the boolean from
 * that fragment's onSearchEditorAction is returned to TextView.
 */
package hk.obnelor.elibraryplusreader.presentation.myNotes.note;

import android.view.KeyEvent;
import android.widget.TextView;

import hk.obnelor.elibraryplusreader.presentation.base.BaseFragment;
import hk.obnelor.elibraryplusreader.presentation.search.SearchFragment;

public final class NoteSearchEditorActionListener implements TextView.OnEditorActionListener {
    public final int kind;
    public final BaseFragment fragment;

    public NoteSearchEditorActionListener(BaseFragment baseFragment, int i) {
        this.kind = i;
        this.fragment = baseFragment;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A kind that does not match the fragment passed in fails with ClassCastException only
        // when an action fires.
        switch (this.kind) {
            case 0:
                return NoteFragment.onSearchEditorAction((NoteFragment) this.fragment, v, actionId, event);
            default:
                return SearchFragment.onSearchEditorAction((SearchFragment) this.fragment, v, actionId, event);
        }
    }
}
