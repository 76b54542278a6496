/*
 * Kotlin one-argument function object that casts its argument to ZipEntry and returns whatever
 * BookRepository$getBookJSContent$2.filterEntry yields for it; a non-ZipEntry argument throws
 * ClassCastException.
 */
package hk.obnelor.elibraryplusreader.data.repository;

import kotlin.jvm.functions.Function1;

import java.util.zip.ZipEntry;

public final class BookJsContentReader implements Function1 {
    public BookJsContentReader() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object entry) {
        return BookRepository$getBookJSContent$2.filterEntry((ZipEntry) entry);
    }
}
