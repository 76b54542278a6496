/*
 * Defines a public-API visibility that reports protected as its effective level and ranks above
 * private but below the others, with no ordering against local.
 */
package visibility

import descriptors.DescriptorVisibility
import descriptors.LocalVisibility
import descriptors.PrivateVisibility
import descriptors.ProtectedVisibility

object ProtectedAndPackageVisibility : DescriptorVisibility("protected_and_package", isPublicAPI = true) {
    override fun getDisplayName(): String = "protected/*protected and package*/"
    override fun getEffective(): DescriptorVisibility = ProtectedVisibility

    override fun compareVisibility(visibility: DescriptorVisibility): Int? = when {
        this.equals(visibility) -> 0
        // Null means the pair has no ordering, and this case is checked before private and the
        // fallback.
        visibility === LocalVisibility -> null
        visibility === PrivateVisibility -> 1
        else -> -1
    }
}
