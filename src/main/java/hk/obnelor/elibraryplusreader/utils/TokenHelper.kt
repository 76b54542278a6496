/*
 * Builds a signed token from the user and book values held by ELibraryReader, and caches it.
 * generateNewToken joins a prefix, an expiry time in seconds and a JSON payload with pipes. It
 * Base64-encodes that string and appends, after a dot, a SHA-256 hex digest of the same string
 * followed by the secret key. getToken keeps returning the cached token until its recorded expiry
 * time has passed.
 */
package hk.obnelor.elibraryplusreader.utils

import android.util.Base64
import hk.obnelor.elibraryplusreader.ELibraryReader
import org.json.JSONObject
import logging.AppLogger
import java.security.MessageDigest

class TokenHelper {
    private val secretKey get() = ELibraryReader.secretKey
    private val eClassUserId get() = "${ELibraryReader.eClassUserId}"
    private val clientCode get() = ELibraryReader.clientCode
    private val engName get() = ELibraryReader.englishName
    private val chiName get() = ELibraryReader.chineseName
    private val lang get() = ELibraryReader.language
    private val userId get() = ELibraryReader.userId
    private val bookId get() = ELibraryReader.bookId

    private var token: String? = null
    private var tokenExpiryTime: Long = 0
    private val PREFIX = "ebook"

    fun generateNewToken(): String {
        try {
            val obj = JSONObject().apply {
                put("client_code", clientCode)
                put("user_id", userId)
                put("eclass_user_id", eClassUserId)
                put("eng_name", engName)
                put("chi_name", chiName)
                put("lang", lang)
                // book_id is left out of the payload when bookId is zero or negative.
                if (bookId > 0) {
                    put("book_id", bookId)
                }
            }

            // The expiry is in epoch seconds, 1740 seconds (29 minutes) ahead, so a current time
            // of 1000 s gives 2740. tokenExpiryTime holds the same moment in milliseconds so that
            // getToken can compare it with currentTimeMillis.
            val xp = System.currentTimeMillis() / 1000 + 29 * 60
            tokenExpiryTime = xp * 1000

            val s = String.format("%s|%d|%s", PREFIX, xp, obj.toString())

            val b64 = Base64.encodeToString(s.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

            // Signature: SHA-256 hex of the payload followed by the secret key
            val complete = "$s|$secretKey"
            val digest = MessageDigest.getInstance("SHA-256").digest(complete.toByteArray(Charsets.UTF_8))
            val hex = StringBuilder()
            digest.forEach { i ->
                val h = Integer.toHexString(i.toInt() and 0xff)
                // Pads single-digit values so that each byte yields two hex characters (0x0a
                // becomes "0a"), and the digest is always 64 characters.
                if (h.length == 1) hex.append('0')
                hex.append(h)
            }

            return "$b64.$hex"
        } catch (e: Exception) {
            throw RuntimeException("Token generation failed", e)
        }
    }

    fun getToken(): String {
        // Generate new token if none exists, or current token is expired
        if (token == null || tokenExpiryTime < System.currentTimeMillis()) {
            token = generateNewToken()
        }
        AppLogger.instance.log("Generated token")
        return token!!
    }
}
