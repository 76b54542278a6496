/*
 * Orders objects in one of two ways, chosen by kind. Kind 0 compares MaterialButtons by their o
 * field, then by pressed state, then by their child index in the toggle group held in source.
 * Every other kind turns each TypeRef into a string key through the KeySelector in source and
 * compares those strings with ComparisonOps.compareValues.
 */
package sorting

import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import comparison.ComparisonOps
import functions.KeySelector
import java.util.Comparator
import types.TypeRef

/**
 * Comparator whose ordering is chosen by [kind]: toggle-group buttons, or items by the string of a selected key.
 */
class ButtonOrderComparator(
    @JvmField val kind: Int,
    @JvmField val source: Any?
) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        when (kind) {
            0 -> {
                val first = a as MaterialButton
                val second = b as MaterialButton
                var result = first.o.compareTo(second.o)
                if (result == 0) {
                    // Boolean.compareTo puts an unpressed button (false) before a pressed one
                    // (true).
                    result = first.isPressed.compareTo(second.isPressed)
                    if (result == 0) {
                        val parent = source as MaterialButtonToggleGroup
                        // The child index is the last tie-breaker, so two different children of
                        // the group never compare as equal.
                        result = parent.indexOfChild(first).compareTo(parent.indexOfChild(second))
                    }
                }
                return result
            }
            else -> {
                val typeA = a as TypeRef
                val selector = source as KeySelector
                // Keys are compared as their toString forms, so numeric keys order as text: 10
                // sorts before 9.
                val keyA = selector.invoke(typeA).toString()
                val typeB = b as TypeRef
                val keyB = selector.invoke(typeB).toString()
                return ComparisonOps.compareValues(keyA, keyB)
            }
        }
    }
}
