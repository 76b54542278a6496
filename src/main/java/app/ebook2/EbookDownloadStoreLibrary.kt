/*
 * Members of one class whose constructors choose a mode number and fill the shared fields holder,
 * extra and flag, which each method then reads in the way its mode sets them. In the queue mode,
 * holder is a lock object and extra a deque: enqueue adds tasks under the lock, and drain runs
 * them one at a time on the calling thread while flag marks that a drain is under way. Mode 9
 * keeps two sets for release. Another mode writes two strings and the flag to an output. get
 * builds a registry with flag guarding against re-entry, and getInstance creates a single store on
 * first use.
 */
package app.ebook2

import A5.NetworkWatcher
import Ya.K_2
import android.os.Trace
import f5.ItemHolder
import ja.T_2
import ja.b_2
import java.util.ArrayDeque
import java.util.WeakHashMap

// Library members that were merged into EbookDownloadStore and moved out of it, unchanged; no app
// code reaches them. This file is not compiled (tools/left-out.txt).

    override fun a(c1: K_2, c2: K_2): Boolean {
        // Identical references match at once. Otherwise both values from i() must be T_2 before
        // the deeper comparison runs, and any other pairing returns false.
        if (c1 == c2) return true
        val ai = c1.i()
        val bi = c2.i()
        return if (ai is T_2 && bi is T_2) {
            Ka.c_2.a.d(
                ai,
                bi,
                flag,
                Ka.b_2(holder as b_2, extra as b_2)
            )
        } else {
            false
        }
    }
    /**
     * Each secondary constructor passes its mode number to the primary one as the first argument:
     * 3 here, 7 for the glide and module-list form (its ref argument is not passed on), and 2 for
     * two strings and a flag.
     */
    constructor(b:b_2, tlsInfo:b_2, log:Boolean) : this(3,b,tlsInfo,log)
    constructor(glide: com.bumptech.glide.b_2, modules: ArrayList<*>, ref: q5.e_2) : this(7,glide,modules, false)
    constructor(c:String,d:String,b:Boolean):this(2,c,d,b)
            else -> {
                extra = HashSet<Any>()
                val f = ItemHolder(S4.ContextCallback(c, 4))
                val g = ActivityViewHolder(this)
                holder = NetworkWatcher(f, g)
            }
    /**
     * In mode 9, holder becomes a set backed by a WeakHashMap, so it does not keep its c_2 entries
     * reachable, and extra becomes an ordinary HashSet. Every other mode gets a plain object as
     * holder, which enqueue and drain use as their lock.
     */
    constructor(dispatcherBackend: Int) : this(dispatcherBackend,null,null,false) {
        when(dispatcherBackend) {
            9 -> {
                holder = Collections.newSetFromMap(WeakHashMap<j4.c_2, Boolean>())
                extra = HashSet<j4.c_2>()
                return
            }

            else -> {
                holder = Any()
            }
        }
    }
    fun enqueue(task: D5.l_2) {
        // The deque is created on the first enqueue, under the same lock that drain polls it with.
        synchronized(holder!!) {
            if (extra == null) {
                extra = ArrayDeque<D5.l_2>()
            }
            (extra as ArrayDeque<D5.l_2>).add(task)
        }
    }
    fun drain(source: D5.p_2) {
        synchronized(holder!!) {
            // Returns when nothing was ever queued or another caller is already draining. flag is
            // set under the lock, so only one caller at a time becomes the drainer.
            if(extra==null||flag) return
            flag = true
        }
        while (true) {
            // Each task is taken under the lock but run outside it, so a task can enqueue more
            // work without blocking. An empty poll clears flag inside that same lock, so a task
            // added afterwards starts a new drain and is not left in the queue.
            val next: D5.l_2 = synchronized(holder!!) {
                val poll = (extra as ArrayDeque<D5.l_2>).poll()
                if (poll == null) {
                    flag = false
                    return
                }
                poll
            }
            next.b(source)
        }
    }
    fun release(c: j4.c_2?): Boolean {
        // A null argument counts as already released.
        if (c == null) return true
        val removed = (holder as MutableSet<Any?>).remove(c)
        val stopped = (extra as HashSet<Any?>).remove(c)
        // Both removes always run, so c leaves both sets. It is cleared only if it was in at least
        // one of them.
        val isOwned = removed || stopped
        if (isOwned) c.clear()
        return isOwned
    }
    @Throws(IOException::class)
    override fun x(output: K6.d_2) {
        val ModuleRegistry = K6.e_2.a
        val first = K6.a_2.a(holder as String)
        val second = K6.a_2.a(extra as String)
        output.q(8, 2)
        // The length written first is built from the same field numbers and values that are
        // written after it, so the two parts must change together.
        val size =
            K6.d_2.c(1) + 0 + K6.d_2.b(3) + K6.d_2.a(2, first) + K6.d_2.a(3, second) + K6.d_2.c(
                4
            ) + 1
        output.o(size)
        output.l(1, 3)
        output.j(2, first)
        output.j(3, second)
        output.q(4, 0)
        output.n(if(flag) 1 else 0)
    }
        @Volatile
        @JvmField
        var instance: EbookDownloadStore? = null

        /**
         * Returns the singleton instance, creating it when needed.
         *
         * @param context Any context. The application context is used.
         */
        @JvmStatic
        fun getInstance(context: Context?):EbookDownloadStore {
            // Double-checked creation: instance is @Volatile, so the second check inside the lock
            // sees a store another thread may have just created. The application context is kept,
            // not the given one, and a null context throws through the !! operator.
            if(instance==null) {
                synchronized(EbookDownloadStore::class.java) {
                    if(instance==null) {
                        instance=EbookDownloadStore(context!!.applicationContext,0)
                    }
                }
            }
            return instance!!
        }
    override fun get(): Any? {
        // flag stays set while the registry is being built, so a call that reaches get again
        // during the build throws instead of recursing.
        if (this.flag) {
            throw IllegalStateException("Recursive Registry initialization! In your AppGlideModule and " + "LibraryGlideModules, Make sure you're using the provided Registry " + "rather calling glide.getRegistry()!")
        }
        a.a_2.d("Glide registry")
        this.flag = true
        try {
            return a.b_2.f(
                this.holder as com.bumptech.glide.b_2,
                this.extra as ArrayList<*>
            )
        } finally {
            // The finally block resets flag even when the build throws, so a later call can try
            // again.
            this.flag = false
            Trace.endSection()
        }
    }
