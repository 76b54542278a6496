/*
 * Defines a visibility outside the public API that displays as public with a package marker,
 * reports protected as its effective visibility, and ranks above private but below every other
 * visibility.
 */
package visibility

import descriptors.DescriptorVisibility
import descriptors.PrivateVisibility
import descriptors.ProtectedVisibility
import descriptors.PublicVisibility

object PackageVisibility : DescriptorVisibility("package", isPublicAPI = false) {
    /**
     * The display name differs from the registered name "package" passed to the constructor.
     */
    override fun getDisplayName(): String = "public/*package*/"

    /**
     * Never null: itself gives 0, private gives 1, and every other visibility, public included, gives -1.
     */
    override fun compareVisibility(visibility: DescriptorVisibility): Int? = when {
        this === visibility -> 0
        visibility === PublicVisibility -> -1
        visibility === PrivateVisibility -> 1
        else -> -1
    }

    override fun getEffective(): DescriptorVisibility = ProtectedVisibility
}
