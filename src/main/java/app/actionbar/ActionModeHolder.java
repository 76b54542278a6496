/*
 * Wraps a target (an action-bar context view, a floating action button or an error callback) so an
 * ActionModeListener can apply a stored mode to it later. The pending flag lets callers postpone
 * that: defer sets it and execute does nothing while it is set. finish calls into the view and
 * clears the flag, so the next execute goes through.
 */
package app.actionbar;

import app.bridge.ActionModeListener;

import callback.ErrorCallback;

import androidx.appcompat.widget.ActionBarContextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActionModeHolder
        implements ActionModeListener {

    /* --- public params or final params --- */

    public final Object target;

    public int mode = 0;

    public boolean pending = false;

    /* --- constructor of subClass --- */

    public ActionModeHolder(FloatingActionButton view) {
        target = view;
    }

    public ActionModeHolder(ActionBarContextView view) {
        target = view;
    }

    public ActionModeHolder(ErrorCallback errorCallback, int mode, boolean pending) {
        this.target = errorCallback;
        this.mode = mode;
        this.pending = pending;
    }

    /* --- public methods --- */

    /** {@inheritDoc} */
    @Override
    public void execute() {
        if (pending) {
            return;
        }
        // The cast needs target to come from the ActionBarContextView constructor. A button or
        // callback target raises ClassCastException here and in finish.
        final ActionBarContextView v = (ActionBarContextView)target;
        v.f = null;
        ActionBarContextView.b(v, mode);
    }

    /** {@inheritDoc} */
    @Override
    public void finish() {
        final ActionBarContextView v = (ActionBarContextView)target;
        ActionBarContextView.a(v);
        pending = false;
    }

    /** {@inheritDoc} */
    @Override
    public void defer() {
        this.pending = true;
    }

}
