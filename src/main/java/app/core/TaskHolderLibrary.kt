/*
 * Gathers members of TaskHolder, whose four untyped slots (primary, secondary, tertiary and
 * quaternary) mean something different for each kind a constructor sets. The methods cast the
 * slots back to what their kind stored, so a method used on a holder of another kind finds slots
 * of the wrong type. Several kinds pair a constructor with methods: kind 1 with filterFresh and
 * pickWeighted, 9 with visitDependency, 13 with trimQueues, 20 with the allow methods and
 * isAllowedAttribute, 8 with p and h, 10 with chain, 24 with putReference and 29 with send. Kinds
 * 3 to 5 pair with the visitor callbacks that end in l.
 */
package app.core

import app.main.AppActionHandler
import app.ble.BleWriteRequest
import app.ble2.BleConnector
import app.bus.StopInfo
import app.callback.ErrorRunnable
import app.dispatch.TaskRunnable
import app.listener.StopListener
import app.log.BleLog
import app.payment.PaymentStep
import app.provider.ScannerProvider
import app.scanner.DeviceScanner
import app.holder.ObjectHolder
import app.task.ConnectTask
import app.util.StringUtils
import com.ralravik.eclassstudent.includes.MyApplication
import com.vians.ble.connect.inter.CommunicationObserver
import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.PriorityQueue
import java.util.Random
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import android.app.Notification
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.Pair
import android.util.SparseArray
import androidx.core.graphics.drawable.IconCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

// Members that were merged into TaskHolder and moved out of it, unchanged: library code (Glide
// active resources and bitmap pool, NotificationCompat builder pieces, kotlin-reflect annotation
// visitors and class data, Crashlytics session builders, jsoup Safelist, Firebase installations,
// serial executors and queues) that no app code reaches. This file is not compiled
// (tools/left-out.txt).

    // From the companion object:
        @JvmStatic
        fun removeExpired(now: Long, map: HashMap<Any?, Any?>) {
            // Keys are collected first and removed in a second pass, because removing from the map
            // while iterating its entries would throw ConcurrentModificationException. Each value
            // must be a Long deadline, and a key goes when its deadline is at or before now. With
            // now at 1000, deadlines of 900 and 1000 are removed and 1500 stays.
            val toRemove: MutableList<Any?> = ArrayList()
            for ((key, value) in map.entries) {
                val expiry = value as Long
                if (expiry <= now) {
                    toRemove.add(key)
                }
            }
            for (i in toRemove.indices) {
                map.remove(toRemove[i])
            }
        }

    // Kinds of constructor(kind: Int) other than the Handler-and-lists default:
            1 -> {
                // Kind 1 serves filterFresh and pickWeighted. primary and secondary are the
                // deadline maps checked against an item's b and c. tertiary caches the pick for
                // each tie, and quaternary is the Random used for the weighted roll.
                val random = Random()
                tertiary = HashMap<Any?, Any?>()
                quaternary = random
                primary = HashMap<Any?, Any?>()
                secondary = HashMap<Any?, Any?>()
            }
            /**
             * Kind 9: tertiary is the map whose get gives a node's dependency list in
             * visitDependency.
             */
            9 -> {
                primary = P.c_2(10)
                tertiary = t.i_2(0)
                secondary = ArrayList<Any?>()
                quaternary = HashSet<Any?>()
            }
            /**
             * Kind 13: both queues share one comparator and start at capacity 120, the combined
             * size trimQueues keeps them under. quaternary is only the object trimQueues
             * synchronizes on.
             */
            13 -> {
                quaternary = Any()
                val comparator = D.i_2(1)
                tertiary = PriorityQueue<Any?>(120, comparator)
                primary = PriorityQueue<Any?>(120, comparator)
                secondary = ArrayList<Any?>()
            }
            19 -> {
                primary = t.e_2(0)
                secondary = SparseArray<Any?>()
                tertiary = t.g_2(0)
                quaternary = t.e_2(0)
            }
            /**
             * Kind 20 holds the allow rules. primary holds the allowed tags (allowElements) and
             * secondary each tag's attributes (allowAttributes). tertiary is the per-tag map
             * getAttributeSet reads, and quaternary maps tag to attribute to accepted values
             * (allowAttributeValues).
             */
            20 -> {
                primary = HashSet<Any?>()
                secondary = HashMap<Any?, Any?>()
                tertiary = HashMap<Any?, Any?>()
                quaternary = HashMap<Any?, Any?>()
            }
            /**
             * Kind 24: secondary maps keys to entries, and tertiary is the ReferenceQueue each
             * entry is made with in putReference. TaskRunnable 22 is handed to the single-thread
             * executor as soon as the fields are set.
             */
            24 -> {
                val executor: Executor = Executors.newSingleThreadExecutor(
                    N.l_2(1)
                )
                secondary = HashMap<Any?, Any?>()
                tertiary = ReferenceQueue<Any?>()
                primary = executor
                executor.execute(
                    TaskRunnable(
                        22,
                        this
                    )
                )
            }


    /**
     * Polls from primary first and only then from tertiary, calling recycle on the b of each
     * polled entry. It stops when the two sizes add up to at most 119 or both queues are empty.
     * With 70 in tertiary and 60 in primary, 11 leave primary. With 125 and 5, all 5 leave primary
     * and then 6 leave tertiary.
     */
    fun trimQueues() {
        synchronized(quaternary!!) {
            val pq = tertiary as PriorityQueue<K4.b_2>
            val storeQueue = primary as PriorityQueue<K4.b_2>
            while (pq.size + storeQueue.size >= 120 && !storeQueue.isEmpty()) {
                val removed = storeQueue.poll()
                removed.b.recycle()
            }
            while (pq.size + storeQueue.size >= 120 && !pq.isEmpty()) {
                val removed = pq.poll()
                removed.b.recycle()
            }
        }
    }

    /**
     * Kind 17 keeps the bytes and the string; this form leaves quaternary null, while the next one
     * stores fileIndex there.
     */
    constructor(d: ByteArray?, c: String?) {
        kind = 17
        primary = d
        secondary = c
    }

    constructor(d: ByteArray?, c: String?, fileIndex: ByteArray?) {
        kind = 17
        primary = d
        secondary = c
        quaternary = fileIndex
    }

    /**
     * Kind 25 indexes every class proto of proto.g by the key B5.b_2.s makes from the name
     * resolver and the proto's e. The map is a LinkedHashMap with an initial capacity of at least
     * 16, so iteration keeps the proto order. D0 looks classes up in it.
     */
    constructor(
        proto: Ca.G_2,
        nameResolver: p2.a_2,
        metadataVersion: Da.a_2,
        classSource: Aa.a_2
    ) {
        kind = 25
        primary = nameResolver
        secondary = metadataVersion
        tertiary = classSource
        val classes: Iterable<Any?> = proto.g
        val capacity = G9.F_2.A(G9.s_2.P(classes, 10))
        val map: MutableMap<Any?, Any?> = LinkedHashMap(if (capacity < 16) 16 else capacity)
        for (item in classes) {
            val classProto = item as Ca.k_2
            map[B5.b_2.s(primary as p2.a_2, classProto.e)] = item
        }
        quaternary = map
    }

    /**
     * Kind 23 captures the throwable's localized message, its class name and the stack trace as
     * trimmer.h returns it. The cause is wrapped in another kind-23 holder, so a chain of causes
     * becomes a chain of holders ending in a null quaternary.
     */
    constructor(throwable: Throwable, trimmer: r3.a_2) {
        kind = 23
        primary = throwable.localizedMessage
        secondary = throwable.javaClass.name
        tertiary = trimmer.h(throwable.stackTrace)
        val cause = throwable.cause
        quaternary = if (cause != null) TaskHolder(cause, trimmer) else null
    }

    /**
     * Kind 29's channel has capacity Int.MAX_VALUE, which kotlinx treats as unlimited, so send
     * never waits for room. The counter in quaternary decides in send whether a consumer must be
     * launched. When the scope has a Job, Z.j with onComplete is registered on its completion.
     */
    constructor(
        scope: CoroutineScope,
        onComplete: Fb.t_2,
        consumeMessage: Z.p_2
    ) {
        kind = 29
        primary = scope
        secondary = consumeMessage
        tertiary = Channel<Z.n_2>(Int.MAX_VALUE)
        quaternary = AtomicInteger(0)
        val job = scope.coroutineContext[Job]
        if (job != null) {
            job.invokeOnCompletion(Z.j(onComplete, this))
        }
    }

    /**
     * Kind 8: tertiary is the lock that makes p calls run one at a time, and secondary is the unit
     * of p's wait of 500.
     */
    constructor(logger: X6.c_2, unit: TimeUnit) {
        kind = 8
        tertiary = Any()
        primary = logger
        secondary = unit
    }

    /**
     * Kind 10: secondary is the tail that chain and chainLocked extend, and tertiary is their
     * lock. TaskRunnable 7 is submitted to the executor at once.
     */
    constructor(executor: ExecutorService) {
        kind = 10
        secondary = android.support.v4.media.session.b_2.t(null)
        tertiary = Any()
        quaternary = ThreadLocal<Any?>()
        primary = executor
        executor.submit(TaskRunnable(7, this))
    }

    /**
     * Kind 11 copies builder's fields and its base notification builder.p into a platform
     * Notification.Builder kept in secondary. quaternary collects an extras Bundle: builder.l's
     * entries and later the car-extension copy.
     */
    constructor(builder: F.l_2) {
        kind = 11
        ArrayList<Any?>()
        quaternary = Bundle()
        tertiary = builder
        val context = builder.a
        primary = context
        if (Build.VERSION.SDK_INT >= 26) {
            secondary = F.m_2.a(context, builder.n)
        } else {
            secondary = Notification.Builder(builder.a)
        }
        val notification = builder.p
        val notificationBuilder = secondary as Notification.Builder
        // The flag tests use the platform Notification flag bits: 0x2 ongoing, 0x8 only alert once
        // and 0x10 auto cancel. 0x80 is high priority, passed as the highPriority argument
        // alongside a null full-screen intent.
        notificationBuilder.setWhen(notification.`when`)
            .setSmallIcon(notification.icon, notification.iconLevel)
            .setContent(notification.contentView)
            .setTicker(notification.tickerText, null)
            .setVibrate(notification.vibrate)
            .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
            .setOngoing((notification.flags and 2) != 0)
            .setOnlyAlertOnce((notification.flags and 8) != 0)
            .setAutoCancel((notification.flags and 0x10) != 0)
            .setDefaults(notification.defaults)
            .setContentTitle(builder.e)
            .setContentText(builder.f)
            .setContentInfo(null)
            .setContentIntent(builder.g)
            .setDeleteIntent(notification.deleteIntent)
            .setFullScreenIntent(null, (notification.flags and 0x80) != 0)
            .setNumber(0)
            .setProgress(0, 0, false)
        notificationBuilder.setLargeIcon(null as Icon?)
        notificationBuilder.setSubText(null).setUsesChronometer(false).setPriority(builder.h)
        // Each action's icon is made from its resource id e only once, because the IconCompat is
        // stored back in action.b; the invisible-action pass below reuses it. Extras are copied
        // into a new Bundle, so adding the support keys leaves the action's own Bundle unchanged.
        for (action in builder.b as ArrayList<F.i_2>) {
            val sdk = Build.VERSION.SDK_INT
            if (action.b == null) {
                val resId = action.e
                if (resId != 0) {
                    action.b = IconCompat.b(resId)
                }
            }
            val iconCompat = action.b
            val icon = iconCompat?.f(null)
            val title = action.f
            val intent = action.g
            val actionBuilder = Notification.Action.Builder(icon, title, intent)
            val actionExtras = action.a
            val bundle = if (actionExtras != null) Bundle(actionExtras) else Bundle()
            val allowGeneratedReplies = action.c
            bundle.putBoolean("android.support.allowGeneratedReplies", allowGeneratedReplies)
            actionBuilder.setAllowGeneratedReplies(allowGeneratedReplies)
            bundle.putInt("android.support.action.semanticAction", 0)
            // The API 28, 29 and 31 calls stack, so a device on 31 runs all three.
            if (sdk >= 28) {
                F.n_2.a(actionBuilder)
            }
            if (sdk >= 29) {
                F.e_2.d(actionBuilder)
            }
            if (sdk >= 31) {
                F.o_2.a(actionBuilder)
            }
            bundle.putBoolean("android.support.action.showsUserInterface", action.d)
            actionBuilder.addExtras(bundle)
            notificationBuilder.addAction(actionBuilder.build())
        }
        // builder.l's extras go into quaternary before the car extensions are added below, so the
        // car bundle copy is put into quaternary last.
        val extras = builder.l
        if (extras != null) {
            (quaternary as Bundle).putAll(extras)
        }
        val sdk = Build.VERSION.SDK_INT
        notificationBuilder.setShowWhen(builder.i)
        notificationBuilder.setLocalOnly(builder.k)
        notificationBuilder.setGroup(null)
        notificationBuilder.setSortKey(null)
        notificationBuilder.setGroupSummary(false)
        notificationBuilder.setCategory(null)
        notificationBuilder.setColor(builder.m)
        notificationBuilder.setVisibility(0)
        notificationBuilder.setPublicVersion(null)
        notificationBuilder.setSound(notification.sound, notification.audioAttributes)
        var people: ArrayList<Any?>? = builder.q as ArrayList<Any?>?
        val persons = builder.c
        if (sdk < 28) {
            val list: ArrayList<Any?>?
            if (persons == null) {
                list = null
            } else {
                list = ArrayList(persons.size)
                val iterator = persons.iterator()
                if (iterator.hasNext()) {
                    throw a7.c_2.f(iterator)
                }
            }
            if (list != null) {
                if (people == null) {
                    people = list
                } else {
                    val merged = t.f_2(people.size + list.size)
                    merged.addAll(list)
                    merged.addAll(people)
                    people = ArrayList(merged)
                }
            }
        }
        if (people != null && !people.isEmpty()) {
            for (person in people as ArrayList<String>) {
                notificationBuilder.addPerson(person)
            }
        }
        // Invisible actions are written under android.car.EXTENSIONS as invisible_actions, one
        // Bundle per action keyed by its index as a string, so three actions become keys 0, 1 and
        // 2. An action without an icon stores icon 0.
        val invisibleActions = builder.d
        if (invisibleActions.size > 0) {
            if (builder.l == null) {
                builder.l = Bundle()
            }
            var carExtensions = builder.l.getBundle("android.car.EXTENSIONS")
            if (carExtensions == null) {
                carExtensions = Bundle()
            }
            // The copy is taken before either bundle gets invisible_actions, and then both receive
            // the same actionsBundle: the one put back into builder.l and the copy kept in
            // quaternary.
            val carExtensionsCopy = Bundle(carExtensions)
            val actionsBundle = Bundle()
            for (index in 0 until invisibleActions.size) {
                val key = Integer.toString(index)
                val action = invisibleActions[index] as F.i_2
                val actionBundle = Bundle()
                if (action.b == null) {
                    val resId = action.e
                    if (resId != 0) {
                        action.b = IconCompat.b(resId)
                    }
                }
                val iconCompat = action.b
                actionBundle.putInt("icon", iconCompat?.c() ?: 0)
                actionBundle.putCharSequence("title", action.f)
                actionBundle.putParcelable("actionIntent", action.g)
                val actionExtras = action.a
                val extrasBundle = if (actionExtras != null) Bundle(actionExtras) else Bundle()
                extrasBundle.putBoolean("android.support.allowGeneratedReplies", action.c)
                actionBundle.putBundle("extras", extrasBundle)
                actionBundle.putParcelableArray("remoteInputs", null)
                actionBundle.putBoolean("showsUserInterface", action.d)
                actionBundle.putInt("semanticAction", 0)
                actionsBundle.putBundle(key, actionBundle)
            }
            carExtensions.putBundle("invisible_actions", actionsBundle)
            carExtensionsCopy.putBundle("invisible_actions", actionsBundle)
            if (builder.l == null) {
                builder.l = Bundle()
            }
            builder.l.putBundle("android.car.EXTENSIONS", carExtensions)
            (quaternary as Bundle).putBundle("android.car.EXTENSIONS", carExtensionsCopy)
        }
        val currentSdk = Build.VERSION.SDK_INT
        // setExtras runs after the car extensions were put into builder.l, so they are part of the
        // extras set on the builder.
        notificationBuilder.setExtras(builder.l)
        notificationBuilder.setRemoteInputHistory(null as Array<CharSequence>?)
        if (currentSdk >= 26) {
            F.m_2.b(notificationBuilder)
            F.m_2.d(notificationBuilder)
            F.m_2.e(notificationBuilder)
            F.m_2.f(notificationBuilder)
            F.m_2.c(notificationBuilder)
            // On API 26 and up, a non-empty builder.n clears the sound, defaults, lights and
            // vibration set earlier on the builder.
            if (!TextUtils.isEmpty(builder.n)) {
                notificationBuilder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null)
            }
        }
        if (currentSdk >= 28) {
            val iterator = persons.iterator()
            if (iterator.hasNext()) {
                throw a7.c_2.f(iterator)
            }
        }
        if (currentSdk >= 29) {
            F.e_2.b(notificationBuilder, builder.o)
            F.e_2.c(notificationBuilder)
        }
    }

    /**
     * Kind 3 keeps holder twice: tertiary for l and quaternary for resolveFactory. primary is the
     * signature both of them key by.
     */
    constructor(holder: ObjectHolder, signature: Aa.r) {
        kind = 3
        quaternary = holder
        tertiary = holder
        primary = signature
        secondary = ArrayList<Any?>()
    }

    /**
     * Kind 5 is finished by the else branch of l, which turns the entries gathered in secondary
     * into a value under the name in tertiary.
     */
    constructor(loader: Aa.f_2, name: Ha.e_2?, visitor: o.j1_2) {
        kind = 5
        primary = loader
        tertiary = name
        quaternary = visitor
        secondary = ArrayList<Any?>()
    }

    /**
     * Kind 4 is the child that X makes. It forwards the visitor calls to element, collects its own
     * entries in list, and in l hands its result to the parent callback.
     */
    constructor(
        element: o.j1_2,
        callback: TaskHolder,
        list: ArrayList<Any?>
    ) {
        kind = 4
        tertiary = element
        quaternary = callback
        secondary = list
        primary = element
    }

    constructor(
        context: Context,
        name: String?,
        config: e6.e_2,
        callback: F1.h_2,
        mode: Int
    ) {
        kind = 12
        primary = config
        secondary = context
        tertiary = name
        quaternary = callback
    }

    /**
     * Kind 27 indexes the entries of klass.e.t by the key B5.b_2.t derives from each entry's d.
     * secondary and tertiary come from the storage manager of klass.l.a.
     */
    constructor(klass: Wa.k_2) {
        kind = 27
        quaternary = klass
        val entries: Iterable<Any?> = klass.e.t
        val capacity = G9.F_2.A(G9.s_2.P(entries, 10))
        val map: MutableMap<Any?, Any?> = LinkedHashMap(if (capacity < 16) 16 else capacity)
        for (entry in entries) {
            val entryProto = entry as Ca.v_2
            map[B5.b_2.t(klass.l.b as Ea.g_2, entryProto.d)] = entry
        }
        primary = map
        val owner = quaternary as Wa.k_2
        val storageManager = (owner.l.a as Ua.i_2).a
        secondary = (storageManager as Xa.l_2).c(Ka.m_2(1, this, owner))
        val storage = ((quaternary as Wa.k_2).l.a as Ua.i_2).a
        val compute = Ja.f_2(6, this)
        tertiary = Xa.i_2(storage as Xa.l_2, compute, 0)
    }

    /**
     * Kind 16: the two work arrays match graph.a in size and start all false.
     */
    constructor(graph: H0.j0_2, flags: BooleanArray) {
        kind = 16
        primary = graph
        secondary = flags
        val size = graph.a
        tertiary = BooleanArray(size)
        quaternary = BooleanArray(size)
    }

    /**
     * Under the holder's lock, a new entry bound to the reference queue replaces any entry with
     * the same key. The displaced entry has c set to null and is cleared, so what it held is no
     * longer kept through it.
     */
    @Synchronized
    fun putReference(key: T3.q_2?, resource: T3.r?) {
        val entry = T3.a_2(
            key,
            resource,
            tertiary as ReferenceQueue<Any?>?
        )
        val previous = (secondary as HashMap<Any?, Any?>).put(
            key,
            entry
        ) as T3.a_2?
        previous?.c = null
        previous?.clear()
    }

    /**
     * The key's map entry is removed under the lock whatever ref holds. The rest runs only when
     * ref.b is true and ref.c is not null. The call to quaternary's d happens after the lock is
     * released, with a new T3.r built over that value.
     */
    fun onReferenceCleared(ref: T3.a_2) {
        val resource = synchronized(this) {
            (secondary as HashMap<Any?, Any?>).remove(ref.a)
            if (!ref.b) {
                return
            }
            ref.c ?: return
        }
        val engineResource = T3.r(resource, true, false, ref.a, quaternary as T3.l_2)
        (quaternary as T3.l_2).d(ref.a, engineResource)
    }

    /**
     * A closed channel rethrows its close cause, or a ClosedSendChannelException when it closed
     * normally. On the open unlimited channel trySend succeeds, which check asserts. The counter
     * rises for every message, and a consumer coroutine is launched only when it was 0 before, so
     * sends while it is above 0 only queue.
     */
    fun send(message: Z.n_2) {
        val result = (tertiary as Channel<Z.n_2>).trySend(message)
        if (result.isClosed) {
            throw result.exceptionOrNull()
                ?: ClosedSendChannelException("Channel was closed normally")
        }
        check(result.isSuccess)
        if ((quaternary as AtomicInteger).getAndIncrement() == 0) {
            (primary as CoroutineScope).launch(
                block = Z.k_2(this, null) as suspend CoroutineScope.() -> Unit
            )
        }
    }

    /**
     * Keeps the fresh items, sorts them with A0.a_2(0) and looks at the leading run that shares
     * the head's c. A run of one followed by a differing item returns the head. Otherwise the
     * run's list of (b, d) pairs keys the tertiary cache, so the same tie gets the same answer
     * while it stays cached.
     */
    fun pickWeighted(pool: List<B0.b_2>): B0.b_2? {
        val eligible = filterFresh(pool)
        // With no or one fresh item, the answer is whatever q6.q_2.j gives for that list.
        if (eligible.size < 2) return q6.q_2.j(eligible, null) as B0.b_2?
        Collections.sort(
            eligible,
            A0.a_2(0)
        )
        val key: MutableList<Pair<String, Int>> = ArrayList()
        val head = eligible[0]
        val priority = head.c
        for (i in eligible.indices) {
            val current = eligible[i]
            if (priority == current.c) {
                key.add(
                    Pair(current.b, current.d)
                )
            } else {
                if (key.size == 1) return eligible[0]
                break
            }
        }
        val cache = tertiary as HashMap<Any?, B0.b_2?>
        val cached = cache[key]
        if (cached != null) return cached
        val candidates = eligible.subList(0, key.size)
        // d acts as a weight. With weights 3 and 1 the total is 4: a roll of 0 to 2 picks the
        // first and 3 picks the second. The total must be positive, as Random.nextInt throws
        // IllegalArgumentException for 0.
        var totalWeight = 0
        for (i in candidates.indices) {
            totalWeight += candidates[i].d
        }
        val roll = (quaternary as Random).nextInt(totalWeight)
        var accumulated = 0
        var chosen: B0.b_2? = null
        for (i in candidates.indices) {
            val candidate = candidates[i]
            accumulated += candidate.d
            if (roll < accumulated) {
                chosen = candidate
                break
            }
        }
        // If the loop picks none, q6.q_2.k chooses from the candidates; either way the pick is
        // cached under the tie's key.
        chosen = chosen ?: q6.q_2.k(candidates) as B0.b_2
        cache[key] = chosen
        return chosen
    }

    /**
     * First purges deadlines up to elapsedRealtime from both maps. Then it keeps the items whose b
     * has no timeout entry and whose c has no failure entry. Since c is also the value
     * pickWeighted ties on, one failure entry drops every item with that c.
     */
    fun filterFresh(items: List<B0.b_2>): ArrayList<B0.b_2> {
        val now = SystemClock.elapsedRealtime()
        val timeoutMap = primary as HashMap<Any?, Any?>
        removeExpired(now, timeoutMap)
        val failedMap = secondary as HashMap<Any?, Any?>
        removeExpired(now, failedMap)
        val result = ArrayList<B0.b_2>()
        for (item in items) {
            if (!timeoutMap.containsKey(item.b) && !failedMap.containsKey(item.c)) result.add(
                item
            )
        }
        return result
    }

    /**
     * Returns null for an id absent from the map built in the kind-25 constructor. For a known id,
     * tertiary is first invoked with the id, and then the result is built from the resolver, the
     * proto and the metadata version.
     */
    override fun D0(classId: Ha.b_2): Ua.d_2? {
        val classProto = (quaternary as LinkedHashMap<Any?, Any?>)[classId] as Ca.k_2? ?: return null
        (tertiary as Aa.a_2).invoke(classId)
        return Ua.d_2(primary as p2.a_2, classProto, secondary as Da.a_2, ja.O_2.P)
    }

    /**
     * Under the tertiary lock, cb's continuation is attached to the current tail with b on the
     * executor, and that step is returned. The tail then becomes a further b step on it with
     * E6.g_2(), so each call builds on the tail the previous call left, and the caller gets the
     * step for its own cb.
     */
    fun chain(cb: Callable<Any?>?): D5.p_2 {
        var next: D5.p_2
        synchronized(tertiary!!) {
            next =
                (secondary as D5.p_2).b(
                    primary as ExecutorService, X6.c_2(
                        12,
                        cb
                    )
                )
            secondary = next.b(
                primary as ExecutorService,
                E6.g_2()
            )
        }
        return next
    }

    /**
     * The same chaining done by hand. A new D5.p_2 is made, and a D5.l_2 linking the executor, the
     * continuation and it is registered with q on the current tail's b. current.l() runs before
     * the tail moves on.
     */
    fun chainLocked(cb: Callable<Any?>?): D5.p_2 {
        var next: D5.p_2
        synchronized(tertiary!!) {
            val current = secondary as D5.p_2
            val executor = primary as ExecutorService
            val continuation = X6.c_2(12, cb)
            next = D5.p_2()
            val listener = D5.l_2(executor, continuation, next, 1)
            current.b.q(listener)
            current.l()
            secondary = next.b(
                primary as ExecutorService,
                E6.g_2()
            )
        }
        return next
    }

    /**
     * Keys by the signature's a, then @, then the index, so signature f with index 2 uses f@2. The
     * list for that key is made once in holder.second and shared by every later call with the same
     * index.
     */
    fun resolveFactory(
        index: Int,
        classId: Ha.b_2?,
        source: oa.a_2?
    ): o.j1_2? {
        val signature = primary as Aa.r
        val indexed = Aa.r(signature.a + "@" + index)
        val holder = quaternary as ObjectHolder
        var list = (holder.second as HashMap<Any?, Any?>)[indexed] as MutableList<Any?>?
        if (list == null) {
            list = ArrayList()
            (holder.second as HashMap<Any?, Any?>)[indexed] = list
        }
        return (holder.first as Aa.f_2).r(classId, source, list)
    }

    /**
     * K, R and Z each append one converted value to secondary, the entry list that l later hands
     * on.
     */
    override fun K(enumClassId: Ha.b_2?, entryName: Ha.e_2?) {
        (secondary as ArrayList<Any?>).add(Ma.i_2(enumClassId, entryName))
    }

    /**
     * Acts on settings.a. "new" sends a request built from reportsUrl and the organization id with
     * mode 2, and calls dataCollection.l(2, executor) only when b returns true. "configured" calls
     * it without sending. Any other value sends with mode 3 only when settings.f is set, and
     * ignores the outcome. The endpoint comes from the app's string resource when its id is above
     * 0, otherwise it is empty. The method always returns null.
     */
    override fun N(result: Any?): D5.p_2? {
        val settings = result as Q6.b_2
        val controller = quaternary as B6.c_2
        val dataCollection = secondary as G6.k_2
        val isNew = "new" == settings.a
        val requestFactory = controller.a as E8.a_2
        val organizationId = primary as String?
        val executor = tertiary as Executor
        val fallback = ""
        val context = controller.c as Context
        val url = settings.b
        val reportsUrl = settings.e
        if (isNew) {
            val request = controller.b(reportsUrl, organizationId)
            val resourceId = E6.f_2.k(context, "com.crashlytics.ApiEndpoint", "string")
            if (R6.a_2(
                    if (resourceId > 0) context.getString(resourceId) else fallback,
                    url,
                    requestFactory,
                    2
                ).b(request)
            ) {
                dataCollection.l(2, executor)
            }
        } else if ("configured" == settings.a) {
            dataCollection.l(2, executor)
        } else if (settings.f) {
            val request = controller.b(reportsUrl, organizationId)
            val resourceId = E6.f_2.k(context, "com.crashlytics.ApiEndpoint", "string")
            R6.a_2(
                if (resourceId > 0) context.getString(resourceId) else fallback,
                url,
                requestFactory,
                3
            ).b(request)
        }
        return null
    }

    override fun R(value: Any?) {
        (secondary as ArrayList<Any?>).add(
            Aa.f_2.a(
                primary as Aa.f_2,
                tertiary as Ha.e_2,
                value
            )
        )
    }

    /**
     * Each nested visit gets a fresh list and a kind-4 child with this holder as its parent, so
     * the child's l adds its result to this holder's list.
     */
    override fun X(classId: Ha.b_2?): Aa.o_2? {
        val list = ArrayList<Any?>()
        val visitor = (primary as Aa.f_2).q(classId, ja.O_2.P, list)
        return TaskHolder(visitor, this, list)
    }

    override fun Z(value: Ma.f_2?) {
        (secondary as ArrayList<Any?>).add(
            Ma.s_2(Ma.q_2(value))
        )
    }

    /**
     * The tag also goes through allowElements, so allowing an attribute allows its tag. Attributes
     * accumulate in the tag's set in secondary across calls, and the emptiness of attrs is tested
     * together with the No attribute names supplied message.
     */
    fun allowAttributes(
        tagName: String?,
        vararg attrs: String?
    ) {
        Kb.b_2.v(tagName)
        Kb.b_2.s(
            "No attribute names supplied.",
            attrs.isNotEmpty()
        )
        allowElements(tagName)
        val tagEl = Ob.c_2.a(tagName)
        val tagAttrs = HashSet<Ob.a_2>()
        for (attrName in attrs) {
            Kb.b_2.v(attrName)
            tagAttrs.add(
                Ob.a_2(
                    Lb.b_2.a(
                        attrName
                    )
                )
            )
        }
        val existingAttrs =
            (secondary as HashMap<Any?, Any?>).computeIfAbsent(
                tagEl,
                Lb.b_2.a
            ) as MutableSet<Any?>
        existingAttrs.addAll(tagAttrs)
    }

    /**
     * Builds the two-level map in quaternary, from tag to attribute to values. Repeated calls for
     * the same pair add to one set, and isAllowedAttribute tests a value against every entry in
     * it.
     */
    fun allowAttributeValues(
        tagName: String?,
        attrName: String?,
        vararg valueNames: String?
    ) {
        Kb.b_2.v(tagName)
        Kb.b_2.v(attrName)
        val tagEl = Ob.c_2.a(
            tagName
        )
        val attrKey = Ob.a_2(
            Lb.b_2.a(
                attrName
            )
        )
        val entries =
            ((quaternary as HashMap<Any?, Any?>).computeIfAbsent(
                tagEl,
                Lb.b_2.b
            ) as MutableMap<Any?, Any?>).computeIfAbsent(
                attrKey,
                Lb.b_2.a
            ) as MutableSet<Any?>
        for (variable in valueNames) {
            Kb.b_2.v(variable)
            entries.add(Ob.b_2(variable))
        }
    }

    fun allowElements(vararg els: String?) {
        for (tag in els) {
            Kb.b_2.v(tag)
            // The test ignores case, so NoScript is refused too. A refused tag throws before it is
            // added, while earlier tags of the same call stay added.
            if (tag!!.equals("noscript", ignoreCase = true)) {
                throw Kb.c_2(
                    "noscript is unsupported in Safelists, due to incompatibilities between parsers with and without script-mode enabled"
                )
            }
            (primary as HashSet<Any?>).add(
                Ob.c_2.a(tag)
            )
        }
    }

    /**
     * Each call asks the four providers again and builds a new instance from their results.
     */
    override fun get(): Any {
        return V4.g_2(
            (primary as D9.a_2).get() as Executor,
            (secondary as D9.a_2).get() as W4.c_2,
            (tertiary as d5.k_2).get() as V4.d_2,
            (quaternary as D9.a_2).get() as X4.c_2
        )
    }

    /**
     * Counts down only while p is waiting, because quaternary holds a latch only then, and only
     * for the event named _ae.
     */
    override fun h(bundle: Bundle?, name: String?) {
        val latch = quaternary as CountDownLatch? ?: return
        if ("_ae" == name) {
            latch.countDown()
        }
    }

    /**
     * Each empty slot adds its name to the message in slot order. With secondary and quaternary
     * null, check throws IllegalStateException with Missing required properties: exception
     * binaries.
     */
    fun build(): G6.o_2 {
        var missing = ""
        if (primary == null) {
            missing = "$missing threads"
        }
        if (secondary == null) {
            missing = "$missing exception"
        }
        if (tertiary == null) {
            missing = t0.l_2.i(missing, " signal")
        }
        if (quaternary == null) {
            missing = t0.l_2.i(missing, " binaries")
        }
        check(
            missing.isEmpty()
        ) { "Missing required properties:$missing" }
        return G6.o_2(
            primary as G6.T_2?,
            secondary as G6.q_2?,
            tertiary as G6.r?,
            quaternary as G6.T_2?
        )
    }

    /**
     * Same check as build; the slots must then hold an Int, a String, a String and a Boolean, and
     * the constructor takes version before platform.
     */
    fun buildOperatingSystem(): G6.w_2 {
        var missing = ""
        if (primary == null) {
            missing = "$missing platform"
        }
        if (secondary == null) {
            missing = "$missing version"
        }
        if (tertiary == null) {
            missing = t0.l_2.i(missing, " buildVersion")
        }
        if (quaternary == null) {
            missing = t0.l_2.i(missing, " jailbroken")
        }
        check(
            missing.isEmpty()
        ) { "Missing required properties:$missing" }
        val platform = primary as Int
        val version = secondary as String
        val buildVersion = tertiary as String
        val jailbroken = quaternary as Boolean
        return G6.w_2(version, platform, buildVersion, jailbroken)
    }

    override fun l() {
        when (kind) {
            // Kind 3 stores the collected entries in holder.second under the signature only when
            // there is at least one, so an empty visit adds no key.
            3 -> {
                val entries = secondary as ArrayList<Any?>
                if (entries.isNotEmpty()) {
                    val ctx = tertiary as ObjectHolder
                    val targetMap =
                        ctx.second as HashMap<Any?, Any?>
                    val key = primary as Aa.r
                    targetMap[key] = entries
                }
            }
            // Kind 4 lets the wrapped element finish first, then adds one Ma.a_2, built from w0
            // over its own list, to the parent's list.
            4 -> {
                val inner = tertiary as o.j1_2
                inner.l()
                val tv = quaternary as TaskHolder
                val hv = tv.secondary as ArrayList<Any?>
                hv.add(
                    Ma.a_2(
                        G9.q_2.w0(
                            secondary as ArrayList<Any?>
                        ) as ka.b_2
                    )
                )
            }
            else -> {
                // The remaining kinds need a name; without one, the entries are dropped.
                val entries = secondary as ArrayList<Any?>
                val callback = quaternary as o.j1_2
                val key = tertiary as Ha.e_2?
                if (key != null) {
                    val handler = a.b_2.n(
                        key,
                        callback.d as ja.e_2
                    )
                    // With a handler from a.b_2.n, the entries become one value under the name in
                    // callback.b. Otherwise the entries are used only when callback.c's n accepts
                    // callback.e and the name reads value. In that case the a_4 of each Ma.a_2
                    // entry is added to callback.f, and other entries are skipped.
                    if (handler != null) {
                        val values = callback.b as HashMap<Any?, Any?>
                        val list = hb.k_2.d(entries)
                        val type = (handler as ma.S_2).type
                        values[key] = Ma.x_2(list, type)
                    } else if ((callback.c as Aa.f_2).n(callback.e as Ha.b_2) && key.b() == "value") {
                        val filtered = ArrayList<Ma.a_2>()
                        for (entry in entries) {
                            if (entry is Ma.a_2) filtered.add(entry)
                        }
                        val output = callback.f as MutableCollection<Any?>
                        for (entry in filtered) output.add(entry.a_4 as ka.b_2)
                    }
                }
            }
        }
    }

    /**
     * m, n, o, r and v pass straight through to the element held in primary.
     */
    override fun m(name: Ha.e_2?, value: Ma.f_2?) {
        (primary as o.j1_2).m(name, value)
    }

    override fun n(classId: Ha.b_2?, name: Ha.e_2?): Aa.o_2? {
        return (primary as o.j1_2).n(classId, name)
    }

    override fun o(name: Ha.e_2?, value: Any?) {
        (primary as o.j1_2).o(name, value)
    }

    /**
     * Under the tertiary lock, a fresh latch is installed before primary's p runs, so an _ae
     * report made during that call is not missed. The wait ends after 500 of secondary's unit or
     * at the countdown, and an interrupt ends it early. The latch is then cleared, so h ignores
     * later reports.
     */
    override fun p(bundle: Bundle?) {
        synchronized(tertiary!!) {
            quaternary = CountDownLatch(1)
            (primary as X6.c_2).p(bundle)
            try {
                // Waits up to 500 units for h() to report the "_ae" event.
                (quaternary as CountDownLatch).await(500, secondary as TimeUnit)
            } catch (e: InterruptedException) {
            }
            quaternary = null
        }
    }

    override fun r(name: Ha.e_2?, enumClassId: Ha.b_2?, entryName: Ha.e_2?) {
        (primary as o.j1_2).r(name, enumClassId, entryName)
    }

    /**
     * Depth-first ordering: holder lists finished nodes, and map holds those on the current path.
     * A node is appended after all of its dependencies, so A needing B needing C yields C, B, A. A
     * finished node is skipped. Meeting a node already on the path, as with A needing B needing A,
     * throws the cyclic-dependency error.
     */
    fun visitDependency(
        clazz: Any?,
        holder: ArrayList<Any?>?,
        map: HashSet<Any?>?
    ) {
        if (holder!!.contains(clazz)) {
            return
        }
        if (map!!.contains(clazz)) {
            throw RuntimeException("This graph contains cyclic dependencies")
        }
        map.add(clazz)
        val value = (tertiary as t.i_2).get(clazz) as ArrayList<Any?>?
        if (value != null) {
            val size = value.size
            for (i in 0 until size) {
                visitDependency(value[i], holder, map)
            }
        }
        map.remove(clazz)
        holder.add(clazz)
    }

    override fun v(name: Ha.e_2?): Aa.p_2? {
        return (primary as o.j1_2).v(name)
    }

    /**
     * For a tag with no entries in tertiary, the result is a new empty set.
     */
    fun getAttributeSet(s: String?): Mb.b_2 {
        val attributes = Mb.b_2()
        val parentEl = Ob.c_2.a(s)
        val enforcedByTag = tertiary as HashMap<Any?, Any?>
        if (enforcedByTag.containsKey(parentEl)) {
            val iterator = (enforcedByTag[parentEl] as Map<*, *>).entries.iterator()
            if (iterator.hasNext()) {
                val entry = iterator.next()
                val attrName = (entry.key as Ob.a_2).a
                throw ClassCastException()
            }
        }
        return attributes
    }

    /**
     * Walks up the parent chain in primary. It returns true as soon as a holder's secondary equals
     * descriptor, and false when the chain ends.
     */
    fun isSubclassOf(descriptor: ja.S_2?): Boolean {
        if (secondary != descriptor) {
            val parent = primary as TaskHolder?
            if (parent == null || !parent.isSubclassOf(descriptor)) {
                return false
            }
        }
        return true
    }

    /**
     * Tag rules come first. An attribute listed for the tag passes unless value rules exist for
     * it; then its value must match one of them. Otherwise the preserved value is compared. Last,
     * the same test runs for :all, which cannot recurse again.
     */
    fun isAllowedAttribute(
        tagName: String,
        element: Mb.l_2,
        attribute: Mb.a_2
    ): Boolean {
        val tagEl = Ob.c_2.a(tagName)
        val attrKey = Ob.a_2(Lb.b_2.a(attribute.a))
        val setTags =
            (secondary as HashMap<Any?, Any?>)[tagEl] as Set<*>?
        val attrName = attribute.a
        if (setTags != null && setTags.contains(attrKey)) {
            val protocolsByTag = quaternary as HashMap<Any?, Any?>
            if (protocolsByTag.containsKey(tagEl)) {
                val attrEls = protocolsByTag[tagEl] as Map<*, *>
                if (attrEls.containsKey(attrKey)) {
                    val exec = attrEls[attrKey] as Set<*>
                    var finalValue = element.a(attrName)
                    // An empty value falls back to attribute.b, or the empty string, and is
                    // written back with attribute.c before the value test.
                    if (finalValue.length == 0) {
                        finalValue = attribute.b ?: ""
                    }
                    attribute.c(finalValue)
                    for (protocol in exec) {
                        val rv = (protocol as Ob.b_2).a
                        // The entry # accepts values that start with # and contain no whitespace,
                        // so #top passes and #a b fails. Any other entry needs the value, as
                        // Lb.b_2.a returns it, to start with the entry followed by a colon.
                        if (rv == "#") {
                            if (finalValue.startsWith("#") && !finalValue.matches(Regex(".*\\s.*"))) {
                                return true
                            }
                        } else if (Lb.b_2.a(finalValue).startsWith("$rv:")) {
                            return true
                        }
                    }
                    return false
                }
                return true
            }
            return true
        }
        // An attribute the tag does not list passes here only when its value equals the preserved
        // one for that name in the tag's set.
        if ((tertiary as HashMap<Any?, Any?>)[tagEl] as Map<*, *>? != null) {
            val preserveAtts = getAttributeSet(tagName)
            if (preserveAtts.i(attrName)) {
                val preserve = preserveAtts.h(attrName)
                return preserve == (attribute.b ?: "")
            }
        }
        return tagName != ":all" && isAllowedAttribute(
            ":all", element, attribute
        )
    }
