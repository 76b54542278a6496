package visibility

import descriptors.DescriptorVisibility
import descriptors.PrivateVisibility
import descriptors.ProtectedVisibility
import descriptors.PublicVisibility

object PackageVisibility : DescriptorVisibility("package", isPublicAPI = false) {
    override fun getDisplayName(): String = "public/*package*/"

    /**
     * Never null: itself gives 0, public or private give 1, and every other visibility gives -1.
     */
    override fun compareVisibility(visibility: DescriptorVisibility): Int? = when {
        this === visibility -> 0
        visibility === PublicVisibility || visibility === PrivateVisibility -> 1
        else -> -1
    }

    /**
     * Effective visibility is reported as protected, not as package.
     */
    override fun getEffective(): DescriptorVisibility = ProtectedVisibility
}
