/*
 * Stateless one-argument function that kind alone switches between eight unrelated mappings:
 * decoration template setup, two WebView processors, a ZipEntry mapper, two Boolean defaults and
 * two RectF sort keys. Each result is returned as is.
 */
package hk.obnelor.elibraryplusreader.presentation.reader;

import kotlin.jvm.functions.Function1;

import android.graphics.RectF;
import android.webkit.WebView;

import java.util.zip.ZipEntry;

import org.readium.r2.navigator.html.HtmlDecorationTemplates;

public final class ReaderNavigatorFunction implements Function1 {
    public final int kind;

    public ReaderNavigatorFunction(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kinds 0 to 6 are explicit, and 7 or any other value maps to sortKeyLeft. Each case casts
        // the argument to its own type, so a mismatched argument throws ClassCastException.
        switch (this.kind) {
            case 0:
                return NavigatorConfigurationHelper.configureDecorationTemplates((HtmlDecorationTemplates) obj);
            case 1:
                return ReaderFragment.processWebView((WebView) obj);
            case 2:
                return ReaderFragment.mapZipEntry((ZipEntry) obj);
            case 3:
                return ReaderFragment.processWebViewContent((WebView) obj);
            case 4:
                return ReaderJSHelper.injectMiddleLineDefault((Boolean) obj);
            case 5:
                return ReaderJSHelper.showDebugOverlaysDefault((Boolean) obj);
            case 6:
                return SelectionOverlayView.sortKeyTop((RectF) obj);
            default:
                return SelectionOverlayView.sortKeyLeft((RectF) obj);
        }
    }
}
