package app.album;

import android.content.Context;
import android.view.View;
import android.view.Window;

import glue.MenuPresenter;
import menu.MenuEntry;

// Kind 8 of DispatchClickListener and its constructor, moved out unchanged: AppCompat's toolbar
// wrapper's navigation click (a home menu item handed to the window callback), merged into the
// app's class; no app code builds that kind.
final class DispatchClickListenerLibrary {
    Object target;
    Object payload;

    static class DispatchClickListener {
        final int kind;
        final Object target;
        final Object payload;

    /**
     * Builds a kind 8 listener whose payload is a menu entry carrying the presenter's view context
     * and label. A click hands that entry to the presenter's window callback.
     */
    public DispatchClickListener(MenuPresenter presenter) {
        this.kind = 8;
        this.target = presenter;
        Context context = presenter.view.getContext();
        CharSequence label = presenter.label;
        MenuEntry item = new MenuEntry();
        item.flags = 4096;
        item.shortcutFlags = 4096;
        item.actionView = null;
        item.actionProvider = null;
        item.expandListener = false;
        item.collapseListener = false;
        item.customView = 16;
        item.context = context;
        item.title = label;
        this.payload = item;
    }
    }

    final void onClick(View clickedView) {
        Object payload = this.payload;
        Object target = this.target;
        switch (8) {
            case 8: {
                MenuPresenter presenter = (MenuPresenter) target;
                Window.Callback callback = presenter.callback;
                // Nothing is sent while the presenter is disabled or has no callback. Feature id 0
                // is passed with the entry.
                if (callback != null && presenter.enabled) {
                    callback.onMenuItemSelected(0, (MenuEntry) payload);
                    return;
                }
                return;
            }
        }
    }
}
