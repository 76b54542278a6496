/*
 * Delivers a result from a Runnable. run casts the socket field of the target
 * GroupMessageSocketClient to ProfileInstaller.DiagnosticsCallback and calls
 * onResultReceived(index, payload). A mismatched type throws ClassCastException.
 */
package app.reader

import android.content.Intent
import android.content.IntentSender
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.profileinstaller.ProfileInstaller
import app.groupmessage.GroupMessageSocketClient
import java.io.Serializable
import java.util.concurrent.CopyOnWriteArraySet

/**
 * kind picks the branch in run(). The secondary constructor fixes kind to 0.
 */
class ReaderTask(
    private val target: Any?,
    private val payload: Any?,
    private val index: Int,
    private val kind: Int
) : Runnable {
    /**
     * The argument order differs from the primary constructor: args becomes payload and eventId
     * becomes index.
     */
    constructor(socket: GroupMessageSocketClient, eventId: Int, args: Serializable) : this(
        socket,
        args,
        eventId,
        0
    )

    override fun run() {
        when (kind) {
            0 -> {
                val socket = target as GroupMessageSocketClient
                val listener = socket.socket as ProfileInstaller.DiagnosticsCallback
                val args = payload as Serializable
                listener.onResultReceived(index, args)
            }
        }
    }
}
