/*
 * Looks up a BookInfoRepository in the Koin container of the given component each time it is
 * invoked, passing the optional qualifier and parameters, and returns it typed as Any.
 */
package hk.obnelor.elibraryplusreader.presentation.reader

import hk.obnelor.elibraryplusreader.network.repository.BookInfoRepository
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Resolves [BookInfoRepository] from Koin for lazy injection.
 */
class BookInfoRepositoryProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> Any {

    override fun invoke(): Any {
        return component.getKoin().get<BookInfoRepository>(qualifier, parameters)
    }
}
