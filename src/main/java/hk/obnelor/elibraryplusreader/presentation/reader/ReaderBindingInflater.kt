/*
 * Wraps ElprFragmentReaderBinding.inflate in a three-argument function object, so the binding
 * factory can be passed around as a plain value.
 */
package hk.obnelor.elibraryplusreader.presentation.reader

import android.view.LayoutInflater
import android.view.ViewGroup
import hk.obnelor.elibraryplusreader.databinding.ElprFragmentReaderBinding

/**
 * Inflates the [ElprFragmentReaderBinding] used by [ReaderFragment].
 */
internal class ReaderBindingInflater :
    (LayoutInflater, ViewGroup?, Boolean) -> ElprFragmentReaderBinding {

    override fun invoke(inflater: LayoutInflater, container: ViewGroup?, attach: Boolean): ElprFragmentReaderBinding =
        ElprFragmentReaderBinding.inflate(inflater, container, attach)
}
