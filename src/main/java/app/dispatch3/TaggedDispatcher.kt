/*
 * Adapts one object to several callback roles (extractor factory, window-insets listener, download
 * callback, value transform, listener event) and picks the behavior of each override from the
 * constructor value kind. The instance keeps no other state, so every call depends only on kind
 * and its argument. The largest path is apply, where kind 9 rebuilds a Cue from a Bundle and kind
 * 10 flattens a Cue into one. The two are written as a pair: the keys, span type codes and bitmap
 * bytes that branch 10 writes are the ones branch 9 reads back.
 */
package app.dispatch3

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import app.MultiTypeCallback
import app.analytics.AnalyticsEvents
import app.analytics.AnalyticsListener
import app.bridge.OnApplyWindowInsetsListener
import app.bridge.WindowInsetsCompat
import app.collect.ArrayBackedList
import app.common.Transform
import app.download.DownloadsCallback
import app.error.CodedException
import app.extractor.Extractor
import app.extractor.ExtractorsFactory
import app.mp4.Mp4Extractor
import app.mp4.Track
import app.ogg.OggExtractor
import app.playback.PlaybackException
import app.player.Label
import app.player.PlayerListener
import app.subtitle.SubtitleParsers
import app.subtitle.TimedCues
import app.text.Cue
import app.text.CustomSpanBundler
import app.text.HorizontalInVerticalSpan
import app.text.RubySpan
import app.text.TextEmphasisSpan
import app.text.VoiceSpan
import app.ts.Ac3Extractor
import app.ts.Ac4Extractor
import app.ts.AdtsExtractor
import app.ts.PsExtractor
import app.ts.TsExtractor
import app.util.Assertions
import app.util.FlagSet
import app.util.ListenerEvent
import app.util.TimestampAdjuster
import app.wav.WavExtractor
import com.yalantis.ucrop.UCropActivity
import hk.obnelor.elibraryplusreader.presentation.base.BaseFragment
import java.io.ByteArrayOutputStream
import java.util.ArrayList
import java.util.Objects

/**
 * Each override switches on kind, and a value that no branch names falls to that method's else
 * case, so one instance can take a different default in each method; for example kind 9 yields a
 * WavExtractor from createExtractors and BaseFragment insets handling from onApplyWindowInsets.
 */
class TaggedDispatcher(val kind: Int) : OnApplyWindowInsetsListener,
    DownloadsCallback<List<Any?>>, ExtractorsFactory, Transform<Any?, Any?>, ListenerEvent<Any?> {

    /**
     * Every call builds fresh extractor instances and always returns an array of exactly one. Only
     * the Mp4 and Ts branches take a subtitle parser factory, and both get
     * SubtitleParsers.UNSUPPORTED.
     */
    override fun createExtractors(): Array<Extractor> {
        val parserFactory = SubtitleParsers.UNSUPPORTED
        return when (kind) {
            6 -> arrayOf<Extractor>(Mp4Extractor(parserFactory, 16))
            7 -> arrayOf<Extractor>(OggExtractor())
            17 -> arrayOf<Extractor>(Ac3Extractor())
            18 -> arrayOf<Extractor>(Ac4Extractor())
            19 -> arrayOf<Extractor>(AdtsExtractor())
            20 -> arrayOf<Extractor>(PsExtractor())
            // A new TimestampAdjuster(0L) is built on each call, so arrays returned by separate
            // calls do not share timestamp state.
            21 -> arrayOf<Extractor>(
                TsExtractor(
                    1, parserFactory, TimestampAdjuster(0L), MultiTypeCallback(17, ArrayBackedList.EMPTY)
                )
            )
            else -> arrayOf<Extractor>(WavExtractor())
        }
    }

    /**
     * Kind 0 handles the insets here, kind 1 hands them to UCropActivity, and every other kind
     * hands them to BaseFragment; the returned insets come from that handler.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        when (kind) {
            0 -> {
                val typeInsets = insets.impl.getInsets(1)
                typeInsets.top
                // setPadding sets all four sides, so any left, right or bottom padding the view
                // had is replaced by 0 and only the top follows the inset.
                v.setPadding(0, typeInsets.top, 0, 0)
                return insets
            }
            1 -> return UCropActivity.i(v, insets)
            else -> return BaseFragment.applyWindowInsets(v, insets)
        }
    }

    /**
     * Kinds 5, 9, 10, 11 and 12 each expect a specific input type; any other kind wraps the input
     * in AnalyticsEvents, and a wrong input type fails at the cast.
     */
    override fun apply(obj: Any?): Any? {
        when (kind) {
            // A null input passes through as null because the cast is to a nullable type.
            5 -> return obj as Track?
            9 -> {
                // A null input throws NullPointerException here, before any field is read.
                val bundle: Bundle = obj!! as Bundle
                var charSequence: CharSequence? =
                    bundle.getCharSequence(Cue.FIELD_TEXT)
                // Spans are restored only when both the text and the custom span list are present;
                // text without the list is used as stored.
                if (charSequence != null) {
                    val arrayList: ArrayList<Bundle>? =
                        bundle.getParcelableArrayList<Bundle>(Cue.FIELD_CUSTOM_SPANS)
                    if (arrayList != null) {
                        // The text is copied into a SpannableString because the stored
                        // CharSequence need not accept new spans; that copy replaces charSequence
                        // and is what goes into the Cue.
                        val newSpannableString: SpannableString =
                            SpannableString.valueOf(charSequence)
                        charSequence = newSpannableString
                        var it = arrayList.iterator()
                        while (it.hasNext()) {
                            val next: Bundle = it.next()
                            // Start, end and flags are passed to setSpan exactly as branch 10
                            // stored them through CustomSpanBundler.bundleCustomSpan.
                            val start: Int = next.getInt(CustomSpanBundler.FIELD_START_INDEX)
                            val end: Int = next.getInt(CustomSpanBundler.FIELD_END_INDEX)
                            val flags: Int = next.getInt(CustomSpanBundler.FIELD_FLAGS)
                            // The default of -1 matches no branch, so an entry with no type, or
                            // with a type other than 1 to 4, is skipped without error.
                            when (next.getInt(CustomSpanBundler.FIELD_TYPE, -1)) {
                                1 -> {
                                    // Objects.requireNonNull throws if the params bundle has no
                                    // ruby text, so a malformed ruby entry stops the whole decode.
                                    newSpannableString.setSpan(
                                        RubySpan(
                                            Objects.requireNonNull(
                                                next.getBundle(
                                                    CustomSpanBundler.FIELD_PARAMS
                                                )!!.getString(RubySpan.FIELD_TEXT)
                                            ),
                                            next.getBundle(CustomSpanBundler.FIELD_PARAMS)!!.getInt(RubySpan.FIELD_POSITION)
                                        ), start, end, flags
                                    )
                                }
                                2 -> {
                                    newSpannableString.setSpan(
                                        TextEmphasisSpan(
                                            next.getBundle(CustomSpanBundler.FIELD_PARAMS)!!
                                                .getInt(TextEmphasisSpan.FIELD_MARK_SHAPE),
                                            next.getBundle(CustomSpanBundler.FIELD_PARAMS)!!
                                                .getInt(TextEmphasisSpan.FIELD_MARK_FILL),
                                            next.getBundle(CustomSpanBundler.FIELD_PARAMS)!!
                                                .getInt(TextEmphasisSpan.FIELD_POSITION)
                                        ),
                                        start,
                                        end,
                                        flags
                                    )
                                }
                                3 -> {
                                    // This span carries no params; branch 10 writes null params
                                    // for type 3.
                                    newSpannableString.setSpan(HorizontalInVerticalSpan(), start, end, flags)
                                }
                                4 -> {
                                    // The voice name must be present, or requireNonNull throws as
                                    // in the ruby case.
                                    newSpannableString.setSpan(
                                        VoiceSpan(
                                            Objects.requireNonNull(
                                                next.getBundle(CustomSpanBundler.FIELD_PARAMS)!!.getString(
                                                    VoiceSpan.FIELD_NAME
                                                )
                                            )
                                        ), start, end, flags
                                    )
                                }
                            }
                        }
                    }
                }
                // Either alignment is null when its key is absent; branch 10 writes both keys even
                // when the Cue's value is null.
                val alignment: Layout.Alignment? =
                    bundle.getSerializable(Cue.FIELD_TEXT_ALIGNMENT) as Layout.Alignment?
                val alignment2: Layout.Alignment? =
                    bundle.getSerializable(Cue.FIELD_MULTI_ROW_ALIGNMENT) as Layout.Alignment?
                var bitmap: Bitmap? = bundle.getParcelable<Bitmap>(Cue.FIELD_BITMAP_PARCELABLE)
                // A parcelable bitmap wins; failing that, PNG bytes such as those branch 10 writes
                // are decoded, and BitmapFactory.decodeByteArray gives null for bytes it cannot
                // decode.
                if (bitmap == null) {
                    val byteArray: ByteArray? =
                        bundle.getByteArray(Cue.FIELD_BITMAP_BYTES)
                    bitmap = if (byteArray != null) BitmapFactory.decodeByteArray(
                        byteArray,
                        0,
                        byteArray.size
                    ) else null
                }
                val lineType: Int
                val line: Float
                // Line and line type are read only as a pair: if either key is missing, both take
                // the defaults -Float.MAX_VALUE and Int.MIN_VALUE, even if one of them was stored.
                if (bundle.containsKey(Cue.FIELD_LINE) && bundle.containsKey(Cue.FIELD_LINE_TYPE)) {
                    line = bundle.getFloat(Cue.FIELD_LINE)
                    lineType = bundle.getInt(Cue.FIELD_LINE_TYPE)
                } else {
                    line = -Float.MAX_VALUE
                    lineType = Int.MIN_VALUE
                }
                // Each single optional field falls back on its own to Int.MIN_VALUE for ints or
                // -Float.MAX_VALUE for floats.
                val lineAnchor: Int =
                    if (bundle.containsKey(Cue.FIELD_LINE_ANCHOR)) bundle.getInt(Cue.FIELD_LINE_ANCHOR) else Int.MIN_VALUE
                val position: Float =
                    if (bundle.containsKey(Cue.FIELD_POSITION)) bundle.getFloat(Cue.FIELD_POSITION) else -Float.MAX_VALUE
                val positionAnchor: Int =
                    if (bundle.containsKey(Cue.FIELD_POSITION_ANCHOR)) bundle.getInt(Cue.FIELD_POSITION_ANCHOR) else Int.MIN_VALUE
                var textSize: Float
                val textSizeType: Int
                // Text size follows the same pair rule as line: both keys must be present, or both
                // get defaults.
                if (bundle.containsKey(Cue.FIELD_TEXT_SIZE) && bundle.containsKey(Cue.FIELD_TEXT_SIZE_TYPE)) {
                    textSize = bundle.getFloat(Cue.FIELD_TEXT_SIZE)
                    textSizeType = bundle.getInt(Cue.FIELD_TEXT_SIZE_TYPE)
                } else {
                    textSize = -Float.MAX_VALUE
                    textSizeType = Int.MIN_VALUE
                }
                val size: Float =
                    if (bundle.containsKey(Cue.FIELD_SIZE)) bundle.getFloat(Cue.FIELD_SIZE) else -Float.MAX_VALUE
                val bitmapHeight: Float =
                    if (bundle.containsKey(Cue.FIELD_BITMAP_HEIGHT)) bundle.getFloat(Cue.FIELD_BITMAP_HEIGHT) else -Float.MAX_VALUE
                val windowColorSetFlag = bundle.getBoolean(Cue.FIELD_WINDOW_COLOR_SET, false)
                val windowColor: Int
                val hasWindowColor: Boolean
                // Example: a bundle with the color-set flag true but no color key gives
                // windowColor -16777216 and hasWindowColor false, so the Cue is built with
                // windowColorSet false.
                if (bundle.containsKey(Cue.FIELD_WINDOW_COLOR)) {
                    hasWindowColor = true
                    windowColor = bundle.getInt(Cue.FIELD_WINDOW_COLOR)
                } else {
                    windowColor = -16777216
                    hasWindowColor = false
                }
                val verticalType: Int =
                    if (bundle.containsKey(Cue.FIELD_VERTICAL_TYPE)) bundle.getInt(Cue.FIELD_VERTICAL_TYPE) else Int.MIN_VALUE
                // The constructor takes textSizeType before textSize, the reverse of the order
                // they are read above, so keep that order when editing the arguments. Shear
                // defaults to 0.0f, unlike the other floats.
                return Cue(
                    charSequence,
                    alignment,
                    alignment2,
                    bitmap,
                    line,
                    lineType,
                    lineAnchor,
                    position,
                    positionAnchor,
                    textSizeType,
                    textSize,
                    size,
                    bitmapHeight,
                    // The window color only counts as set when a color value is present too.
                    windowColorSetFlag && hasWindowColor,
                    windowColor,
                    verticalType,
                    if (bundle.containsKey(Cue.FIELD_SHEAR_DEGREES)) bundle.getFloat(Cue.FIELD_SHEAR_DEGREES) else 0.0f
                )
            }
            10 -> {
                // A null input throws here; the Bundle built below is what branch 9 accepts.
                val cue = obj!! as Cue
                val result: Bundle = Bundle()
                // When the text is null, neither the text key nor the span list is written, and
                // branch 9 then passes null text to the Cue.
                cue.text?.let {
                    result.putCharSequence(Cue.FIELD_TEXT, it)
                    if (it is Spanned) {
                        val spanBundles: ArrayList<Bundle> = ArrayList<Bundle>()
                        val spannableString = it
                        // Each span class is collected over the whole text length in its own loop,
                        // tagged with the type code branch 9 maps back to it: 1 for ruby, 2 for
                        // emphasis, 3 for horizontal-in-vertical, 4 for voice. Spans of other
                        // classes are not written.
                        for (span in spannableString.getSpans(0, spannableString.length, RubySpan::class.java)) {
                            val params: Bundle = Bundle()
                            params.putString(RubySpan.FIELD_TEXT, span.rubyText)
                            params.putInt(RubySpan.FIELD_POSITION, span.position)
                            spanBundles.add(
                                CustomSpanBundler.bundleCustomSpan(
                                    spannableString,
                                    span,
                                    1,
                                    params
                                )
                            )
                        }
                        for (emphasisSpan in spannableString.getSpans(0, spannableString.length, TextEmphasisSpan::class.java)) {
                            val params: Bundle = Bundle()
                            params.putInt(TextEmphasisSpan.FIELD_MARK_SHAPE, emphasisSpan.markShape)
                            params.putInt(TextEmphasisSpan.FIELD_MARK_FILL, emphasisSpan.markFill)
                            params.putInt(TextEmphasisSpan.FIELD_POSITION, emphasisSpan.position)
                            spanBundles.add(
                                CustomSpanBundler.bundleCustomSpan(
                                    spannableString,
                                    emphasisSpan,
                                    2,
                                    params
                                )
                            )
                        }
                        // No params bundle is built, since branch 9 creates this span without
                        // reading any.
                        for (horizontalSpan in spannableString.getSpans(0, spannableString.length, HorizontalInVerticalSpan::class.java)) {
                            spanBundles.add(
                                CustomSpanBundler.bundleCustomSpan(
                                    spannableString,
                                    horizontalSpan,
                                    3,
                                    null
                                )
                            )
                        }
                        for (voiceSpan in spannableString.getSpans(0, spannableString.length, VoiceSpan::class.java)) {
                            val params: Bundle = Bundle()
                            params.putString(VoiceSpan.FIELD_NAME, voiceSpan.name)
                            spanBundles.add(
                                CustomSpanBundler.bundleCustomSpan(
                                    spannableString,
                                    voiceSpan,
                                    4,
                                    params
                                )
                            )
                        }
                        // The list key is written only when at least one span was found; branch 9
                        // treats a missing list as plain text.
                        if (!spanBundles.isEmpty()) {
                            result.putParcelableArrayList(Cue.FIELD_CUSTOM_SPANS, spanBundles)
                        }
                    }
                }
                // Every scalar field is written unconditionally, so a bundle from here always has
                // the keys branch 9 tests with containsKey, and decoding it restores the Cue's own
                // values rather than defaults.
                result.putSerializable(Cue.FIELD_TEXT_ALIGNMENT, cue.textAlignment)
                result.putSerializable(Cue.FIELD_MULTI_ROW_ALIGNMENT, cue.multiRowAlignment)
                result.putFloat(Cue.FIELD_LINE, cue.line)
                result.putInt(Cue.FIELD_LINE_TYPE, cue.lineType)
                result.putInt(Cue.FIELD_LINE_ANCHOR, cue.lineAnchor)
                result.putFloat(Cue.FIELD_POSITION, cue.position)
                result.putInt(Cue.FIELD_POSITION_ANCHOR, cue.positionAnchor)
                result.putInt(Cue.FIELD_TEXT_SIZE_TYPE, cue.textSizeType)
                result.putFloat(Cue.FIELD_TEXT_SIZE, cue.textSize)
                result.putFloat(Cue.FIELD_SIZE, cue.size)
                result.putFloat(Cue.FIELD_BITMAP_HEIGHT, cue.bitmapHeight)
                result.putBoolean(Cue.FIELD_WINDOW_COLOR_SET, cue.windowColorSet)
                result.putInt(Cue.FIELD_WINDOW_COLOR, cue.windowColor)
                result.putInt(Cue.FIELD_VERTICAL_TYPE, cue.verticalType)
                result.putFloat(Cue.FIELD_SHEAR_DEGREES, cue.shearDegrees)
                // The bitmap is stored as PNG bytes under the bytes key, never as a parcelable, so
                // branch 9 takes its byte fallback for bundles from here. The result of compress
                // is passed to Assertions.checkState. PNG is lossless, so the quality argument 0
                // does not reduce the image.
                cue.bitmap?.let { bitmap ->
                    ByteArrayOutputStream().also { byteArrayOutputStream ->
                        Assertions.checkState(bitmap.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream))
                    }.let { byteArrayOutputStream: ByteArrayOutputStream ->
                        result.putByteArray(Cue.FIELD_BITMAP_BYTES, byteArrayOutputStream.toByteArray())
                    }
                }
                return result
            }
            11 -> {
                // The cast is non-null, so a null input throws.
                val startTime: Long = (obj as TimedCues).startTimeUs
                // An unset start time counts as zero.
                return if (startTime == -9223372036854775807L) 0L else startTime
            }
            12 -> {
                val label: Label = obj!! as Label
                // Example: language "en" and value "Main" give "en: Main".
                return "${label.language}: ${label.value}"
            }
            else -> return AnalyticsEvents(obj as FlagSet?)
        }
    }

    /**
     * Kinds 13 to 15 and all other kinds run the same check on the list; the method keeps nothing
     * and returns nothing.
     */
    override fun onDownloads(downloads: List<Any?>) {
        when (kind) {
            13, 14, 15 -> {
                downloads.isEmpty()
            }
            else -> {
                downloads.isEmpty()
            }
        }
    }

    /**
     * Kinds 23 and 24 call a PlayerListener; every other kind only casts the listener to
     * AnalyticsListener, which throws ClassCastException for any other listener type.
     */
    override fun invoke(listener: Any?) {
        when (kind) {
            // A new PlaybackException is built for each listener call, wrapping a CodedException
            // with the release timeout message; the numeric codes are passed as given.
            23 -> {
                (listener as PlayerListener).onPlayerError(
                    PlaybackException(
                        2,
                        CodedException("Player release timed out.", 15),
                        1003
                    )
                )
            }
            24 -> {
                (listener as PlayerListener).onRenderedFirstFrame()
            }
            26, 27, 28 -> {
                listener as AnalyticsListener
            }
            else -> {
                listener as AnalyticsListener
            }
        }
    }
}
