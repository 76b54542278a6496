/*
 * A predicate over Z_2 whose test is picked by a: b runs mode 0, c runs mode 1, both inspecting
 * item.W().i().
 */
package cb

import Ya.Z_2
import ja.S_2
import ja.T_2
import ja.h_2

class a_2(
    @JvmField val a: Int
) : Function1<Z_2?, Boolean> {
    companion object {
        @JvmField
        val b = a_2(0)

        @JvmField
        val c = a_2(1)
    }

    override operator fun invoke(p: Z_2?): Boolean {
        // A null argument throws instead of returning false.
        val item = p!!

        when (a) {
            0 -> {
                val h: h_2? = item.W().i()
                // Mode 0 needs a T_2 whose i_4() is an S_2.
                return h != null && h is T_2 && h.i_4() is S_2
            }

            else -> {
                val h: h_2? = item.W().i()
                // Any other mode accepts either an S_2 or a T_2.
                return h != null && (h is S_2 || h is T_2)
            }
        }
    }
}
