/*
 * One-argument function that casts its argument to WebView and passes it, with the stored
 * fragment, rect list and scale, to a nested ReaderFragment handler. Kind 0 uses
 * SelectionOverlayRectsHandler.computeScreenRects and any other kind uses
 * SelectionTextHandler.computeSelectionScreenRects.
 */
package hk.obnelor.elibraryplusreader.presentation.reader;

import kotlin.jvm.functions.Function1;

import android.webkit.WebView;

import java.util.ArrayList;

public final class SelectionRectsFunction implements Function1 {
    public final int kind;
    public final ReaderFragment fragment;
    /**
     * The list and scale are fixed at construction, and both kinds receive the same ones.
     */
    public final ArrayList rects;
    public final float scale;

    public SelectionRectsFunction(ReaderFragment readerFragment, ArrayList arrayList, float f, int i) {
        this.kind = i;
        this.fragment = readerFragment;
        this.rects = arrayList;
        this.scale = f;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                WebView webView = (WebView) obj;
                return ReaderFragment.SelectionOverlayRectsHandler.computeScreenRects(this.fragment, this.rects, this.scale, webView);
            default:
                WebView webView2 = (WebView) obj;
                return ReaderFragment.SelectionTextHandler.computeSelectionScreenRects(this.fragment, this.rects, this.scale, webView2);
        }
    }
}
