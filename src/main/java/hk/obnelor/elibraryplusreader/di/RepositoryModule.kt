/*
 * Registers the app's repositories with Koin as singletons, each created on first request and then
 * reused. Each get() is filled by Koin from the matching constructor parameter's type, so those
 * types must be registered in other modules.
 */
package hk.obnelor.elibraryplusreader.di

import hk.obnelor.elibraryplusreader.data.repository.BookRepository
import hk.obnelor.elibraryplusreader.data.repository.SettingsRepository
import hk.obnelor.elibraryplusreader.network.repository.ActivityRepository
import hk.obnelor.elibraryplusreader.network.repository.BookInfoRepository
import hk.obnelor.elibraryplusreader.network.repository.BookmarkRepository
import hk.obnelor.elibraryplusreader.network.repository.HighlightRepository
import hk.obnelor.elibraryplusreader.network.repository.NoteRepository
import hk.obnelor.elibraryplusreader.network.repository.RecordRepository
import hk.obnelor.elibraryplusreader.network.repository.ReviewRepository
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

val repositoryModule: Module = module {
    single { BookmarkRepository(get(), get()) }
    single { NoteRepository(get(), get()) }
    single { HighlightRepository(get(), get()) }
    single { ActivityRepository(get(), get()) }
    // All six dependencies must resolve, or creating RecordRepository fails the first time it is
    // requested.
    single { RecordRepository(get(), get(), get(), get(), get(), get()) }
    single { ReviewRepository(get(), get()) }
    single { BookInfoRepository(get(), get()) }
    single { BookRepository() }
    // androidContext() only works if startKoin was given the Android context.
    single { SettingsRepository(androidContext()) }
}
