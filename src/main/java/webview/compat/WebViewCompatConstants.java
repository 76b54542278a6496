/*
 * Wraps the provider factory's webkit-to-compat converter once at class load, which initializes
 * the factory holder first.
 */
package webview.compat;

import app.dispatch2.TaggedHandler;

public abstract class WebViewCompatConstants {
    public static final TaggedHandler compatConverter;

    static {
        compatConverter = new TaggedHandler(27, WebViewProviderFactoryHolder.providerFactory.getWebkitToCompatConverter());
    }
}
