/*
 * Serializes a map to JSON, encrypts it with RSA under the Base64 public key in publicKey, and
 * returns the ciphertext as Base64, or null when any step fails. The publicKey field must be set
 * before encryptPayload is called.
 */
package app.crypto

import android.util.Base64
import java.io.UnsupportedEncodingException
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.HashMap
import javax.crypto.Cipher
import org.json.JSONObject

class RsaEncryptor {

    /**
     * Expected to hold a Base64 (no-wrap) encoding of an X.509 SubjectPublicKeyInfo RSA key.
     */
    var publicKey: String? = null

    fun encryptPayload(map: HashMap<String, *>): String? {
        val jsonObject = JSONObject()
        for (key in map.keys) {
            try {
                jsonObject.put(key, map[key])
            } catch (e: Exception) {
                // Entries that JSONObject rejects are skipped.
            }
        }

        val jsonString = jsonObject.toString()
        val byteJsonString: ByteArray
        try {
            byteJsonString = jsonString.toByteArray(charset("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            return null
        }

        var publicKey: PublicKey? = null

        try {
            val pubKeyBytes = Base64.decode(this.publicKey, Base64.NO_WRAP)
            val pubKeySpec = X509EncodedKeySpec(pubKeyBytes)
            val keyFactory = KeyFactory.getInstance("RSA")
            // If decoding or parsing fails, the local publicKey stays null. cipher.init then
            // throws, encryptedByteArray stays null, and the method returns null.
            publicKey = keyFactory.generatePublic(pubKeySpec)
        } catch (e: Exception) {
        }

        try {
            val prikeyByte = Base64.decode(null as String?, Base64.NO_WRAP)
            val priPKCS8 = PKCS8EncodedKeySpec(prikeyByte)
            val keyf = KeyFactory.getInstance("RSA")
            keyf.generatePrivate(priPKCS8)
        } catch (e: Exception) {
        }

        var encryptedByteArray: ByteArray? = null

        // encrypt with publicKey
        try {
            try {
                // The whole JSON is encrypted as a single OAEP block, so its size is capped. With
                // a 2048-bit key and SHA-1, the cap is 256 - 2*20 - 2 = 214 bytes; doFinal throws
                // on anything longer, and the result is null.
                val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding")
                cipher.init(Cipher.ENCRYPT_MODE, publicKey)
                encryptedByteArray = cipher.doFinal(byteJsonString)
            } catch (e: Exception) {
            }

            // Base64.DEFAULT inserts a line break every 76 output characters.
            val encryptedJsonString = Base64.encodeToString(encryptedByteArray ?: return null, Base64.DEFAULT)
            return encryptedJsonString

        } catch (e: UnsupportedEncodingException) {
        }

        return null
    }

    fun logError(exception: Exception, message: String) {
        // No-op.
    }

    fun log(message: String) {
        // No-op.
    }
}
