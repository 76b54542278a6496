// Stands in for androidx.viewbinding.ViewBinding (androidx.databinding:viewbinding, not served by the Maven registry).
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
