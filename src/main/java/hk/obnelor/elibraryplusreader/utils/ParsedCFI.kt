/*
 * Parsed CFI with its spine position, base and path, and optional range bounds.
 */
package hk.obnelor.elibraryplusreader.utils

data class ParsedCFI(
    val spinePos: Int,
    val range: Boolean,
    val base: CFIComponent,
    val path: CFIComponent,
    val start: CFIComponent? = null,
    val end: CFIComponent? = null
)
