/*
 * Looks up a TOCHelper in the given component's Koin container on each invocation, passing the
 * optional qualifier and parameters, and returns it typed as Any.
 */
package hk.obnelor.elibraryplusreader.presentation.reader

import hk.obnelor.elibraryplusreader.utils.TOCHelper
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Resolves [TOCHelper] from Koin for lazy injection.
 */
class TocHelperProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> Any {

    override fun invoke(): Any {
        return component.getKoin().get<TOCHelper>(qualifier, parameters)
    }
}
