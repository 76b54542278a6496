/*
 * Value holding a type string, an integer index and an optional id.
 */
package hk.obnelor.elibraryplusreader.utils

data class CFIStep(
    val type: String,
    val index: Int,
    val id: String? = null,
)
