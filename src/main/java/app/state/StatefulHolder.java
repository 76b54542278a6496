/*
 * Adds no members beyond those of ClearCallback.
 */
package app.state;

import app.callback.ClearCallback;

public interface StatefulHolder extends ClearCallback {
}
