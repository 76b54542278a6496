/*
 * Kotlin one-argument function bound to a single ZipFile that reads a given ZipEntry from it. It
 * uses either the CSS or the JS reader from BookRepository, according to the kind fixed at
 * construction.
 */
package hk.obnelor.elibraryplusreader.data.repository;

import kotlin.jvm.functions.Function1;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class BookZipEntryReader implements Function1 {
    public final int kind;
    public final ZipFile zipFile;

    public BookZipEntryReader(ZipFile zipFile, int kind) {
        this.kind = kind;
        this.zipFile = zipFile;
    }

    /**
     * invoke casts its argument to ZipEntry, so any other object throws ClassCastException.
     */
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object entry) {
        // kind 0 reads CSS content, anything else JS content
        switch (this.kind) {
            case 0:
                return BookRepository$getBookCssContent$2.readEntry(this.zipFile, (ZipEntry) entry);
            default:
                return BookRepository$getBookJSContent$2.readEntry(this.zipFile, (ZipEntry) entry);
        }
    }
}
