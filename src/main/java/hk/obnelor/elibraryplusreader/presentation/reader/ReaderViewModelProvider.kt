/*
 * Produces the fragment's ReaderViewModel through Koin's resolveViewModel when invoked: it takes
 * the view model store from the owner producer, uses the supplied creation extras or else the
 * fragment's defaults, and resolves in the fragment's Koin scope with the optional qualifier and
 * parameters.
 */
package hk.obnelor.elibraryplusreader.presentation.reader

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import hk.obnelor.elibraryplusreader.presentation.reader.viewmodel.ReaderViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Creates the [ReaderViewModel] through Koin for the fragment.
 */
class ReaderViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: (() -> ParametersHolder)?
) : () -> ViewModel {

    override fun invoke(): ViewModel {
        // The owner producer picks the store the instance is kept in, so later calls with the same
        // owner get the same view model.
        val viewModelStore = ownerProducer().viewModelStore
        val defaultArgs = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras
        return resolveViewModel(
            ReaderViewModel::class,
            viewModelStore,
            extras = defaultArgs,
            qualifier = qualifier,
            scope = fragment.getKoinScope(),
            parameters = parameters
        )
    }
}
