/*
 * Adapts a two-argument Kotlin function, taking a String key and a Bundle, to one of two static
 * ReaderFragment result handlers chosen by the int given at construction, and returns whatever
 * that handler returns.
 */
package hk.obnelor.elibraryplusreader.presentation.reader;

import kotlin.jvm.functions.Function2;

import android.os.Bundle;

public final class ReaderBundleHandler implements Function2 {
    // Selects which ReaderFragment result handler this instance forwards to.
    public final int kind;
    public final ReaderFragment fragment;

    public ReaderBundleHandler(ReaderFragment readerFragment, int i) {
        this.kind = i;
        this.fragment = readerFragment;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        // A non-String key or a non-Bundle second argument throws ClassCastException here, before
        // any handler runs.
        String str = (String) obj;
        Bundle bundle = (Bundle) obj2;
        switch (i) {
            case 0:
                return ReaderFragment.handleFragmentResult(this.fragment, str, bundle);
            // Every kind other than 0, including negatives, reaches handleResultBundle, so an
            // out-of-range kind never fails.
            default:
                return ReaderFragment.handleResultBundle(this.fragment, str, bundle);
        }
    }
}
