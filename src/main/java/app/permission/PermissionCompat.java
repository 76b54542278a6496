package app.permission;

import androidx.core.content.ContextCompat;

/** The app's name for AndroidX's ContextCompat (checkSelfPermission and the other static helpers). */
public final class PermissionCompat extends ContextCompat {
    private PermissionCompat() {
    }
}
