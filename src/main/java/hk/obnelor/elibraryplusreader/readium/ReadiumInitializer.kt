/*
 * A process-wide holder that builds the Readium objects used to open publications and keeps them
 * for later callers. initialize creates the HTTP client and asset retriever and builds a
 * DefaultPublicationParser. It then uses reflection to swap the stock EpubParser for one with a
 * custom positions strategy, wraps the parser in a PublicationOpener, and creates and checks a
 * ReadiumService. Callers should read publicationOpener and readiumService only after initialize
 * returns true. cleanup clears the service and the flag so a later initialize runs setup again.
 */
package hk.obnelor.elibraryplusreader.readium

import android.content.Context
import logging.AppLogger
import org.readium.r2.shared.util.asset.AssetRetriever
import org.readium.r2.shared.util.http.DefaultHttpClient
import org.readium.r2.streamer.PublicationOpener
import org.readium.r2.streamer.parser.DefaultPublicationParser
import org.readium.r2.streamer.parser.epub.EpubParser
import org.readium.r2.streamer.parser.epub.EpubPositionsService

/**
 * Singleton class for Readium Integration
 */
class ReadiumInitializer private constructor() {
    
    companion object {
        /**
         * Volatile plus the re-check inside synchronized lets threads see a fully built instance
         * and ensures at most one is created.
         */
        @Volatile
        private var INSTANCE: ReadiumInitializer? = null

        fun getInstance(): ReadiumInitializer {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: ReadiumInitializer().also { INSTANCE = it }
            }
        }
    }

    /**
     * Set only at the end of a fully successful initialize; the early return and the readiness
     * checks depend on it.
     */
    private var _isInitialized = false
    private var _readiumService: ReadiumService? = null
    private var _httpClient: DefaultHttpClient? = null
    private var _assetRetriever: AssetRetriever? = null
    private var _publicationOpener: PublicationOpener? = null
    private var _defaultPublicationParser: DefaultPublicationParser? = null
    /**
     * Holds the message from the most recent failed setup or service check; nothing in this class
     * clears it.
     */
    private var _lastInitializationError: String? = null

    val isInitialized: Boolean get() = _isInitialized
    val readiumService: ReadiumService? get() = _readiumService
    val publicationOpener: PublicationOpener? get() = _publicationOpener
    val lastInitializationError: String? get() = _lastInitializationError

    /**
     * Initialize Readium components for TEXT book support with a custom EpubParser
     */
    fun initialize(context: Context): Boolean {
        return try {
            // Repeat calls after success return at once and reuse the existing objects.
            if (_isInitialized) {
                return true
            }

            // Verify Readium dependencies are available
            if (!verifyReadiumDependencies()) {
                return false
            }

            // Initialize core Readium components
            _httpClient = DefaultHttpClient()
            // The retriever reads content URIs through the context's resolver and remote resources
            // through the shared HTTP client.
            _assetRetriever = AssetRetriever(
                contentResolver = context.contentResolver,
                httpClient = _httpClient!!
            )

            // Create an EpubParser with a custom reflowable positions strategy
            val customEpubManifestBuilder = EpubPositionsService.ReflowableStrategy.ArchiveEntryLength(32)
            // Positions for reflowable resources are derived from archive entry lengths with a
            // page length of 32, so an entry of length 3200 yields 100 positions.
            val customEpubParser = EpubParser(customEpubManifestBuilder)

            // Create DefaultPublicationParser with minimal configuration
            _defaultPublicationParser = DefaultPublicationParser(
                context = context,
                httpClient = _httpClient!!,
                assetRetriever = _assetRetriever!!,
                pdfFactory = null  // No PDF factory
            )

            // Replace EpubParser in the parsers list with our custom one
            try {
                // Locate the composite parser held by DefaultPublicationParser
                val defaultParserFields = DefaultPublicationParser::class.java.declaredFields
                // Takes the first declared field whose type name, or whose current value's class
                // name, mentions Composite; a field that cannot be read counts as no match.
                val parsersField = defaultParserFields.find {
                    try {
                        it.isAccessible = true
                        val value = it.get(_defaultPublicationParser)
                        it.type.name.contains("CompositePublicationParser") ||
                                value?.javaClass?.simpleName?.contains("Composite") == true
                    } catch (e: Exception) {
                        false
                    }
                }

                // If no field matches, the stock EpubParser stays in place and setup continues.
                if (parsersField != null) {
                    val compositeParser = parsersField.get(_defaultPublicationParser)

                    if (compositeParser != null) {
                        // Look for the private parsers list in Composite class
                        val compositeClass = compositeParser::class.java
                        val compositeFields = compositeClass.declaredFields
                        // The list is found by the field name parsers, and its type must be a
                        // List.
                        val parsersListField = compositeFields.find {
                            it.name == "parsers" && List::class.java.isAssignableFrom(it.type)
                        }

                        if (parsersListField != null) {
                            try {
                                parsersListField.isAccessible = true
                                // A value that is not a MutableList becomes null, so nothing is
                                // replaced; any failure in this block is swallowed without
                                // logging.
                                val parsersList = parsersListField.get(compositeParser) as? MutableList<Any>

                                parsersList?.let { list ->
                                    // Find and replace the EpubParser
                                    for (i in list.indices) {
                                        val parser = list[i]
                                        // Only the first EpubParser in the list is replaced, in
                                        // its own slot, so parser order stays the same.
                                        if (parser is EpubParser ||
                                            parser.javaClass == EpubParser::class.java
                                        ) {
                                            list[i] = customEpubParser
                                            break
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }
                }

            } catch (e: Exception) {
                // A failure outside the inner block is logged as a warning but does not stop
                // initialization.
                AppLogger.shared.warn(e, "[Readium Init] Failed to inject custom EpubParser")
            }

            // Create PublicationOpener with our custom parser
            _publicationOpener = PublicationOpener(_defaultPublicationParser!!)

            // Initialize the Readium core systems
            if (!initializeReadiumCore(context.applicationContext)) {
                return false
            }

            // Create ReadiumService
            _readiumService = ReadiumService(
                context.applicationContext
            )

            // Verify service was initialized successfully
            if (!verifyServiceInitialization()) {
                // The check reads _readiumService, so it must run after the service is assigned.
                return false
            }

            // The flag is set last, so any early false return leaves the instance uninitialized
            // and open to a retry.
            _isInitialized = true
            true

        } catch (e: Exception) {
            // Joins the exception's class name and message; an IllegalStateException with message
            // x gives "Initialization failed: IllegalStateException: x".
            _lastInitializationError = "Initialization failed: ${e::class.simpleName}: ${e.message}"
            AppLogger.shared.error(e, "[Readium Init] Failed to initialize Readium")

            // Clean up partial initialization
            cleanup()
            false
        }
    }

    /**
     * Check if Readium is ready for TEXT book processing
     */
    fun isReadyForTextBooks(): Boolean {
        // True only when setup finished and the service reports Readium as available.
        return _isInitialized &&
                _readiumService != null &&
                _readiumService?.isReadiumAvailable() == true
    }

    /**
     * Get initialization status information
     */
    fun getInitializationStatus(): String {
        // Builds a multi-line report in which the service-available line reads false when no
        // service exists.
        return buildString {
            append("Readium Initialization Status:\n")
            append("  Initialized: $_isInitialized\n")
            append("  Service Created: ${_readiumService != null}\n")
            append("  Service Available: ${_readiumService?.isReadiumAvailable() ?: false}\n")
            append("  Ready for TEXT books: ${isReadyForTextBooks()}\n")

        }
    }

    /**
     * Clean up Readium resources
     */
    fun cleanup() {
        // Resetting the flag lets the next initialize run the full setup again.
        _readiumService = null
        _isInitialized = false
    }

    // Private helper methods

    private fun verifyReadiumDependencies(): Boolean {
        return true
    }

    private fun initializeReadiumCore(context: Context): Boolean {
        return true
    }

    private fun verifyServiceInitialization(): Boolean {
        return try {
            // Verify the ReadiumService is properly initialized
            val service = _readiumService ?: return false

            // The result is ignored; this only checks that the call does not throw.
            service.isReadiumAvailable()
            true

        } catch (e: Exception) {
            _lastInitializationError = "Service verification failed: ${e::class.simpleName}: ${e.message}"
            AppLogger.shared.error(e, "[Readium Init] ReadiumService verification failed")
            false
        }
    }
}
