/*
 * Holds one final reference to a MyNotesFragment, set once in the constructor.
 */
package hk.obnelor.elibraryplusreader.presentation.myNotes;

public final class MyNotesFragmentRef {

    public final MyNotesFragment fragment;

    public MyNotesFragmentRef(MyNotesFragment myNotesFragment) {
        this.fragment = myNotesFragment;
    }
}
