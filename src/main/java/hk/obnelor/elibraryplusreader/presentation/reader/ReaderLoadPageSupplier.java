/*
 * No-argument function with no state that returns whatever
 * ReaderFragment$loadPageContent$1$1$1$1.unitResult returns.
 */
package hk.obnelor.elibraryplusreader.presentation.reader;

import kotlin.jvm.functions.Function0;

public final class ReaderLoadPageSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return ReaderFragment$loadPageContent$1$1$1$1.unitResult();
    }
}
