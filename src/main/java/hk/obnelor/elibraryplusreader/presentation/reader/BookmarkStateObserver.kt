package hk.obnelor.elibraryplusreader.presentation.reader

import hk.obnelor.elibraryplusreader.R
import hk.obnelor.elibraryplusreader.data.models.bookmark.EPUBBookmarkColor
import hk.obnelor.elibraryplusreader.utils.setVisible
import kotlinx.coroutines.flow.combine

/**
 * Updates the bookmark image based on whether the current reading position
 * has an existing bookmark via [ReaderViewModel.currentLocationBookmarks].
 *
 * - **Loading with an image name to validate** — hides the icon.
 * - **Bookmarked** — sets the drawable for the first bookmark's color and fades in.
 * - **Not bookmarked** — fades out.
 *
 * The bookmark menu icon is updated in the same pass.
 */
internal class BookmarkStateObserver(private val fragment: ReaderFragment) {
    suspend fun observe() {
        combine(
            fragment.viewModel.currentLocationBookmarks,
            fragment.viewModel.isLoading
        ) { bookmarks, isLoading ->
            Pair(bookmarks, isLoading)
        }.collect { (bookmarks, isLoading) ->
            if (isLoading && fragment.validateImageName != null) {
                // The icon is hidden outright rather than faded, and the menu icon is left as it
                // was.
                fragment.binding.bookmarkImage.setVisible(false)
            } else {
                // Visibility is restored before any fade, so from here alpha alone decides whether
                // the icon shows.
                fragment.binding.bookmarkImage.setVisible(true)
                val hasBookmarks = bookmarks.isNotEmpty()
                fragment.updateBookmarkMenuIcon(hasBookmarks)

                if (hasBookmarks) {
                    // When several bookmarks cover this location, only the first one's color is
                    // shown.
                    when (bookmarks.first().color) {
                        EPUBBookmarkColor.BOOKMARK_RED -> fragment.binding.bookmarkImage.setImageResource(R.drawable.elpr_img_bookmark_red)
                        EPUBBookmarkColor.BOOKMARK_YELLOW -> fragment.binding.bookmarkImage.setImageResource(R.drawable.elpr_img_bookmark_yellow)
                        EPUBBookmarkColor.BOOKMARK_BLUE -> fragment.binding.bookmarkImage.setImageResource(R.drawable.elpr_img_bookmark_blue)
                    }
                    // Both fades take 100 ms and start from whatever alpha the icon has at that
                    // moment.
                    fragment.binding.bookmarkImage.animate()
                        .setDuration(100)
                        .alpha(1f)
                        .start()
                } else {
                    fragment.binding.bookmarkImage.animate()
                        .setDuration(100)
                        .alpha(0f)
                        .start()
                }
            }
        }
    }
}
