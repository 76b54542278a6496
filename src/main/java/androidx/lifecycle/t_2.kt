/*
 * Binds a coroutine scope to a lifecycle by cancelling its context once the lifecycle is
 * destroyed, either at construction or on a later state change, when it also passes itself to the
 * registry's b.
 */
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

class t_2(
    @JvmField val a: Lifecycle,
    coroutineContext: CoroutineContext
) : LifecycleEventObserver, CoroutineScope {
    @JvmField
    val b: CoroutineContext = coroutineContext

    init {
        // Cancel right away when the lifecycle is already destroyed
        if ((a as LifecycleRegistry).d == Lifecycle.State.DESTROYED) {
            coroutineContext.cancel()
        }
    }

    override val coroutineContext: CoroutineContext
        get() = b

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        val lifecycle = a
        // compareTo <= 0 holds only for DESTROYED, the lowest State, so earlier events cause no
        // cancellation.
        if ((lifecycle as LifecycleRegistry).d.compareTo(Lifecycle.State.DESTROYED) <= 0) {
            lifecycle.b(this)
            coroutineContext.cancel()
        }
    }
}
