/*
 * Log verbosity levels, matched case-insensitively by name; null or unknown text gives null.
 */
package hk.obnelor.elibraryplusreader.di

import java.util.Locale

enum class LogLevel {
    NONE, BASIC, FULL;

    companion object {
        fun from(str: String?): LogLevel? {
            val upper = str?.uppercase(Locale.ROOT)
            return LogLevel.entries.find { it.name == upper }
        }
    }
}
