/*
 * Value holding an optional offset and an optional assertion, both null by default.
 */
package hk.obnelor.elibraryplusreader.utils

data class CFITerminal(
    val offset: Int? = null,
    val assertion: String? = null,
)
