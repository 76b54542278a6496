/*
 * Mutable pairing of an image Uri with a caption.
 */
package app.model;

import android.net.Uri;

public final class ImageItem {
    public String caption;
    public Uri uri;
}
