package hk.obnelor.elibraryplusreader.presentation.reader

import android.view.View
import hk.obnelor.elibraryplusreader.data.models.BookType
import hk.obnelor.elibraryplusreader.utils.setVisible

internal suspend fun ReaderFragment.observeLoading() {
    viewModel.isLoading.collect { isLoading ->
        binding.tocLoadingWheel.setVisible(isLoading)

        // Only show webView if not loading AND bookType is INTERACTIVE
        binding.webView.setVisible(!isLoading && bookType == BookType.INTERACTIVE)

        // Readium content shows only for TEXT and IMAGE books once loading ends; INVISIBLE keeps
        // its layout space, unlike GONE.
        binding.readiumContainer.visibility =
            if (isLoading || (bookType != BookType.TEXT && bookType != BookType.IMAGE)) View.INVISIBLE else View.VISIBLE

        // Update all button and slider states based on loading state
        updateButtonAndSliderStates(isLoading)
    }
}
