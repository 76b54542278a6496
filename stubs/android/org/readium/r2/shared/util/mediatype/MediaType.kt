// Stands in for Readium kotlin-toolkit 3.x (org.readium.r2.shared.util.mediatype.MediaType), which the Maven registry does not serve.
package org.readium.r2.shared.util.mediatype

data class MediaType(val type: String) : java.io.Serializable {
    override fun toString(): String = type

    companion object {
        val XHTML = MediaType("application/xhtml+xml")
        val HTML = MediaType("text/html")
    }
}
