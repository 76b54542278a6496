/*
 * Turns network availability callbacks into app actions chosen by kind. For kind 0, each event
 * posts a NetworkStatusTask through m_2.f(), carrying true on onAvailable and false on onLost. Any
 * other kind casts payload to ConnectivityTracker and passes it to
 * ConnectivityTracker.onConnectivityChanged for both events.
 */
package app.ebook2

import A5.NetworkStatusTask
import android.net.ConnectivityManager
import android.net.Network
import n4.m_2
import t8.ConnectivityTracker

class NetworkCallbackAdapter(
    @JvmField val kind: Int,
    @JvmField val payload: Any?
) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        when (kind) {
            0 -> {
                m_2.f().post(NetworkStatusTask(this, true, 1))
            }

            else -> {
                ConnectivityTracker.onConnectivityChanged(payload as ConnectivityTracker)
            }
        }
    }
    override fun onLost(network: Network) {
        when (kind) {
            0 -> {
                m_2.f().post(NetworkStatusTask(this, false, 1))
            }

            else -> {
                ConnectivityTracker.onConnectivityChanged(payload as ConnectivityTracker)
            }
        }
    }
}
