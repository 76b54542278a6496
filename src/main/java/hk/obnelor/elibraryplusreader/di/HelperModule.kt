/*
 * Koin module providing one shared TOCHelper built on the container's BookRepository.
 */
package hk.obnelor.elibraryplusreader.di

import hk.obnelor.elibraryplusreader.data.repository.BookRepository
import hk.obnelor.elibraryplusreader.utils.TOCHelper
import org.koin.dsl.module

val helperModule = module {
    single<TOCHelper> { TOCHelper(bookRepository = get<BookRepository>()) }
}
