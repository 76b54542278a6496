package app.ble;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

// A library branch that was merged into UiTask.run() and moved out of it, unchanged: Material's
// BottomSheetBehavior settling to a state (kind 0), on its non-public method. Nothing in the app
// builds a kind-0 task. This file is not compiled (tools/left-out.txt).

final class UiTaskLibrary {
    final int kind = 0;
    Object source, target;

    public final void run() {
        switch (kind) {
            case 0:
                // source must be a BottomSheetBehavior and target a View. value is passed through
                // unchanged.
                BottomSheetBehavior behavior = (BottomSheetBehavior) source;
                View view = (View) target;
                int value = this.value;
                behavior.L(view, value, false);
                break;
        }
    }
}
