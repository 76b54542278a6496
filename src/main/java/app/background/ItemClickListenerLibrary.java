package app.background;

import k6.t_2;
import glue.C0_2;
import glue.L;
import android.view.View;
import android.widget.AdapterView;
import androidx.appcompat.widget.SearchView;

// Kinds of ItemClickListener that were merged into it from library code (AppCompat SearchView's
// suggestion click, the AppCompatSpinner drop-down popup, Material's auto-complete text view) and
// moved out of it unchanged; no app code constructs them. This file is not compiled
// (tools/left-out.txt).

final class ItemClickListenerLibrary {
  Object target;
  int kind;

  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
    switch (this.kind) {
      case 9:
        ((SearchView)this.target).p(paramInt);
        return;
      case 8: {
        L dropdownPopup = (L)this.target;
        // The selection is set before performItemClick, so the list's own listener sees the
        // clicked row as selected.
        dropdownPopup.W.setSelection(paramInt);
        AdapterView<?> adapterView = dropdownPopup.W;
        // The click is forwarded only when the list has a listener, but the popup is dismissed
        // either way.
        if (adapterView.getOnItemClickListener() != null)
          adapterView.performItemClick(paramView, paramInt, dropdownPopup.T.getItemId(paramInt));
        dropdownPopup.dismiss();
        return;
      }
      case 7: {
        t_2 textView = (t_2)this.target;
        Object item;
        // A negative position means the click carries no row. The item then comes from the popup's
        // selection, or is null when the popup is hidden.
        if (paramInt < 0) {
          C0_2 popup = textView.e;
          item = !popup.z.isShowing() ? null : popup.c.getSelectedItem();
        } else {
          item = textView.getAdapter().getItem(paramInt);
        }
        t_2.a(textView, item);
        AdapterView.OnItemClickListener onItemClickListener = textView.getOnItemClickListener();
        C0_2 popupWindow = textView.e;
        if (onItemClickListener != null) {
          // fall back to the popup's current selection when the click carries no usable item
          if (paramView == null || paramInt < 0) {
            // With the popup hidden, the listener gets a null view, position -1 and id
            // Long.MIN_VALUE.
            paramView = popupWindow.z.isShowing() ? popupWindow.c.getSelectedView() : null;
            paramInt = !popupWindow.z.isShowing() ? -1 : popupWindow.c.getSelectedItemPosition();
            paramLong = !popupWindow.z.isShowing() ? Long.MIN_VALUE : popupWindow.c.getSelectedItemId();
          }
          onItemClickListener.onItemClick(popupWindow.c, paramView, paramInt, paramLong);
        }
        // Dismissed after the listener runs, whether or not a listener is set.
        popupWindow.dismiss();
        return;
      }
    }
  }
}
