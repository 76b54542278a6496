package preferences;

// The library branch that was merged into InputWatcher and moved out of it, unchanged: AppCompat
// SearchView's query watcher (kind 2). No app code creates this kind. This file is not compiled
// (tools/left-out.txt).

import android.text.TextUtils;

import androidx.appcompat.widget.SearchView;

final class InputWatcherLibrary {
    public int kind;
    public Object target;

    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int i4 = this.kind;
        Object obj = this.target;
        switch (i4) {
            case 2:
                SearchView searchView = (SearchView) obj;
                boolean isEmpty = TextUtils.isEmpty(searchView.q0 = searchView.p.getText());
                searchView.y(!isEmpty);
                int i5 = 8;
                if (searchView.o0 && !searchView.h0 && isEmpty) {
                    searchView.u.setVisibility(8);
                    i5 = 0;
                }
                searchView.w.setVisibility(i5);
                searchView.u();
                searchView.x();
                // The listener is called only when the text differs from the value recorded by the
                // previous call; that record is updated afterwards.
                if (searchView.d0 != null && !TextUtils.equals(charSequence, searchView.p0)) {
                    searchView.d0.j(charSequence.toString());
                }
                searchView.p0 = charSequence.toString();
                return;
        }
    }
}
