package app.push.util

import Ca.G_2
import Ia.s_2
import Ia.y_2
import Xa.o_2
import com.bumptech.glide.load.`ImageHeaderParser$ImageType`
import ja.z_2
import ka.h_2
import glue.g1_2
import glue.i1_2
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Build
import android.text.TextUtils
import android.view.View
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Method
import java.nio.ByteBuffer

/*
 * Library utilities that were merged into PushUtils.kt (kotlin-reflect annotation lookups and built-ins reader, appcompat's
 * pre-26 tooltip handler, ExifInterface stream copy and orientation, Guava's gcd, Glide's image header parsers).
 * No app code calls them; this file is left out of the build (see README).
 */

/**
 * Finds annotation from collection with given fully qualified name.
 */
fun h_2.findByFqName(fqName: Ha.c_2): ka.b_2? =
    find { it.a() == fqName }

/**
 * Checks if given type has annotation for given name.
 */
fun h_2.hasAnnotation(fqName: Ha.c_2): Boolean =
    b(fqName) != null

/**
 * Sets the tooltip text of [view]; an empty text removes the tooltip.
 */
fun setTooltipText(view: View, text: CharSequence?) {
    // From API 26 on, the platform tooltip is used. Below that, the long-press and hover handling
    // is managed by hand.
    if (Build.VERSION.SDK_INT >= 26) {
        g1_2.a(view, text)
    } else {
        val pending = i1_2.k
        // A tooltip still pending for this view is cancelled before the text changes.
        if (pending != null && pending.a === view) {
            i1_2.b(null)
        }
        if (TextUtils.isEmpty(text)) {
            val active = i1_2.l
            // A tooltip already showing for this view is hidden before its listeners are removed.
            if (active != null && active.a === view) {
                active.a()
            }
            view.setOnLongClickListener(null)
            view.isLongClickable = false
            view.setOnHoverListener(null)
        } else {
            i1_2(view, text)
        }
    }
}

fun demoTalkMethodSignature(method: Method) =
        method.name + method.parameterTypes.joinToString(separator = "", prefix = "(", postfix = ")") { pa.c_2.b(it) } +
                pa.c_2.b(method.returnType)

/**
 * Copies exactly [length] bytes from this stream to the given output stream.
 * If the input stream has fewer bytes than the given amount, it fails with IOException
 *
 * @param length the amount of bytes to copy
 */
@Throws(IOException::class)
fun h0.b_2.copyNBytes(os: h0.c_2, length: Int) {
    val buffer = ByteArray(8192)
    var remaining = length
    while (remaining > 0) {
        val chunkSize = minOf(remaining, 8192)
        val size = read(buffer, 0, chunkSize)

        // A read that returns fewer bytes than requested, including -1 at end of stream, ends the
        // copy with IOException. Short reads are not retried.
        if (size != chunkSize) {
            throw IOException("Failed to copy the given amount of bytes from the inputstream " +
                    "to the output stream.")
        }

        remaining -= size
        os.write(buffer, 0, size)
    }
}

/**
 * Reads a built-ins package fragment from the stream, which is closed afterwards.
 */
fun readBuiltinsFragment(fqName: Ha.c_2, storageManager: o_2, module: z_2, stream: InputStream): Va.d_2 {
    // The stream is closed on every path, including when parsing fails, before any version error
    // is thrown.
    val (version, proto) = stream.use { input ->
        val readVersion = e2.a_2.q(input)
        val ourVersion = Da.a_2.f
        // A read b of 0 requires our b to be 0 and the c values to match exactly. Otherwise the b
        // values must match, and the read c may not be greater than ours.
        val compatible = if (readVersion.b == 0) {
            ourVersion.b == 0 && readVersion.c == ourVersion.c
        } else {
            readVersion.b == ourVersion.b && readVersion.c <= ourVersion.c
        }
        val fragment: G_2? = if (compatible) {
            val registry = Ia.i_2()
            Da.b_2.a(registry)
            val parser: y_2 = G_2.k
            val codedInput = Ia.f_2(input)
            val parsed = parser.a(codedInput, registry) as Ia.b_2
            try {
                codedInput.a(0)
            } catch (e: s_2) {
                e.a = parsed
                throw e
            }
            if (!parsed.a()) {
                val cause: Throwable = F4.a_2()
                val failure = s_2(cause.message)
                failure.a = parsed
                throw failure
            }
            parsed as G_2
        } else {
            null
        }
        Pair(readVersion, fragment)
    }
    // An incompatible version is reported only after the stream has been read and closed.
    if (proto == null) {
        throw UnsupportedOperationException(
            "Kotlin built-in definition format version is not supported: expected " +
                    Da.a_2.f + ", actual " + version + ". Please update Kotlin"
        )
    }
    return Va.d_2(fqName, storageManager, module, proto, version)
}

/**
 * Decodes the first [length] bytes of [data] and rotates the bitmap according to its
 * EXIF orientation.
 */
@Throws(IOException::class)
fun decodeOrientedBitmap(length: Int, data: ByteArray): Bitmap {
    var bitmap: Bitmap = BitmapFactory.decodeByteArray(data, 0, length, null)
        ?: throw q0.D_2.a(IllegalStateException(), "Could not decode image data")
    val exif = ByteArrayInputStream(data).use { h0.h_2(it) }
    val attribute = exif.d("Orientation")
    // A missing or unparsable Orientation tag counts as 1, so the bitmap is returned unrotated.
    var orientation = 1
    if (attribute != null) {
        try {
            orientation = attribute.h(exif.g)
        } catch (e: NumberFormatException) {
        }
    }
    // Orientations 3/4, 6/7 and 5/8 are rotated by 180, 90 and 270 degrees. The mirrored variants
    // (2, 4, 5, 7) are only rotated, never flipped.
    val degrees = when (orientation) {
        3, 4 -> 180
        5, 8 -> 270
        6, 7 -> 90
        else -> 0
    }
    if (degrees != 0) {
        val matrix = Matrix()
        matrix.postRotate(degrees.toFloat())
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
    }
    return bitmap
}

/**
 * Greatest common divisor of two non-negative values, using the binary GCD algorithm.
 */
fun gcd(a: Long, b: Long): Long {
    o5.a_2.g(a, "a")
    o5.a_2.g(b, "b")
    // gcd(0, b) is b, and gcd(0, 0) is 0.
    if (a == 0L) return b
    if (b == 0L) return a
    // Remove the factors of two; the shared ones are restored at the end.
    val aTwos = java.lang.Long.numberOfTrailingZeros(a)
    var u = a shr aTwos
    val bTwos = java.lang.Long.numberOfTrailingZeros(b)
    var v = b shr bTwos
    while (u != v) {
        val delta = u - v
        // delta when negative, else 0
        val minDeltaOrZero = delta and (delta shr 63)
        // u becomes the absolute difference and v becomes the smaller of the two values. For 9 and
        // 15: delta is -6, so u becomes 6 and v becomes 9. After the shift below, u is 3.
        u = delta - minDeltaOrZero - minDeltaOrZero
        v += minDeltaOrZero
        // u and v stay odd. The difference of two odd values is even and non-zero, so shifting out
        // its trailing zeros keeps u odd.
        u = u shr java.lang.Long.numberOfTrailingZeros(u)
    }
    // The shift restores only the factors of two that both inputs share. For 12 and 18, the loop
    // ends at 3, and 3 shl 1 gives 6.
    return u shl Math.min(aTwos, bTwos)
}

/**
 * Returns the orientation reported by the first parser that recognises the stream, or -1.
 *
 * @param byteArrayPool pool used when the stream has to be wrapped to support mark/reset.
 */
@Throws(IOException::class)
fun ArrayList<R3.d_2>.getImageOrientation(
        imageStream: InputStream?,
        byteArrayPool: U3.f_2
): Int {
    imageStream ?: return -1
    var result = -1
    val type =
            if (!imageStream.markSupported()) {
                a4.x_2(imageStream, byteArrayPool)
            } else {
                imageStream
            }
    // Each parser reads from the start of the stream, at most 5 MB.
    type.mark(5 * 1024 * 1024)
    for (parser in this) {
        result = try {
            parser.c(type, byteArrayPool)
        } finally {
            // The stream is reset after every parser, even one that throws, so the next parser
            // starts at the first byte.
            type.reset()
        }
        // The first parser that returns something other than -1 wins, and later parsers are not
        // asked.
        if (result != -1) break
    }
    return result
}


@Throws(IOException::class)
fun ArrayList<R3.d_2>.getImageType(
        imageStream: InputStream?,
        byteArrayPool: U3.f_2
): `ImageHeaderParser$ImageType` {
    if (imageStream == null) return `ImageHeaderParser$ImageType`.UNKNOWN
    val type =
            if (!imageStream.markSupported()) {
                a4.x_2(imageStream, byteArrayPool)
            } else {
                imageStream
            }

    // Each parser reads from the start of the stream, at most 5 MB.
    type.mark(5 * 1024 * 1024)
    var result = `ImageHeaderParser$ImageType`.UNKNOWN
    for (parser in this) {
        result = try {
            parser.d(type)
        } finally {
            type.reset()
        }
        if (result != `ImageHeaderParser$ImageType`.UNKNOWN) break
    }
    return result
}


@Throws(IOException::class)
fun ArrayList<R3.d_2>.getImageTypeFromBuffer(
        buffer: ByteBuffer?
): `ImageHeaderParser$ImageType` {
    buffer ?: return `ImageHeaderParser$ImageType`.UNKNOWN
    var result = `ImageHeaderParser$ImageType`.UNKNOWN
    for (parser in this) {
        result = try {
            parser.a(buffer)
        } finally {
            // The position is reset to 0, not to wherever the buffer was before the call.
            buffer.position(0)
        }
        if (result != `ImageHeaderParser$ImageType`.UNKNOWN) break
    }
    return result
}

