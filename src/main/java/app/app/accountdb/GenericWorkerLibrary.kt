/*
 * Holds a kind number and two untyped slots, primary and secondary, whose contents each
 * constructor or kind branch fixes; methods that read the slots cast them back to the types their
 * kind stored, so each such method works only on a worker built for its kind. Among the kinds are
 * a grouped pool kept as a circular list around a keyless head entry plus a key-to-entry map, a
 * cached hex digest, an extension-field writer driven by a stored iterator, and window-insets
 * merging for a pager. Other methods pass action-mode, load, font and JavaScript results on to the
 * object held in a slot.
 */
package app.accountdb

import actionmode.ModeCallback
import com.bumptech.glide.load.data.DataFetcher
import imagecache.FileEncoder
import streams.ChunkReader
import viewsupport.InsetsListener
import actionmode.Mode
import android.graphics.ImageDecoder
import android.graphics.Rect
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.BitmapDrawable
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.l0_2
import androidx.viewpager.widget.ViewPager
import appcompat.CompatCallback
import appcompat.CompatDelegate
import appcompat.FadeListener
import bitmappool.BitmapRecycler
import bitmappool.GroupEntry
import bitmappool.PoolKey
import com.google.android.gms.internal.measurement.s0_2
import components.Component
import decode.TargetSizeListener
import drawables.AnimatedResource
import drawables.BitmapFileEncoder
import drawables.PooledBitmapResource
import factories.MultiFactory
import imagecache.CacheKey
import imagecache.DecodeOptions
import immutable.ImmutableSeq
import java.io.File
import java.io.IOException
import java.lang.reflect.Constructor
import java.util.concurrent.atomic.AtomicBoolean
import loader.ResourceHolder
import loader.SourceLoader
import media.MediaExtractor
import menu.MenuModel
import modelload.LoadRequest
import naming.DeclarationName
import pipeline.ComponentChain
import pools.ObjectPools
import safekey.DigestHolder
import signatures.MemberSignature
import signatures.SignatureTable
import streams.ChunkSource
import support.ContextComponent
import support.ExtensionLoader
import support.FontCallback
import fonts.CallbackExecutor
import fonts.FailedTask
import fonts.FontLoadResult
import fonts.RetrievedTask
import util.BoundedCache
import util.HexUtil
import viewsupport.InsetsRequester
import viewsupport.ViewSupport
import viewsupport.WindowInsetsWrapper
import registry.IdScope
import webbridge.JsResultCallback
import wire.EntrySetView
import wire.ExtensibleMessage
import wire.ExtensionField
import wire.FieldStore
import wire.OutputWriter
import wire.WireFieldType
import wire.WritableMessage

// Library members that were merged into GenericWorker and moved out of it, unchanged; no app code
// reaches them. This file is not compiled (tools/left-out.txt).

    constructor(context: Context) {
        // Kind 4 keeps the context for createDecoders and a chain pointed at the installed package
        // path from applicationInfo.sourceDir.
        this.kind = 4
        this.primary = context
        val chain = ComponentChain(0.toByte(), 1)
        this.secondary = chain
        chain.setSourcePath(context.applicationInfo.sourceDir)
    }
            /**
             * Kind 17: primary is a head entry with a null key that marks both ends of the
             * circular list, and secondary maps each key to its entry.
             */
            17 -> { this.primary = GroupEntry(null); this.secondary = HashMap<PoolKey, GroupEntry>() }
            /**
             * Kind 18: primary is the digest text cache that computeHexDigest reads and writes
             * under its own lock.
             */
            18 -> { this.primary = BoundedCache(1000L); this.secondary = ObjectPools.threadSafe(10, MultiFactory(24)) }
    constructor(table: SignatureTable, members: HashMap<*, *>, map: HashMap<*, *>) {
        this.kind = 2
        this.primary = table
        this.secondary = members
    }
    /**
     * Kind 9 keeps the iterator in primary and its first entry in secondary, so writeMapEntries
     * starts with that entry current; with no entries secondary is not assigned here.
     */
    constructor(message: ExtensibleMessage) {
        this.kind = 9
        val store = message.extensions
        val iterator = (store.fields.entries as EntrySetView).iterator()
        this.primary = iterator
        if (iterator.hasNext()) {
            this.secondary = iterator.next()
        }
    }
    /**
     * Kind 22 keeps one Rect that onApplyWindowInsets overwrites on every call.
     */
    constructor(viewPager: ViewPager) {
        this.kind = 22
        this.secondary = viewPager
        this.primary = Rect()
    }
    /**
     * Kind 12 starts the flag false, meaning loading the extension has not yet failed.
     */
    constructor(callback: ExtensionLoader) {
        this.kind = 12
        this.primary = callback
        this.secondary = AtomicBoolean(false)
    }
    /**
     * A result code of 0 posts the typeface to the callback; any other code posts a failure task
     * carrying that code, both through the executor in secondary.
     */
    fun onTypefaceResult(result: FontLoadResult) {
        val resultCode = result.resultCode
        val executor = secondary as CallbackExecutor
        val callback = primary as FontCallback
        if (resultCode == 0) {
            executor.execute(RetrievedTask(0, callback, result.typeface))
        } else {
            executor.execute(FailedTask(resultCode, 0, callback))
        }
    }
    /**
     * Asks the content parent to reapply insets before the wrapped callback prepares the mode.
     */
    override fun onPrepareMode(b: Mode?, k: MenuModel?): Boolean {
        val contentParent = (secondary as CompatDelegate).contentParent
        val viewTags = ViewSupport.viewTags
        InsetsRequester.requestApplyInsets(contentParent)
        return (primary as ModeCallback).onPrepareMode(b, k)
    }
    override fun onDestroyMode(b: Mode?) {
        (primary as ModeCallback).onDestroyMode(b)
        // The wrapped callback is told first; then a pending popup show is removed and the mode
        // view fades to alpha 0, after any running fade is cancelled so only one animator drives
        // it.
        val delegate = secondary as CompatDelegate
        if (delegate.actionModePopup != null) {
            delegate.window.decorView.removeCallbacks(delegate.showActionModePopup)
        }
        if (delegate.actionModeView != null) {
            delegate.fadeAnimator?.cancel()
            val animator = ViewSupport.animate(delegate.actionModeView)
            animator.alpha(0f)
            delegate.fadeAnimator = animator
            animator.setListener(FadeListener(2, this))
        }
        (delegate.appCallback as CompatCallback).onSupportActionModeFinished(delegate.actionMode)
        // Cleared only after the app callback has received the mode, so that callback still gets
        // the finishing instance.
        delegate.actionMode = null
        val contentParent = delegate.contentParent
        val viewTags = ViewSupport.viewTags
        InsetsRequester.requestApplyInsets(contentParent)
        delegate.onActionModeChanged()
    }
    /**
     * Acts only when this request is still the loader's active load, compared by identity, so
     * failures of a superseded request are dropped.
     */
    override fun onLoadFailed(e: Exception) {
        val loader = secondary as SourceLoader
        val request = primary as LoadRequest
        val activeLoad = loader.activeLoad
        if (activeLoad != null && activeLoad === request) {
            val fetcher = request.fetcher
            loader.callback.onFetchFailed(loader.originalKey, e, fetcher, fetcher.dataSource)
        }
    }
    override fun onDataReady(e: Any?) {
        val loader = secondary as SourceLoader
        val request = primary as LoadRequest
        val activeLoad = loader.activeLoad
        if (activeLoad != null && activeLoad === request) {
            val strategy = loader.helper.cacheStrategy
            // Non-null data whose source the cache strategy accepts is parked in pendingData and
            // the work rescheduled with 2; anything else, null included, goes straight to
            // onFetchReady with the source and original keys.
            if (e != null && strategy.isDataCacheable(request.fetcher.dataSource)) {
                loader.pendingData = e
                loader.callback.reschedule(2)
            } else {
                val fetcher = request.fetcher
                loader.callback.onFetchReady(request.sourceKey, e, fetcher, fetcher.dataSource, loader.originalKey)
            }
        }
    }
    @Throws(IOException::class)
    override fun readChunk(d: ChunkSource, i1: Int) {
        // secondary is a one-element offset into the byte array in primary: with offset 0 and i1 =
        // 512, the read targets bytes from index 0 and the offset becomes 512.
        val i = secondary as IntArray
        try {
            d.read(primary as ByteArray, i[0], i1)
            // The offset advances only after read returns; the finally closes the source on both
            // paths.
            i[0] += i1
        } finally {
            d.close()
        }
    }
    override fun onItemClicked(b: Mode?, item: MenuItem?): Boolean {
        return (primary as ModeCallback).onItemClicked(b, item)
    }
    override fun onCreateMode(b: Mode?, k: MenuModel?): Boolean {
        return (primary as ModeCallback).onCreateMode(b, k)
    }
    override fun onApplyWindowInsets(view: View, z0: WindowInsetsWrapper): WindowInsetsWrapper {
        // Applies the insets to the pager itself first and returns them untouched if that consumed
        // them.
        val windowInsetsCompat2 = ViewSupport.applyInsets(view, z0)
        if (windowInsetsCompat2.impl.isConsumed())
            return windowInsetsCompat2
        val rect = primary as Rect
        rect.left = windowInsetsCompat2.leftInset()
        rect.top = windowInsetsCompat2.topInset()
        rect.right = windowInsetsCompat2.rightInset()
        rect.bottom = windowInsetsCompat2.bottomInset()
        (secondary as ViewPager).run {
            // Each child gets the pager's full insets, and each side keeps the smallest value
            // seen: a top of 80 on the pager with children answering 0 and 80 gives 0.
            for (i in 0 until childCount) {
                val childAt = getChildAt(i)
                val b = ViewSupport.dispatchInsets(childAt, windowInsetsCompat2)
                rect.left = Math.min(b.leftInset(), rect.left)
                rect.top = Math.min(b.topInset(), rect.top)
                rect.right = Math.min(b.rightInset(), rect.right)
                rect.bottom = Math.min(b.bottomInset(), rect.bottom)
            }
        }
        return windowInsetsCompat2.replaceInsets(rect.left, rect.top, rect.right, rect.bottom)
    }
    override fun encode(o: Any?, file: File?, h: DecodeOptions?): Boolean {
        // Takes the bitmap out of the held drawable and wraps it with the recycler in primary, so
        // the bitmap encoder in secondary writes it with the same file and options.
        val bitmap = ((o as ResourceHolder).get() as BitmapDrawable).bitmap
        val pool = primary as BitmapRecycler
        val resource = PooledBitmapResource(pool, bitmap)
        return (secondary as BitmapFileEncoder).encode(resource, file, h)
    }
    override fun encodeMode(h: DecodeOptions?): Int {
        // Returns 2 for any options.
        return 2
    }
    /**
     * Walks backward from the tail, the least recently used end: an entry with values gives up its
     * last one; an empty entry is unlinked, dropped from the map and its key recycled, and the
     * walk moves on. Reaching head again means nothing is left and null is returned.
     */
    fun pollLeastRecent(): Any? {
        val head = primary as GroupEntry
        var x = head.prev
        while (true) {
            if (x == head)
                return null

            val size = x.values?.size ?: 0
            val res: Any? = if (size > 0) x.values.removeAt(size - 1) else null
            if (res != null)
                return res

            val p = x.prev
            p.next = x.next
            x.next.prev = p
            val key = x.key
            (secondary as HashMap<PoolKey, GroupEntry>).remove(key)
            key.recycle()
            x = x.prev
        }
    }
    /**
     * Finds or creates the entry for key; when one exists, the passed key is recycled and the
     * stored one kept. Even a miss creates an entry and moves it to the front.
     */
    fun pollEntry(key: PoolKey): Any? {
        val entries = secondary as HashMap<PoolKey, GroupEntry>
        var v = entries[key]
        if (v == null) {
            v = GroupEntry(key)
            entries[key] = v
        } else
            key.recycle()

        // move the entry to the front of the list
        v.prev.next = v.next
        v.next.prev = v.prev

        // Relinks v right after head, the most recently used end, so pollLeastRecent reaches it
        // last.
        v.prev = primary as GroupEntry
        v.next = (primary as GroupEntry).next

        v.next.prev = v
        v.prev.next = v

        // Takes the last added value, so values under one key come back in reverse order of
        // putItem.
        val size = v.values?.size ?: 0
        return (if (size > 0) v.values.removeAt(size - 1) else null)
    }
    /**
     * A new key's entry joins at the tail, just before head, so pollLeastRecent reaches it first
     * until pollEntry moves it forward; duplicate values are all kept.
     */
    fun putItem(key: PoolKey, value: Any?) {
        val entries = secondary as HashMap<PoolKey, GroupEntry>
        var v = entries[key]
        if (v == null) {
            v = GroupEntry(key)
            v.prev = v
            // link the new entry in at the tail
            val head = primary as GroupEntry
            v.prev = head.prev
            v.next = head
            head.prev = v
            v.prev.next = v
            entries[key] = v
        } else
            key.recycle()
        // The list is made on first put, which is why readers treat null values as size 0.
        if (v.values == null) v.values = ArrayList()
        v.values.add(value)
    }
    /**
     * The signature text is the name's string with s1 appended unchanged.
     */
    fun buildPathFromName(name: DeclarationName, s1: String): TaggedCallback =
        TaggedCallback(this, MemberSignature(name.asString() + s1))
    /**
     * Writes extension entries in iterator order until one has a field number of at least i1,
     * which stays current in secondary for the next call. With numbers 5, 9 and 12 and i1 = 10, 5
     * and 9 are written and 12 waits; after the last entry secondary becomes null and later calls
     * return at once.
     */
    fun writeMapEntries(i1: Int, g: OutputWriter) {
        while (true) {
            val current = secondary as Map.Entry<*, *>?
            if (current == null || (current.key as ExtensionField).number >= i1) {
                return
            }
            val n = (secondary as Map.Entry<*, *>).key as ExtensionField
            val obj = (secondary as Map.Entry<*, *>).value
            val defaultStore = FieldStore.DEFAULT
            val type = n.type
            val modifier = n.repeated
            val tag = n.number

            // Repeated values are written one by one, each with its own tag. Groups are framed by
            // a tag with wire type 3 before and 4 after, the protobuf start-group and end-group
            // types, instead of the field's own wire type.
            if (modifier) {
                for (Obj in obj as List<*>) {
                    if (type == WireFieldType.GROUP) {
                        val group = Obj as WritableMessage
                        g.writeTag(tag, 3)
                        group.writeTo(g)
                        g.writeTag(tag, 4)
                        continue
                    }
                    g.writeTag(tag, type.wireType)
                    FieldStore.writeValue(g, type, Obj)
                }
            } else if (type == WireFieldType.GROUP) {
                val `object` = obj as WritableMessage
                g.writeTag(tag, 3)
                `object`.writeTo(g)
                g.writeTag(tag, 4)
            } else {
                g.writeTag(tag, type.wireType)
                FieldStore.writeValue(g, type, obj)
            }

            val iterator = primary as Iterator<*>
            if (iterator.hasNext()) {
                secondary = iterator.next()
                continue
            }
            secondary = null
        }
    }
            /**
             * Lists entries from most to least recent as {key:count}; the trailing comma and space
             * are cut only when at least one entry was written.
             */
            17 -> {
                var i = false
                val sb = StringBuilder("GroupedLinkedMap( ")
                val head = primary as GroupEntry
                var m = head.next
                while (m != head) {
                    sb.append('{').append(m.key).append(':').append(m.values?.size ?: 0).append("}, ")
                    m = m.next
                    i = true
                }
                if (i) {
                    sb.delete(sb.length - 2, sb.length)
                }

                return sb.append(" )").toString()
            }
    /**
     * Looks the key up under the cache lock, computes the digest only on a miss, and puts the text
     * back on every call, hit or miss.
     */
    fun computeHexDigest(key: CacheKey): String {
        val cache = primary as BoundedCache
        var digestText: String?
        synchronized(cache) {
            digestText = cache.get(key) as String?
        }
        if (digestText == null) {
            val pool = secondary as l0_2
            // The holder is passed to G in the finally block whether or not hashing throws.
            val holder = pool.j() as DigestHolder
            try {
                key.updateDigest(holder.digest)
                val bytes = holder.digest.digest()
                val chars = HexUtil.DIGEST_CHARS
                // The shared char buffer is locked while filled, since every caller writes the
                // same array.
                synchronized(chars) {
                    for (i in bytes.indices) {
                        // Each byte gives two characters: byte -85 is 171 after masking, so index
                        // 10 and then index 11 of the digit table.
                        val value = bytes[i].toInt()
                        val index = i * 2
                        val hexDigits = HexUtil.HEX_DIGITS
                        chars[index] = hexDigits[(value and 0xff) ushr 4]
                        chars[index + 1] = hexDigits[value and 0xf]
                    }
                    digestText = String(chars)
                }
            } finally {
                pool.G(holder)
            }
        }
        synchronized(cache) {
            cache.put(key, digestText)
            return digestText!!
        }
    }
    /**
     * Builds a new chain of six components around the stored context and chain on each call.
     */
    fun createDecoders(): ComponentChain {
        val first = MultiFactory(3)
        val context = primary as Context
        val chain = secondary as ComponentChain
        val components = arrayOf<Component>(
            first,
            ContextComponent(context, chain),
            MultiHandler(3),
            MultiAdapter(3),
            MultiFactory(3),
            s0_2(3, context, chain, false)
        )
        return ComponentChain(2, components)
    }
    fun createExtractor(vararg args: Any?): MediaExtractor? {
        // All checks and loads happen under the flag's lock. A ClassNotFoundException sets the
        // flag, so later calls return null without trying again; any other loading failure is
        // rethrown wrapped.
        val flag = secondary as AtomicBoolean
        val constructor: Constructor<*>? = synchronized(flag) {
            if (!(secondary as AtomicBoolean).get()) {
                try {
                    (primary as ExtensionLoader).loadConstructor()
                } catch (unused: ClassNotFoundException) {
                    (secondary as AtomicBoolean).set(true)
                    null
                } catch (to: Exception) {
                    throw RuntimeException("Error instantiating extension", to)
                }
            } else {
                null
            }
        }
        if (constructor == null) {
            return null
        }
        // The constructor is looked up again on each call and invoked with args as given; a
        // failure there becomes an IllegalStateException.
        try {
            return constructor.newInstance(*args) as MediaExtractor
        } catch (to: Exception) {
            throw IllegalStateException("Unexpected error creating extractor", to)
        }
    }
        /**
         * An empty list gives the shared EMPTY value instead of a new wrapper.
         */
        @JvmStatic
        fun wrapOrEmpty(list: List<*>): ImmutableSeq = if (list.isEmpty()) ImmutableSeq.EMPTY else ImmutableSeq(list)

        @JvmStatic
        @Throws(IOException::class)
        fun decodeAnimated(source: ImageDecoder.Source, i1: Int, i2: Int, opt: DecodeOptions): AnimatedResource {
            // The listener passes the target width, height and options to the decoder; any
            // drawable other than an animated one fails with an IOException naming it.
            val d = ImageDecoder.decodeDrawable(source, TargetSizeListener(i1, i2, opt))
            if (d !is AnimatedImageDrawable) {
                throw IOException("Received unexpected drawable type for animated image, failing: $d")
            }
            return AnimatedResource(2, d)
        }

    /**
     * Kind 24 holds the listener and a new empty concurrent map keyed by String.
     */
    constructor(listener: IdScope) { this.kind = 24; this.primary = listener; this.secondary = ConcurrentHashMap<String, Any>() }

    /**
     * Sends one JSON object with success, random, code and status to the callback in primary.
     * JSONObject.put with a null value removes the key, so a null obj, s1 or secondary leaves that
     * key out. A JSONException is dropped and nothing is sent.
     */
    fun sendResponse(obj: JSONObject?, s1: String?, z: Boolean) {
        try {
            (primary as JsResultCallback).deliver(
                JSONObject().put("success", z).put("random", secondary as String?).put("code", obj).put("status", s1)
            )
        } catch (je: JSONException) {
        }
    }
