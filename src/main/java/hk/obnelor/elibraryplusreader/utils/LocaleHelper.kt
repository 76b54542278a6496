package hk.obnelor.elibraryplusreader.utils

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import logging.AppLogger
import java.util.Locale

object LocaleHelper {
    
    /**
     * Get the current locale for language detection by checking the system configuration
     */
    fun getCurrentLocale(context: Context): Locale {
        // The first entry of the configuration's locale list is the user's highest-priority
        // locale.
        return context.resources.configuration.locales[0]
    }
    
    /**
     * Get display name for language code
     * @param language Language code (e.g., "en", "zh-Hant")
     * @return Human-readable language name (e.g., "English", "繁體中文")
     */
    fun getLanguageDisplayName(language: String): String {
        // Each language name is rendered in that language itself, so "en" gives "English" whatever
        // the current locale is.
        val locale = parseLocale(language)
        return locale.getDisplayName(locale)
    }
    
    /**
     * Parse language code string to Locale
     * Supports formats: "en", "zh_HK", "zh-Hans", "zh-Hant"
     */
    fun parseLocale(language: String): Locale {
        // Handle Android-style locale codes
        val normalizedLanguage = when (language.lowercase()) {
            "chi" -> "zh_HK" // Chinese default to HK
            "eng" -> "en"
            else -> language
        }
        
        return when {
            normalizedLanguage.isEmpty() -> Locale.getDefault()
            normalizedLanguage.contains("-") || normalizedLanguage.contains("_") -> {
                // A code with both separators is split on "-" only.
                val parts = normalizedLanguage.split(if (normalizedLanguage.contains("-")) "-" else "_")
                when (parts.size) {
                    // Two parts are read as language and region, e.g. "zh_HK" gives zh, HK,
                    // or as language and script when the second part is four letters, e.g. "zh-Hant".
                    2 -> if (parts[1].length == 4 && parts[1].all { it in 'A'..'Z' || it in 'a'..'z' }) {
                        Locale.Builder()
                            .setLanguage(parts[0].lowercase())
                            .setScript(parts[1])
                            .build()
                    } else {
                        Locale(parts[0].lowercase(), parts[1].uppercase())
                    }
                    // Three parts are read as language, script and region, e.g. "zh-Hant-HK".
                    // Locale.Builder throws IllformedLocaleException if a part is not well-formed.
                    3 -> Locale.Builder()
                        .setLanguage(parts[0].lowercase())
                        .setScript(parts[1])
                        .setRegion(parts[2].uppercase())
                        .build()
                    else -> {
                        AppLogger.w("[LocaleHelper] Unexpected locale format: $normalizedLanguage, using as language code only")
                        Locale(normalizedLanguage.lowercase())
                    }
                }
            }
            else -> {
                AppLogger.d("[LocaleHelper] Using language code: ${normalizedLanguage.lowercase()}")
                Locale(normalizedLanguage.lowercase())
            }
        }
    }
    
    /**
     * Wrap the context with the specified locale
     */
    @Suppress("DEPRECATION")
    fun wrapContext(context: Context, language: String?): Context {
        // A null or empty language leaves both the context and the process default locale
        // unchanged.
        if (language.isNullOrEmpty()) {
            AppLogger.d("[LocaleHelper] Language is null or empty, using system default")
            return context
        }

        val locale = parseLocale(language)

        AppLogger.d("[LocaleHelper] Wrapping context with locale: ${locale.toLanguageTag()}")

        val configuration = Configuration(context.resources.configuration)
        val localeList = LocaleList(locale)
        // This changes the process-wide default, so later Locale.getDefault() calls, including
        // parseLocale's empty-code fallback, see this locale.
        LocaleList.setDefault(localeList)
        configuration.setLocale(locale)
        configuration.setLocales(localeList)
        // From API 25 the wrapped context is a new object, so callers must use the return value.
        // Below that, the shared resources are updated in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            return context.createConfigurationContext(configuration)
        } else {
            context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
            return context
        }
    }
}
