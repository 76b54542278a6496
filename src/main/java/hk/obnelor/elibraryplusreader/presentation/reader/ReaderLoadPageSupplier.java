package hk.obnelor.elibraryplusreader.presentation.reader;

import T9.a_2;

/**
 * Stateless supplier; every invocation returns whatever unitResult gives.
 */
public final class ReaderLoadPageSupplier implements a_2 {
    @Override
    public final Object invoke() {
        return ReaderFragment$loadPageContent$1$1$1$1.unitResult();
    }
}
