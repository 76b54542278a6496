package hk.obnelor.elibraryplusreader.presentation.reader.viewmodel

import hk.obnelor.elibraryplusreader.utils.TOCHelper
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/** Resolves a [TOCHelper] from the component's Koin instance when invoked. */
internal fun tocHelperProvider(
    component: KoinComponent,
    qualifier: Qualifier?,
    parameters: (() -> ParametersHolder)?
): () -> TOCHelper = {
    component.get<TOCHelper>(qualifier, parameters)
}
