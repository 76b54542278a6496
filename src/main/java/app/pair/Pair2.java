/*
 * Value pair of a realm object and an optional realm-internal value, with equality and hashing
 * over both members.
 */
package app.pair;

import io.realm.internal.s_2;
import io.realm.z_2;

public final class Pair2 {

    public z_2 first;
    public s_2 second;

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof Pair2)) {
            return false;
        } else {
            Pair2 other = (Pair2) o;
            z_2 otherFirst = other.first;
            // first is compared by identity, then by equals on the other pair's value; second may
            // be null on either side.
            boolean cond1 = otherFirst == first || otherFirst.equals(first);
            if (cond1) {
                s_2 otherSecond = other.second;
                return otherSecond == second || (otherSecond != null && otherSecond.equals(second));
            } else {
                return false;
            }
        }
    }

    @Override
    public final int hashCode() {
        // first must be non-null here; a null second contributes 0 to the XOR.
        int hash = this.first.hashCode();
        s_2 second = this.second;
        return hash ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public final String toString() {
        return "Pair{" + String.valueOf(this.first) + " " + String.valueOf(this.second) + "}";
    }
}
