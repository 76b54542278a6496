package hk.obnelor.elibraryplusreader.utils

import android.content.Context
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import kotlin.math.sin
import logging.AppLogger

/**
 * Builds a mono, 16-bit, 44.1 kHz WAV file of five one-second sine tones.
 */
object AudioTestHelper {
    private const val TAG = "AudioTestHelper"

    /**
     * Generates a 5-note C Major scale (C4, D4, E4, F4, G4) as a WAV file.
     * Each note lasts 1 second.
     *
     * @param context Application context
     * @param fileName Name for the generated file (without extension)
     * @return The absolute path of the generated file, or null if failed
     */
    fun generateTestAudioFile(
        context: Context,
        fileName: String = "test_audio"
    ): String? {
        // Any failure, including a failed file write, is logged and returned as a null path
        // instead of being thrown.
        try {
            val sampleRate = 44100
            
            // Frequencies for C4, D4, E4, F4, G4 (C Major Scale)
            val frequencies = doubleArrayOf(
                261.63, // C4
                293.66, // D4
                329.63, // E4
                349.23, // F4
                392.00  // G4
            )
            
            val noteDuration = 1.0 // seconds
            // Each note has 44100 samples, so five notes give 220500 samples and 441000 PCM bytes.
            val numSamplesPerNote = (sampleRate * noteDuration).toInt()
            val totalSamples = numSamplesPerNote * frequencies.size
            
            val samples = DoubleArray(totalSamples)
            for (i in frequencies.indices) {
                val freq = frequencies[i]
                val offset = i * numSamplesPerNote
                // t restarts at 0 for each note, so every note begins at zero phase.
                for (t in 0 until numSamplesPerNote) {
                    // Sine wave generator
                    samples[offset + t] = sin(2.0 * Math.PI * freq * t / sampleRate)
                }
            }
            
            // Convert double samples to 16-bit PCM shorts
            val pcmData = ByteArray(totalSamples * 2)
            for (i in 0 until totalSamples) {
                // sin stays within [-1, 1], so scaling by 32767 fits a signed 16-bit sample, and
                // the clamp only guards the range. toInt truncates toward zero, so 0.5 gives
                // 16383.
                val pcmValue = (samples[i] * 32767).toInt().coerceIn(-32768, 32767).toShort()
                // WAV PCM is little-endian: the low byte comes first, then the high byte.
                pcmData[i * 2] = (pcmValue.toInt() and 0xFF).toByte()
                pcmData[i * 2 + 1] = ((pcmValue.toInt() shr 8) and 0xFF).toByte()
            }
            
            val musicDir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC)
            val testFile = File(musicDir, "$fileName.wav")
            
            // Save PCM data as a proper standard WAV file
            saveAsWav(testFile, pcmData, sampleRate)
            
            AppLogger.info("[$TAG] Test audio file with 5 notes generated: ${testFile.absolutePath}")
            return testFile.absolutePath
            
        } catch (e: Exception) {
            AppLogger.error(e, "[$TAG] Failed to generate test audio file")
            return null
        }
    }

    private fun saveAsWav(file: File, pcmData: ByteArray, sampleRate: Int) {
        val channels = 1
        val bitsPerSample = 16
        // 44100 Hz × 1 channel × 2 bytes = 88200 bytes per second, and one frame is 2 bytes.
        val byteRate = sampleRate * channels * bitsPerSample / 8
        val blockAlign = channels * bitsPerSample / 8
        val dataSize = pcmData.size
        // The RIFF size excludes the 8-byte "RIFF" tag and size field, so the 44-byte header
        // counts as 36. Five notes give 36 + 441000 = 441036.
        val chunkSize = 36 + dataSize

        val header = ByteArray(44)
        
        // RIFF / WAVE header
        header[0] = 'R'.code.toByte(); header[1] = 'I'.code.toByte(); header[2] = 'F'.code.toByte(); header[3] = 'F'.code.toByte()
        // Every multi-byte header field is written little-endian, lowest byte first.
        header[4] = (chunkSize and 0xFF).toByte(); header[5] = ((chunkSize shr 8) and 0xFF).toByte()
        header[6] = ((chunkSize shr 16) and 0xFF).toByte(); header[7] = ((chunkSize shr 24) and 0xFF).toByte()
        header[8] = 'W'.code.toByte(); header[9] = 'A'.code.toByte(); header[10] = 'V'.code.toByte(); header[11] = 'E'.code.toByte()
        
        // fmt subchunk
        header[12] = 'f'.code.toByte(); header[13] = 'm'.code.toByte(); header[14] = 't'.code.toByte(); header[15] = ' '.code.toByte()
        header[16] = 16; header[17] = 0; header[18] = 0; header[19] = 0 // Subchunk1Size (16 for PCM)
        header[20] = 1; header[21] = 0 // AudioFormat (1 for PCM)
        header[22] = (channels and 0xFF).toByte(); header[23] = ((channels shr 8) and 0xFF).toByte()
        header[24] = (sampleRate and 0xFF).toByte(); header[25] = ((sampleRate shr 8) and 0xFF).toByte()
        header[26] = ((sampleRate shr 16) and 0xFF).toByte(); header[27] = ((sampleRate shr 24) and 0xFF).toByte()
        header[28] = (byteRate and 0xFF).toByte(); header[29] = ((byteRate shr 8) and 0xFF).toByte()
        header[30] = ((byteRate shr 16) and 0xFF).toByte(); header[31] = ((byteRate shr 24) and 0xFF).toByte()
        // blockAlign (2) and bitsPerSample (16) each fit in one byte, so their high bytes are 0.
        header[32] = blockAlign.toByte(); header[33] = 0
        header[34] = bitsPerSample.toByte(); header[35] = 0
        
        // data subchunk
        header[36] = 'd'.code.toByte(); header[37] = 'a'.code.toByte(); header[38] = 't'.code.toByte(); header[39] = 'a'.code.toByte()
        header[40] = (dataSize and 0xFF).toByte(); header[41] = ((dataSize shr 8) and 0xFF).toByte()
        header[42] = ((dataSize shr 16) and 0xFF).toByte(); header[43] = ((dataSize shr 24) and 0xFF).toByte()

        // The header must come before the samples. use closes the stream even if a write throws,
        // and the exception then reaches the caller's catch.
        FileOutputStream(file).use { fos ->
            fos.write(header)
            fos.write(pcmData)
        }
    }
}
