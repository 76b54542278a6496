package app.zenrodex;

import android.content.DialogInterface;

// Generic DialogInterface.OnClickListener for ZenrodexFragment alert dialogs.
//
// id == 0   – reload the subject list.
// otherwise – hand over to the fragment manager to leave the fragment.

public final class FragmentClickListener implements DialogInterface.OnClickListener {

    public final int             id;
    public final ZenrodexFragment  fragmentRef;

    public FragmentClickListener(ZenrodexFragment fragment, int id) {
        this.id          = id;
        this.fragmentRef = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.id) {
            case 0:
                this.fragmentRef.loadSubjects();
                return;
            default:
                this.fragmentRef.getFragmentManager().popBackStack();
                return;
        }
    }
}
