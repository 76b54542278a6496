/*
 * Each time an activity is created, reads V_2.b and passes that activity to T_2.b.
 */
package androidx.lifecycle

import android.app.Activity
import android.os.Bundle

class v_2 : h_2() {
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        V_2.b
        T_2.b(activity)
    }
}
