/*
 * Supports reading packaged content by normalizing relative resource paths, decrypting an AES-CBC
 * file whose first 16 bytes are the IV, deleting files, and mapping paths or URLs to MIME types or
 * a media check. The object keeps no mutable state; decryptFile moves to the IO dispatcher,
 * streams the ciphertext through a Cipher in fixed chunks, and returns the output file only after
 * all streams are closed.
 */
package hk.obnelor.elibraryplusreader.utils

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger

object FileHelper {
    /**
     * Shared size for both buffered streams and for the copy chunk in decryptFile.
     */
    private const val BUFFER_SIZE = 4096

    /**
     * The UTF-8 bytes of this string are the AES key; AES accepts only 16, 24 or 32-byte keys, so
     * any other byte length makes cipher.init throw.
     */
    val EBOOK_ENCRYPT_KEY = "EBOOK_ENCRYPT_KEY_PLACEHOLDER_32"
        .toByteArray(Charsets.UTF_8)

    fun cleanupPath(path: String): String {
        return path.replace("OEBPS/[^/]+/\\.\\./".toRegex(), "")
            .replace("^\\./".toRegex(), "")
            .replace("\\.\\./Images/".toRegex(), "Images/")
            .replace("\\.\\./Audio/".toRegex(), "Audio/")
            .replace("\\.\\./External/".toRegex(), "External/")
            .replace("""file:///""".toRegex(), "")
            .trim()
    }

    suspend fun decryptFile(inputFile: File, outputFile: File): File = withContext(Dispatchers.IO) {
        AppLogger.log("[DECRYPT] Starting decryption: input=${inputFile.absolutePath}, output=${outputFile.absolutePath}")

        val secretKey = SecretKeySpec(EBOOK_ENCRYPT_KEY, "AES")

        BufferedInputStream(inputFile.inputStream(), BUFFER_SIZE).use { inputStream ->
            // The first 16 bytes of the file hold the IV
            val iv = ByteArray(16)
            // Reading the IV advances the shared stream, so the CipherInputStream below decrypts
            // only from byte 16 onward.
            val ivBytesRead = inputStream.read(iv)
            AppLogger.log("[DECRYPT] Read IV bytes: $ivBytesRead, IV: ${iv.joinToString(",")}")

            val cipher =
                Cipher.getInstance("AES/CBC/PKCS5Padding")
            // PKCS5 padding is removed at the end, so a 48-byte file (16 IV plus 32 ciphertext)
            // yields at most 31 plaintext bytes.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(iv))

            // outputStream() truncates any existing file; the inner use block closes the cipher
            // stream, and with it the input, before the output is closed.
            BufferedOutputStream(outputFile.outputStream(), BUFFER_SIZE).use { outputStream ->
                CipherInputStream(inputStream, cipher).use { cipherInputStream ->
                    val buffer = ByteArray(BUFFER_SIZE)
                    var totalBytes = 0L
                    var read: Int
                    while (cipherInputStream.read(buffer).also { read = it } != -1) {
                        outputStream.write(buffer, 0, read)
                        totalBytes += read
                    }
                    outputStream.flush()
                    AppLogger.log("[DECRYPT] Finished writing decrypted data, total bytes: $totalBytes")
                }
            }
        }
        AppLogger.log("[DECRYPT] Decryption complete: output=${outputFile.absolutePath}")
        outputFile
    }

    /**
     * A missing file is a no-op; the log line follows the delete attempt whatever delete()
     * returns.
     */
    fun deleteFileIfExists(file: File) {
        if (file.exists()) {
            file.delete()
            AppLogger.log("[DECRYPT] File Deleted in ${file.absolutePath}")
        }
    }

    fun getMimeTypeFromPath(path: String?): String {
        return when {
            path?.endsWith(".png", ignoreCase = true) == true -> "image/png"
            path?.endsWith(".jpg", ignoreCase = true) == true || path?.endsWith(
                ".jpeg",
                ignoreCase = true
            ) == true -> "image/jpeg"

            path?.endsWith(".gif", ignoreCase = true) == true -> "image/gif"
            path?.endsWith(".svg", ignoreCase = true) == true -> "image/svg+xml"
            path?.endsWith(".webp", ignoreCase = true) == true -> "image/webp"
            // Audio formats
            path?.endsWith(".mp3", ignoreCase = true) == true -> "audio/mpeg"
            path?.endsWith(".wav", ignoreCase = true) == true -> "audio/wav"
            path?.endsWith(".ogg", ignoreCase = true) == true -> "audio/ogg"
            path?.endsWith(".m4a", ignoreCase = true) == true -> "audio/mp4"
            path?.endsWith(".aac", ignoreCase = true) == true -> "audio/aac"
            // Document formats
            path?.endsWith(".pdf", ignoreCase = true) == true -> "application/pdf"
            path?.endsWith(".doc", ignoreCase = true) == true -> "application/msword"
            path?.endsWith(".docx", ignoreCase = true) == true -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
            path?.endsWith(".xls", ignoreCase = true) == true -> "application/vnd.ms-excel"
            path?.endsWith(".xlsx", ignoreCase = true) == true -> "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
            path?.endsWith(".ppt", ignoreCase = true) == true -> "application/vnd.ms-powerpoint"
            path?.endsWith(".pptx", ignoreCase = true) == true -> "application/vnd.openxmlformats-officedocument.presentationml.presentation"
            // Path-based fallbacks
            path?.startsWith("audio/", ignoreCase = true) == true -> "audio/*"
            path?.startsWith("image/", ignoreCase = true) == true -> "image/*"
            path?.startsWith("external/", ignoreCase = true) == true -> "application/*"
            else -> "*/*"
        }
    }

    /**
     * Uses contains rather than endsWith, so an extension anywhere in the URL counts: 'a.png?v=2'
     * matches, as does any URL with '.pdf' inside a longer word.
     */
    fun isMediaRequest(url: String): Boolean {
        return (url.contains(".png", ignoreCase = true) ||
                url.contains(".jpg", ignoreCase = true) ||
                url.contains(".jpeg", ignoreCase = true) ||
                url.contains(".gif", ignoreCase = true) ||
                url.contains(".svg", ignoreCase = true) ||
                url.contains(".webp", ignoreCase = true) ||
                url.contains(".mp3", ignoreCase = true) ||
                url.contains(".wav", ignoreCase = true) ||
                url.contains(".ogg", ignoreCase = true) ||
                url.contains(".m4a", ignoreCase = true) ||
                url.contains(".aac", ignoreCase = true) ||
                url.contains(".pdf", ignoreCase = true) ||
                url.contains(".doc", ignoreCase = true) ||
                url.contains(".docx", ignoreCase = true) ||
                url.contains(".xls", ignoreCase = true) ||
                url.contains(".xlsx", ignoreCase = true) ||
                url.contains(".ppt", ignoreCase = true) ||
                url.contains(".pptx", ignoreCase = true))
    }
}
