/*
 * Callback that hands a chosen Album to whoever registered it.
 */
package app.album;

import app.model.Album;

public interface OnSelectListener {
    void select(Album album);
}
