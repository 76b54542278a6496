/*
 * Adapts a one-argument Kotlin function to one of twelve static ReaderFragment handlers. The int
 * given at construction picks both the handler and the type the argument is cast to. The handler's
 * return value is passed straight back to the caller.
 */
package hk.obnelor.elibraryplusreader.presentation.reader;

import kotlin.jvm.functions.Function1;

import android.webkit.WebView;

import org.readium.r2.shared.publication.Link;

public final class ReaderFragmentDispatch implements Function1 {
    // Selects which ReaderFragment handler this instance forwards to.
    public final int kind;
    public final ReaderFragment fragment;

    public ReaderFragmentDispatch(ReaderFragment readerFragment, int i) {
        this.kind = i;
        this.fragment = readerFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kinds 0 to 4 cast the argument to Link, 5 to Integer, 6 to Boolean, 7 to WebView, and 8
        // and above to F9.j. An argument of the wrong type throws ClassCastException here.
        switch (this.kind) {
            case 0:
                return ReaderFragment.handleLink(this.fragment, (Link) obj);
            case 1:
                return ReaderFragment.onReadiumLinkSelected(this.fragment, (Link) obj);
            case 2:
                return ReaderFragment.onReadiumLinkActivated(this.fragment, (Link) obj);
            case 3:
                return ReaderFragment.processLink(this.fragment, (Link) obj);
            case 4:
                return ReaderFragment.consumeLink(this.fragment, (Link) obj);
            case 5:
                // Unboxing means a null argument throws NullPointerException for kinds 5 and 6,
                // where other kinds would pass null on.
                return ReaderFragment.handleSetupUiIndex(this.fragment, ((Integer) obj).intValue());
            case 6:
                return ReaderFragment.handleFlagChanged(this.fragment, ((Boolean) obj).booleanValue());
            case 7:
                return ReaderFragment.handleWebView(this.fragment, (WebView) obj);
            case 8:
                return ReaderFragment.handleUpdate(this.fragment, (F9.j) obj);
            case 9:
                return ReaderFragment.onLocationOrientationSettingsChanged(this.fragment, (F9.j) obj);
            case 10:
                return ReaderFragment.applyUpdate(this.fragment, (F9.j) obj);
            // Any kind other than 0 to 10, negatives included, uses
            // handleLocationOrientationSettingsChanged.
            default:
                return ReaderFragment.handleLocationOrientationSettingsChanged(this.fragment, (F9.j) obj);
        }
    }
}
