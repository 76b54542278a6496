/*
 * Pairs a supplied lifecycle object with its own new, initially empty observer list.
 */
package app.lifecycle;

import androidx.lifecycle.r;

import java.util.ArrayList;

public final class LifecycleHolder {
    public final r lifecycle;
    public final ArrayList observers;

    public LifecycleHolder(r lifecycle) {
        this.lifecycle = lifecycle;
        this.observers = new ArrayList();
    }
}
