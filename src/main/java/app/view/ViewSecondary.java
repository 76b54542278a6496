/*
 * A final ViewBase subclass that declares nothing of its own.
 */
package app.view;

import app.widget.ViewBase;

public final class ViewSecondary extends ViewBase {
}
