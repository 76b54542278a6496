/*
 * Wraps an Android TextToSpeech engine that is bound to the single engine package in
 * googleTtsPackageName, and gates every public call through withTTS on ttsAvailable. init first
 * checks that the package exposes a TTS service and then creates the engine. Engine setup finishes
 * later in onTtsInit, which looks up two voices by name and registers utteranceProgressListener;
 * only then does isInitialized become true. speak picks one of the two voices by whether the text
 * contains CJK code points, and progress events go to a weakly held OnTtsSpeakingListener.
 * Synthesized temp WAV files are matched back to their utterance id in onDone, their duration is
 * read, and the file is deleted.
 */
package hk.obnelor.elibraryplusreader.utils

import hk.obnelor.elibraryplusreader.ELibraryReader
import logging.AppLogger

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.TextToSpeech.OnInitListener
import android.speech.tts.UtteranceProgressListener
import android.speech.tts.Voice

import java.io.File
import java.io.FileFilter
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * context supplies both the engine's constructor argument and the cacheDir that temp audio is
 * written to and read from.
 */
class TTSHelper(private val context: Context) {

    /**
     * True only after init has created the engine, and reset by deinit; withTTS returns null for
     * every gated call while it is false.
     */
    private var ttsAvailable = false

    /**
     * Held weakly so this helper does not keep the listener alive; once it is collected, every
     * callback becomes a no-op through get() returning null.
     */
    private var listener: WeakReference<OnTtsSpeakingListener>? = null

    lateinit var tts: TextToSpeech
    /**
     * Set only by a successful onTtsInit that found both voices while ttsAvailable was still true;
     * speak and getAudioDuration do nothing until then, which keeps them from reading the lateinit
     * voices too early.
     */
    private var isInitialized: Boolean = false

    private lateinit var chineseVoice: Voice

    private lateinit var englishVoice: Voice

    /**
     * Utterance id of the most recent synthesis request; each new request overwrites it, so onDone
     * reads the duration only for the latest one.
     */
    private var requestedAudioLength = ""

    /**
     * Returns null when TTS is unavailable, when the engine reports no voice list, or when no
     * voice has exactly this name.
     */
    fun getVoice(name: String): Voice? {
        return withTTS { tts.voices?.firstOrNull { it.name == name } }
    }

    /**
     * Returning true only means the engine object exists; it becomes usable after the asynchronous
     * onTtsInit callback, so callers must wait for that before calling speak.
     */
    fun init(): Boolean {
        if (!isTTSProviderAvailable(ELibraryReader.applicationContext,
                googleTtsPackageName)
        ) {
            ttsAvailable = false
            return false
        }
        tts = TextToSpeech(context, onTtsInit, googleTtsPackageName)
        ttsAvailable = true
        return true
    }

    /**
     * Any early return here (init failure or either voice missing) leaves isInitialized false and
     * no progress listener registered.
     */
    val onTtsInit =
        OnInitListener { status ->
            if (status != TextToSpeech.SUCCESS) return@OnInitListener

            chineseVoice = getVoice("cmn-cn-x-ccc-local") ?: return@OnInitListener
            englishVoice = getVoice("en-us-x-tpd-local") ?: return@OnInitListener

            // If deinit ran before this callback arrived, ttsAvailable is false and the helper
            // stays uninitialized.
            if (ttsAvailable) {
                tts.setOnUtteranceProgressListener(utteranceProgressListener)
                isInitialized = true
            }
            AppLogger.debug("TTS initialized successfully")
        }

    /**
     * The id goes into the file suffix so getDurationFromTempFile can find the file by name: the
     * id "length_utterance_1000" gives a file such as
     * "tts_temp_audio<random>_length_utterance_1000.wav". The method returns the engine's SUCCESS
     * or ERROR code for queuing.
     */
    private fun synthesizeToTempFile(text: String): Int {
        requestedAudioLength = "length_utterance_${System.currentTimeMillis()}"
        val tempFile = File.createTempFile("tts_temp_audio", "_$requestedAudioLength.wav", context.cacheDir)
        val params = Bundle()
        params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, requestedAudioLength) // Unique ID for tracking

        return tts.synthesizeToFile(text, params, tempFile, requestedAudioLength)
    }

    /**
     * Only starts synthesis, and only when TTS is available and initialized; the duration is read
     * later in onDone when the synthesis finishes.
     */
    fun getAudioDuration(text: String, callback: (Int) -> Unit) {
        withTTS { if (isInitialized) synthesizeToTempFile(text) }
    }
    /**
     * Written by speak just before speaking and reported in every onTtsStarted, including starts
     * of synthesis utterances.
     */
    var isFirstPage: Boolean? = null

    val utteranceProgressListener = object : UtteranceProgressListener() {
        override fun onStart(utteranceId: String?) {
            listener?.get()?.onTtsStarted(isFirstPage)
        }

        // onTtsStopped fires for every finished utterance, synthesis included; spoken utterances
        // use a "tts_" id that never matches requestedAudioLength.
        override fun onDone(utteranceId: String?) {
            listener?.get()?.onTtsStopped()
            if (utteranceId == requestedAudioLength)
                getDurationFromTempFile(utteranceId)
        }

        override fun onError(utteranceId: String?) {
            listener?.get()?.onTtsStopped()
        }

        override fun onRangeStart(utteranceId: String?, start: Int, end: Int, frame: Int) {
            super.onRangeStart(utteranceId, start, end, frame)
        }

        // Reached when stop() or a QUEUE_FLUSH interrupts an utterance in progress.
        override fun onStop(utteranceId: String?, interrupted: Boolean) {
            AppLogger.debug("[TTS] Stopped with utteranceId: $utteranceId, interrupted: $interrupted")
            listener?.get()?.onTtsStopped()
        }
    }

    /**
     * Takes the first cacheDir file that matches both the temp prefix and the "_<id>.wav" suffix;
     * a null result from listFiles is handled by the ?. in firstOrNull.
     */
    private fun getDurationFromTempFile(utteranceId: String?) {
        val context = context
        val tempFile = File(context.cacheDir.path).listFiles(
            object : FileFilter {
                override fun accept(pathname: File): Boolean {
                    return isTempAudioFile(pathname) && pathname.name.endsWith("_$utteranceId.wav")
                }
            }
        )
        val targetFile = tempFile?.firstOrNull()

        if (targetFile == null || !targetFile.exists()) {} else {
            try {
                // METADATA_KEY_DURATION is a string of milliseconds, and toLongOrNull turns a
                // non-numeric value into null. Because delete sits inside the try, a failure in
                // setDataSource or extraction prints the trace and leaves the file in place.
                val retriever = MediaMetadataRetriever()
                retriever.setDataSource(targetFile.absolutePath)
                val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                retriever.release()
                val duration = durationStr?.let { it.toLongOrNull() }

                targetFile.delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun isTempAudioFile(file: File): Boolean {
        return file.name.startsWith("tts_temp_audio") && file.name.endsWith(".wav")
    }
    
    /**
     * True if any index holds a code point in the listed ranges. For a supplementary character,
     * the high-surrogate index yields the full code point, so it is still caught. For example,
     * "abc中" hits 0x4E2D at index 3 and returns true; "hello" is false and gets englishVoice.
     */
    private fun isChinese(text: String): Boolean {
        return text.indices.any { i ->
            val code = text.codePointAt(i)
            code in 0x4E00..0x9FFF || // Common Chinese characters
                    code in 0x3400..0x4DBF || // Chinese Extension A
                    code in 0x20000..0x2A6DF || // Extension B
                    code in 0x2A700..0x2B73F || // Extension C
                    code in 0x2B740..0x2B81F || // Extension D
                    code in 0x2B820..0x2CEAF || // Extension E
                    code in 0x2CEB0..0x2EBEF    // Extension F
        }
    }

    /**
     * Blank text or an uninitialized engine only logs a warning; otherwise current speech is
     * stopped and QUEUE_FLUSH also drops anything still queued.
     */
    fun speak(text: String,isFirstPage:Boolean? = null) {
        withTTS {
            if (!isInitialized) {
                AppLogger.warn("Uninitialized")
                return@withTTS
            }
            if (text.isBlank()) {
                AppLogger.warn("Empty text to speak")
                return@withTTS
            }
            this.isFirstPage=isFirstPage
            if (tts.isSpeaking) {
                AppLogger.debug("[TTS] Already speaking, stopping current speech")
                tts.stop()
            }

            val voice = if (isChinese(text)) chineseVoice else englishVoice

            tts.apply {
                setVoice(voice)
                speak(
                    text,
                    TextToSpeech.QUEUE_FLUSH,
                    null,
                    "tts_${System.currentTimeMillis()}"
                )
            }
            AppLogger.debug("[TTS] Speaking: $text")
        }
    }

    fun stop() {
        withTTS {
            if (tts.isSpeaking) {
                tts.stop()
                AppLogger.debug("[TTS] Stopped")
            }
        }
    }

    /**
     * Reports false when TTS is unavailable rather than touching the engine.
     */
    fun isSpeaking(): Boolean {
        return withTTS { tts.isSpeaking } ?: false
    }

    /**
     * Inline so each caller's lambda can use return@withTTS; a null result means either TTS is
     * unavailable or the action itself produced null.
     */
    private inline fun <T> withTTS(action: () -> T?): T? {
        if (!ttsAvailable) {
            AppLogger.warn("TTS not available")
            return null
        }
        return action()
    }

    fun isTTSAvailable(): Boolean {
        return ttsAvailable
    }

    /**
     * The ::tts check lets this run even when init never created an engine. Afterwards gated calls
     * log and return null until init creates a new engine.
     */
    fun deinit() {
        if (::tts.isInitialized) {
            if (tts.isSpeaking) {
                tts.stop()
            }
            tts.shutdown()
            isInitialized = false
        }
        listener = null
        ttsAvailable = false
    }

    /**
     * Ignored while TTS is unavailable, so it must be called after a successful init.
     */
    fun setOnTtsSpeakListener(listener: OnTtsSpeakingListener) {
        withTTS {
            this.listener = WeakReference(listener)
        }
    }

    interface OnTtsSpeakingListener {
        fun onTtsStarted(isFirstPage:Boolean?)

        fun onTtsStopped()
    }

    companion object {
        private const val googleTtsPackageName = "com.google.android.tts"
        private val cantoneseLocale = Locale("yue", "HK")
        private val cantoneseLocaleAlt = Locale("zh", "HK")


        /**
         * Static form of the check init performs, usable without an instance.
         */
        fun checkTTSAvailability(context: Context): Boolean {
            return isTTSProviderAvailable(context, googleTtsPackageName)
        }

        /**
         * Non-empty when some service in the given package answers the TTS service intent action.
         */
        fun isTTSProviderAvailable(context: Context, packageName: String): Boolean {
            val packageManager = context.packageManager
            val dummyIntent = Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE)
            dummyIntent.setPackage(packageName)
            val resolveInfos = packageManager.queryIntentServices(
                dummyIntent,
                PackageManager.GET_META_DATA
            )
            return resolveInfos.isNotEmpty()
        }

        /**
         * Lists one package name per matching service, so a package exposing several TTS services
         * appears more than once.
         */
        fun getAvailableTTSEngines(context: Context): List<String> {
            val packageManager = context.packageManager
            val intent = Intent("android.intent.action.TTS_SERVICE")
            val services = packageManager.queryIntentServices(intent, PackageManager.GET_META_DATA)
            return services.map { it.serviceInfo.packageName }
        }
    }

}
