/*
 * Resolves the WebView provider factory once, at class load, and publishes it as providerFactory
 * for other static holders to read. The InvocationHandler from loadProviderFactory is wrapped in a
 * dynamic proxy of the boundary factory interface and then adapted through TaskDispatcher.
 */
package webview.compat;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

import app.core2.TaskDispatcher;
import app.json.CoroutineIntrinsics;
import boundary.BoundaryProxyFactory;

public abstract class WebViewProviderFactoryHolder {
    public static final WebViewProviderBoundary providerFactory;

    static {
        WebViewProviderBoundary provider;
        try {
            InvocationHandler handler = CoroutineIntrinsics.loadProviderFactory();
            WebViewProviderFactoryBoundaryInterface rawFactory = (WebViewProviderFactoryBoundaryInterface) BoundaryProxyFactory.createProxy(WebViewProviderFactoryBoundaryInterface.class, handler);
            provider = new TaskDispatcher(2, rawFactory);
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            // Other reflection failures abort class initialization, which Java reports as
            // ExceptionInInitializerError. Later uses of the class then fail with
            // NoClassDefFoundError.
            throw new RuntimeException(e);
        } catch (ClassNotFoundException e) {
            // Fall back when the provider factory class can't be found
            provider = new NoOpProviderFactory();
        }
        providerFactory = provider;
    }
}
