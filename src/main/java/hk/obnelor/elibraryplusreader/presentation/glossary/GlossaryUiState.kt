/*
 * Snapshot of the glossary screen: loading flag, loaded glossary entries and optional error
 * message.
 */
package hk.obnelor.elibraryplusreader.presentation.glossary

import hk.obnelor.elibraryplusreader.data.models.glossary.Glossary

data class GlossaryUiState(
    val isLoading: Boolean = false,
    val glossaries: List<Glossary> = emptyList(),
    val error: String? = null
)
