/*
 * Callback receiving a single chosen Uri.
 */
package app.model;

import android.net.Uri;

public interface UriCallback {
    void onUriSelected(Uri uri);
}
