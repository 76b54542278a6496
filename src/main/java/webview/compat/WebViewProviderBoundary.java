/*
 * Contract for a WebView support-library provider: its statics object, its webkit-to-compat
 * converter and the names of the features it supports.
 */
package webview.compat;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public interface WebViewProviderBoundary {
    StaticsBoundaryInterface getStatics();

    WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter();

    String[] getSupportedFeatures2();
}
