/*
 * Two-argument function that casts both arguments to EPUBBookmark and returns
 * ReaderFragment.compareBookmarks on them, in the order given.
 */
package hk.obnelor.elibraryplusreader.presentation.reader;

import hk.obnelor.elibraryplusreader.data.models.bookmark.EPUBBookmark;

import kotlin.jvm.functions.Function2;

public final class BookmarkComparator implements Function2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ReaderFragment.compareBookmarks((EPUBBookmark) obj, (EPUBBookmark) obj2);
    }
}
