package hk.obnelor.elibraryplusreader.di

import hk.obnelor.elibraryplusreader.presentation.activities.ActivitiesViewModel
import hk.obnelor.elibraryplusreader.presentation.glossary.GlossaryViewModel
import hk.obnelor.elibraryplusreader.presentation.myNotes.viewmodel.MyNotesViewModel
import hk.obnelor.elibraryplusreader.presentation.reader.viewmodel.ReaderViewModel
import hk.obnelor.elibraryplusreader.presentation.reviews.ReviewViewModel
import hk.obnelor.elibraryplusreader.presentation.search.viewmodel.SearchViewModel
import hk.obnelor.elibraryplusreader.presentation.tableOfContents.viewmodel.TableOfContentsViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin resolves each get() by type from the registered modules, so the number of get() calls must
 * match each constructor. viewModel keeps one instance per ViewModelStoreOwner across
 * configuration changes.
 */
val viewModelModule = module {
    // ReaderViewModel with explicit constructor
    viewModel { ReaderViewModel(get(), get(), get(), get(), get(), get(), get(), get()) }
    
    // TableOfContentsViewModel with explicit constructor
    viewModel { TableOfContentsViewModel(get(), get(), get(), get()) }
    
    // MyNotesViewModel with explicit constructor
    viewModel { MyNotesViewModel(get(), get(), get(), get()) }
    
    // SearchViewModel with explicit constructor
    viewModel { SearchViewModel() }
    
    // GlossaryViewModel with explicit constructor (uses BookRepository)
    viewModel { GlossaryViewModel(get()) }

    // ReviewViewModel with explicit constructor
    viewModel { ReviewViewModel(get()) }

    // ActivitiesViewModel with explicit constructor
    viewModel { ActivitiesViewModel(get()) }
}
