/*
 * Plays one local audio file at a time through a MediaPlayer and reports start, stop, error and
 * progress events to a weakly held listener. loadAndPlay checks the path, releases any earlier
 * player through stop, then prepares a new player asynchronously. The prepared callback marks the
 * player usable and starts playback and the progress loop on the main looper. The other controls
 * and getters check isMediaPlayerInitialized, so they do nothing, report an error or return 0
 * until preparation finishes. deinit ends playback and drops the handler and listener, and after
 * it loadAndPlay and play report an error.
 */
package hk.obnelor.elibraryplusreader.utils

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper

import java.io.File
import java.lang.ref.WeakReference

import timber.log.Timber

class AudioPlayerHelper {
    /**
     * May hold a player that is created but not yet prepared, so release paths check
     * ::mediaPlayer.isInitialized rather than the flag below.
     */
    private lateinit var mediaPlayer: MediaPlayer
    /**
     * Set together with isMediaPlayerInitialized only in the prepared callback, and cleared
     * together with it in stop.
     */
    private var currentFilePath: String? = null
    private var isMediaPlayerInitialized = false
    /**
     * Held weakly so the listener can be collected; once it is, events are dropped.
     */
    private var listener: WeakReference<OnAudioPlayerListener>? = null

    // Progress tracking
    private var progressHandler: Handler? = Handler(Looper.getMainLooper())
    /**
     * Kept so stopProgressUpdates can remove exactly the runnable that is currently scheduled.
     */
    private var progressRunnable: Runnable? = null
    /**
     * About 10 progress callbacks per second while playing.
     */
    private val progressUpdateInterval = 100L // 100ms

    /**
     * Cleared only by deinit, and nothing sets it back.
     */
    private var isInitialized = true

    /**
     * Echoed back in onAudioStarted; loadAndPlay sets it before validating the path, so a rejected
     * call still changes it.
     */
    var isFirstPage: Boolean = true

    init {
        Timber.d("[$TAG] AudioPlayer initialized successfully")
    }

    /**
     * onAudioStarted fires on every start, including resume; onAudioStopped fires on completion,
     * pause and stop alike.
     */
    interface OnAudioPlayerListener {
        fun onAudioStarted(isFirstPage: Boolean)
        fun onAudioStopped()
        fun onAudioError(error: String)
        fun onAudioProgress(currentPosition: Long, duration: Long) // Callback for progress updates
    }

    /**
     * Replaces any earlier listener.
     */
    fun setOnAudioPlayerListener(listener: OnAudioPlayerListener) {
        this.listener = WeakReference(listener)
    }

    /**
     * Load and play audio from file path in one step
     */
    fun loadAndPlay(filePath: String, isFirstPage: Boolean) {
        if (!isInitialized) {
            Timber.w("[$TAG] AudioPlayer not initialized")
            listener?.get()?.onAudioError("AudioPlayer not initialized")
            return
        }

        this.isFirstPage = isFirstPage

        if (filePath.isBlank()) {
            Timber.w("[$TAG] Empty file path")
            listener?.get()?.onAudioError("Empty file path")
            return
        }

        val file = File(filePath)
        if (!file.exists()) {
            Timber.w("[$TAG] File does not exist: $filePath")
            listener?.get()?.onAudioError("File does not exist: $filePath")
            return
        }

        try {
            // If already loaded the same file, just play
            if (currentFilePath == filePath && isMediaPlayerInitialized) {
                if (!mediaPlayer.isPlaying) {
                    play()
                }
                return
            }

            // Stop current playback
            stop()

            // A fresh player is needed because stop has released the old one.
            mediaPlayer = MediaPlayer()
            mediaPlayer.apply {
                setDataSource(filePath)
                // Returns before the file is ready; the prepared callback below finishes the load.
                prepareAsync()

                // Records the path and the flag first, so play, pause and the getters work from
                // this point on.
                setOnPreparedListener {
                    currentFilePath = filePath
                    isMediaPlayerInitialized = true

                    // Auto start playing
                    start()
                    listener?.get()?.onAudioStarted(isFirstPage)

                    // Start progress updates
                    startProgressUpdates()

                    Timber.d("[$TAG] Loaded and started playing: $filePath")
                }

                // Keeps the player and its flags, so a later loadAndPlay with the same path goes
                // through play() and starts again.
                setOnCompletionListener {
                    stopProgressUpdates()
                    listener?.get()?.onAudioStopped()
                    Timber.d("[$TAG] Playback completed: $filePath")
                }

                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                setOnErrorListener { _, what, extra ->
                    stopProgressUpdates()
                    val error = "MediaPlayer error: what=$what, extra=$extra"
                    Timber.e("[$TAG] $error")
                    listener?.get()?.onAudioError(error)
                    true
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "[$TAG] Failed to load and play audio: $filePath")
            // Releases only a player that never got prepared, for example when setDataSource
            // throws.
            if (!isMediaPlayerInitialized && ::mediaPlayer.isInitialized) mediaPlayer.release()
            listener?.get()?.onAudioError("Failed to load and play audio: ${e.message}")
        }
    }

    /**
     * Start playing the currently loaded audio
     */
    fun play() {
        if (!isInitialized) {
            Timber.w("[$TAG] AudioPlayer not initialized")
            listener?.get()?.onAudioError("AudioPlayer not initialized")
            return
        }

        try {
            // Before preparation finishes, including while prepareAsync is still running, this
            // reports "No audio loaded".
            if (isMediaPlayerInitialized) {
                if (!mediaPlayer.isPlaying) {
                    mediaPlayer.start()
                    startProgressUpdates()
                    listener?.get()?.onAudioStarted(isFirstPage)
                    Timber.d("[$TAG] Started playing: $currentFilePath")
                } else {
                    Timber.d("[$TAG] Audio already playing")
                }
            } else {
                Timber.w("[$TAG] No audio loaded")
                listener?.get()?.onAudioError("No audio loaded")
            }
        } catch (e: Exception) {
            Timber.e(e, "[$TAG] Failed to play audio")
            listener?.get()?.onAudioError("Failed to play audio: ${e.message}")
        }
    }

    /**
     * Pause the currently playing audio without stopping/resetting
     */
    fun pause() {
        try {
            // Does nothing when not playing, and reports onAudioStopped the same way stop does.
            if (isMediaPlayerInitialized && mediaPlayer.isPlaying) {
                mediaPlayer.pause()
                stopProgressUpdates()
                listener?.get()?.onAudioStopped()
                Timber.d("[$TAG] Audio paused")
            }
        } catch (e: Exception) {
            Timber.e(e, "[$TAG] Failed to pause audio")
            listener?.get()?.onAudioError("Failed to pause audio: ${e.message}")
        }
    }

    /**
     * Resume playing paused audio
     */
    fun resume() {
        try {
            // Unlike play, skips the isInitialized check and stays silent when nothing is loaded.
            if (isMediaPlayerInitialized && !mediaPlayer.isPlaying) {
                mediaPlayer.start()
                startProgressUpdates()
                listener?.get()?.onAudioStarted(isFirstPage)
                Timber.d("[$TAG] Audio resumed")
            }
        } catch (e: Exception) {
            Timber.e(e, "[$TAG] Failed to resume audio")
            listener?.get()?.onAudioError("Failed to resume audio: ${e.message}")
        }
    }

    /**
     * Stop playback and release media player
     */
    fun stop() {
        try {
            // A prepared player is stopped if playing, released and reported as stopped.
            if (isMediaPlayerInitialized) {
                if (mediaPlayer.isPlaying) {
                    mediaPlayer.stop()
                }
                mediaPlayer.release()
                stopProgressUpdates()
                listener?.get()?.onAudioStopped()
                Timber.d("[$TAG] Audio stopped")
            } else if (::mediaPlayer.isInitialized) {
                mediaPlayer.release()
            }
            // Clearing both makes every later control act as if nothing were loaded until the next
            // prepare.
            isMediaPlayerInitialized = false
            currentFilePath = null
        } catch (e: Exception) {
            Timber.e(e, "[$TAG] Failed to stop audio")
            listener?.get()?.onAudioError("Failed to stop audio: ${e.message}")
        }
    }

    /**
     * Check if audio is currently playing
     */
    fun isPlaying(): Boolean {
        return try {
            if (isMediaPlayerInitialized) mediaPlayer.isPlaying else false
        } catch (e: Exception) {
            Timber.e(e, "[$TAG] Failed to check if playing")
            false
        }
    }

    /**
     * True before the first prepare, while preparing and after stop.
     */
    fun isStopOrNotAudioInit(): Boolean = currentFilePath == null || !isMediaPlayerInitialized

    /**
     * Get current playback position in milliseconds
     */
    fun getCurrentPosition(): Long {
        return try {
            // Returns 0 until preparation finishes.
            if (isMediaPlayerInitialized) {
                mediaPlayer.currentPosition.toLong()
            } else {
                0L
            }
        } catch (e: Exception) {
            Timber.e(e, "[$TAG] Failed to get current position")
            0L
        }
    }

    /**
     * Get total duration of the audio in milliseconds
     */
    fun getDuration(): Long {
        return try {
            // Returns 0 until preparation finishes.
            if (isMediaPlayerInitialized) {
                mediaPlayer.duration.toLong()
            } else {
                0L
            }
        } catch (e: Exception) {
            Timber.e(e, "[$TAG] Failed to get duration")
            0L
        }
    }

    /**
     * Seek to a specific position in milliseconds
     */
    fun seekTo(position: Long) {
        try {
            // Does nothing when nothing is prepared.
            if (isMediaPlayerInitialized) {
                mediaPlayer.seekTo(position.toInt())
                Timber.d("[$TAG] Seeked to position: $position")
            }
        } catch (e: Exception) {
            Timber.e(e, "[$TAG] Failed to seek to position: $position")
            listener?.get()?.onAudioError("Failed to seek: ${e.message}")
        }
    }

    /**
     * Release all resources and cleanup
     */
    fun deinit() {
        // Runs stop while the listener is still set so onAudioStopped reaches it, then clears
        // anything still posted to the handler.
        stop()
        progressHandler?.removeCallbacksAndMessages(null)
        progressHandler = null
        listener = null
        // After this, loadAndPlay and play report errors; pause, resume and seekTo still run their
        // own checks.
        isInitialized = false
        Timber.d("[$TAG] AudioPlayer deinitialized")
    }

    // --- Progress tracking ---
    private fun startProgressUpdates() {
        // Cancels any earlier loop so only one runnable ticks at a time.
        stopProgressUpdates()
        progressRunnable = object : Runnable {
            override fun run() {
                // The loop ends itself: it posts the next tick only while playing, so a pause or
                // completion stops it even without removal.
                if (isMediaPlayerInitialized && mediaPlayer.isPlaying) {
                    val current = mediaPlayer.currentPosition.toLong()
                    val duration = mediaPlayer.duration.toLong()
                    listener?.get()?.onAudioProgress(current, duration)
                    progressHandler?.postDelayed(this, progressUpdateInterval)
                }
            }
        }
        // The first tick runs as soon as the main looper handles it; after deinit the handler is
        // null and nothing is posted.
        progressHandler?.post(progressRunnable!!)
    }

    private fun stopProgressUpdates() {
        progressRunnable?.let { progressHandler?.removeCallbacks(it) }
        progressRunnable = null
    }

    companion object {
        private const val TAG = "AudioPlayerHelper"
    }
}
