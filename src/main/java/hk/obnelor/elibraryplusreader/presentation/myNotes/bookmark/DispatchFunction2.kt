/*
 * Forwards a two-argument call to one of several fixed targets, chosen by the integer kind, so one
 * class can serve as many different two-parameter callbacks. Each branch casts target, p1 and p2
 * to fixed types before forwarding, so a mismatched argument throws ClassCastException. The last
 * branch walks a set held by the target.
 */
package hk.obnelor.elibraryplusreader.presentation.myNotes.bookmark

import android.graphics.PointF
import android.view.View
import hk.obnelor.elibraryplusreader.data.models.BookType
import hk.obnelor.elibraryplusreader.data.models.bookmark.EPUBBookmark
import hk.obnelor.elibraryplusreader.data.models.chapter.EPUBChapter
import hk.obnelor.elibraryplusreader.presentation.tableOfContents.TableOfContentsFragment
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.flow.internal.a
import kotlinx.coroutines.future.c
import org.readium.r2.navigator.R2WebView
import org.readium.r2.navigator.image.ImageNavigatorFragment
import org.readium.r2.navigator.pager.R2EpubPageFragment
import pb.e0_2
import rb.t_2

class DispatchFunction2(val kind: Int, val target: Any) : Function2<Any?, Any?, Any?> {
    /**
     * Kinds 0 to 5 forward the call and return its result; any other value, negative ones
     * included, runs the loop below and returns Unit.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        0 -> BookmarkFragment.compareBookmarks(target as BookmarkFragment, p1 as EPUBBookmark, p2 as EPUBBookmark)
        1 -> TableOfContentsFragment.isChapterDisabled2(target as TableOfContentsFragment, p1 as EPUBChapter, p2 as BookType)
        2 -> a(target as SafeCollector<*>, p1 as Int, p2 as CoroutineContext.Element)
        3 -> c(target as CompletableDeferred<*>, p1, p2 as Throwable?)
        4 -> ImageNavigatorFragment.C(target as ImageNavigatorFragment, p1 as Float, p2 as Float)
        5 -> R2EpubPageFragment.I(target as R2WebView, p1 as View, p2 as PointF)
        else -> run {
            val booleanValue = p2 as Boolean
            // Stores, per entry, whether the given value differs from the currently stored one
            for (entry in (target as t_2).b as Set<e0_2>) {
                // A missing or null lookup counts as false: with p2 true, a stored true gives
                // false and nothing stored gives true.
                entry.a.d(p1, booleanValue != (entry.a.a.get(p1) == true))
            }
        }
    }
}
