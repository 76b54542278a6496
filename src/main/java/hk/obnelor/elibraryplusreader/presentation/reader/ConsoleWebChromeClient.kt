/*
 * Forwards WebView JavaScript console messages to AppLogger at a level picked from each message's
 * severity.
 */
package hk.obnelor.elibraryplusreader.presentation.reader

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import logging.AppLogger

class ConsoleWebChromeClient : WebChromeClient() {
    override fun onConsoleMessage(message: ConsoleMessage): Boolean {
        val prefix = "WebView Console (${message.sourceId()}:${message.lineNumber()}): "
        val messageText = "$prefix${message.message()}"

        when (message.messageLevel()) {
            ConsoleMessage.MessageLevel.ERROR -> AppLogger.e(messageText)
            // Every other level falls back to debug.
            ConsoleMessage.MessageLevel.WARNING -> AppLogger.w(messageText)
            else -> AppLogger.d(messageText)
        }
        // Returning true marks the message as handled by this client.
        return true
    }
}
