package app.album;

import android.view.View;

import androidx.appcompat.widget.SearchView;

// Kind 8 of FocusChangeHandler.onFocusChange, moved out unchanged: AppCompat SearchView's own
// query-field focus listener (it passes the change to the listener the view holds), merged into the
// app's class; no app code builds that kind.
final class FocusChangeHandlerLibrary {
    Object target;

    final void onFocusChange(View view, boolean hasFocus) {
        switch (8) {
            case 8:
                SearchView searchView = (SearchView) this.target;
                // Passes the change on, with the SearchView as source, only when e0 is set.
                View.OnFocusChangeListener listener = searchView.e0;
                if (listener != null) {
                    listener.onFocusChange(searchView, hasFocus);
                    return;
                }
                return;
        }
    }
}
