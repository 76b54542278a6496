/*
 * Koin module that exposes each network service interface as a singleton that a Retrofit instance
 * from the container creates on first use. Six services come from the default unqualified
 * Retrofit, and only the book-info service uses the one registered as ebookRetrofit.
 */
package hk.obnelor.elibraryplusreader.di

import hk.obnelor.elibraryplusreader.network.service.ActivityService
import hk.obnelor.elibraryplusreader.network.service.BookInfoService
import hk.obnelor.elibraryplusreader.network.service.BookmarkService
import hk.obnelor.elibraryplusreader.network.service.HighlightService
import hk.obnelor.elibraryplusreader.network.service.NoteService
import hk.obnelor.elibraryplusreader.network.service.RecordService
import hk.obnelor.elibraryplusreader.network.service.ReviewService
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

val apiModule = module {

    single<BookmarkService> { get<Retrofit>().create(BookmarkService::class.java) }
    single<HighlightService> { get<Retrofit>().create(HighlightService::class.java) }
    single<NoteService> { get<Retrofit>().create(NoteService::class.java) }
    single<ActivityService> { get<Retrofit>().create(ActivityService::class.java) }
    single<RecordService> { get<Retrofit>().create(RecordService::class.java) }
    single<ReviewService> { get<Retrofit>().create(ReviewService::class.java) }
    single<BookInfoService> {
        // Resolved by name, so a Retrofit bound under exactly this qualifier must exist in the
        // graph, or resolution fails when BookInfoService is first requested.
        val ebookRetrofit = get<Retrofit>(qualifier = named("ebookRetrofit"))
        ebookRetrofit.create(BookInfoService::class.java)
    }

}
