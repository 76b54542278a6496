/*
 * Lists three book kinds; @Serializable encodes each by its constant name, so renaming one changes
 * the encoded value.
 */
package hk.obnelor.elibraryplusreader.data.models

import kotlinx.serialization.Serializable

@Serializable
enum class BookType {
    TEXT,
    IMAGE,
    INTERACTIVE
}
