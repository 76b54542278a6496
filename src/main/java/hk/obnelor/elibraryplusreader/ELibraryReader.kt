/*
 * Sets up and runs a reader session held in one process-wide object. init prepares Realm, removes
 * leftover decrypted files, starts Koin and sets up Readium; it must run before start, which reads
 * the Koin instance created there. start stores the user and book values in the object's fields
 * and pushes the server URLs into Koin properties. It then reloads four Koin modules so new
 * instances see those URLs. On a coroutine it decrypts the EPUB into the cache, imports it through
 * BookRepository and opens MainActivity with the file path.
 */
package hk.obnelor.elibraryplusreader

import android.app.Activity
import android.content.Context
import android.content.Intent
import hk.obnelor.elibraryplusreader.data.db.RealmConfig
import hk.obnelor.elibraryplusreader.data.models.BookType
import hk.obnelor.elibraryplusreader.data.repository.BookRepository
import hk.obnelor.elibraryplusreader.di.apiModule
import hk.obnelor.elibraryplusreader.di.helperModule
import hk.obnelor.elibraryplusreader.di.realmDaoModule
import hk.obnelor.elibraryplusreader.di.repositoryModule
import hk.obnelor.elibraryplusreader.di.retrofitModule
import hk.obnelor.elibraryplusreader.di.viewModelModule
import hk.obnelor.elibraryplusreader.readium.ReadiumInitializer
import hk.obnelor.elibraryplusreader.utils.FileHelper
import io.realm.Realm
import java.io.File
import java.io.IOException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidFileProperties
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import timber.log.Timber

object ELibraryReader {
    const val BOOK_INFO_XHTML = "book_info.xhtml"
    const val BOOK_COVER_XHTML = "book_cover.xhtml"
    const val OTHERS_CHAPTER_ID = "others_chapter_id"
    const val LEFT_PAGE_FRAGMENT = "left_page"
    const val RIGHT_PAGE_FRAGMENT = "right_page"
    // Device type identifier for the app
    const val DEVICE_TYPE = "app"

    /**
     * These fields keep their defaults until start assigns them, and only code in this object can
     * write them.
     */
    var clientCode: String = ""; private set
    var  schoolType: String = ""; private set
    var userId: String = ""; private set
    var eClassUserId: Int = -1; private set
    /**
     * Unlike its neighbours, this setter is internal, so other code in the same module can change
     * bookId after start.
     */
    var bookId: Int = -1; internal set
    var englishName: String = ""; private set
    var chineseName: String = ""; private set
    var language: String = ""; private set
    var pageLimit: String = ""; private set
    var isSample: Boolean = false; private set
    var role: Role = Role.STUDENT; private set
    /**
     * Reading this before init has run throws UninitializedPropertyAccessException.
     */
    lateinit var applicationContext: Context
        private set
    var eclassServerBaseUrl: String = ""
        private set
    var ebookServerBaseUrl: String = ""
        private set
    var secretKey: String = ""
        private set

    // Callback to be invoked when eclassServerBaseUrl is updated in ELibraryReader.start()
    private var eclassServerBaseUrlUpdateCallback: (() -> Unit)? = null

    /**
     * The stored callback runs once per start, after the modules are reloaded; passing null
     * removes it.
     */
    fun setEclassServerBaseUrlUpdateCallback(callback: (() -> Unit)?) {
        eclassServerBaseUrlUpdateCallback = callback
    }

    /**
     * Deletes any leftover decrypted EPUB files from the cache directory.
     * This method is called during initialization as a safety measure.
     * @param context The application context
     */
    fun cleanupDecryptedFiles(context: Context) {
        val cacheDir = context.cacheDir
        // listFiles returns null if the cache path is not a readable directory, which is why the
        // loop below uses a safe call.
        val decryptedFiles = cacheDir.listFiles { file ->
            file.name.startsWith("decrypted_epub_") && file.name.endsWith(".epub")
        }
        
        decryptedFiles?.forEach { file ->
            try {
                // delete reports most failures by returning false, and that result is not checked;
                // only thrown exceptions, such as SecurityException, reach the catch.
                file.delete()
            } catch (e: Exception) {
                // Log the error but continue with cleanup (silent cleanup)
                Timber.w( "Failed to delete leftover decrypted file: ${file.absolutePath}")
            }
        }
    }


    /**
     * Effective page limit. [pageLimit] is set from [start].
     * For samples, blank / `0` / `null` falls back to `0%` for text books and `-1` otherwise.
     * For non-sample books, [pageLimit] is returned unchanged (including `0`, which is not special-cased here).
     */
    fun effectivePageLimit(bookType: BookType): String {
        // For a non-sample book the stored value comes back as is, so a blank string stays blank.
        if (!isSample) {
            return pageLimit
        }
        // Trimming is used only for the test. For example, a sample TEXT book with pageLimit "
        // null " gets "0%", and any other type gets "-1".
        val trimmed = pageLimit.trim()
        return when {
            trimmed.isEmpty() ||
                trimmed == "0" ||
                trimmed.equals("null", ignoreCase = true) -> when (bookType) {
                BookType.TEXT -> "0%"
                else -> "-1"
            }
            else -> pageLimit
        }
    }

    fun init(applicationContext: Context) {
        this.applicationContext = applicationContext
        // This clears any URL from an earlier session; it stays blank until start supplies one.
        this.eclassServerBaseUrl = ""

        // Locking on the Realm class makes concurrent init calls run Realm.init one at a time.
        synchronized(Realm::class.java) {
            Realm.init(applicationContext)
        }
        // Initialize RealmConfig after Realm.init()
        RealmConfig.init()

        // This runs before any session starts, so copies left by an earlier start are removed
        // while nothing can be reading them.
        cleanupDecryptedFiles(applicationContext)

        // startKoin throws if Koin is already started in the process, so init is meant to run
        // once.
        initKoin(applicationContext)

        // Initialize Readium Kotlin Toolkit
        initializeReadiumToolkit(applicationContext)
    }

    private fun initKoin(applicationContext: Context) {
        startKoin {
            androidLogger()
            androidContext(applicationContext)
            androidFileProperties()
            properties(mapOf("baseUrl" to "https://example.com/"))
            modules(provideModules())
        }
    }

    private fun initializeReadiumToolkit(context: Context) {
        try {
            // Readium failures are only logged, so init still finishes and Koin stays usable.
            ReadiumInitializer.getInstance().initialize(context)
        } catch (e: Exception) {
            Timber.e(e, "[Readium Init] Exception during Readium initialization")
        }
    }


    /**
     * Defines the modules used by Koin.
     * This list includes all necessary Koin modules for the application.
     */
    private fun provideModules(): List<Module> {
        // realmDaoModule and helperModule are loaded only here, because start reloads just the
        // other four modules.
        return listOf(
            retrofitModule,
            apiModule,
            realmDaoModule,
            repositoryModule,
            viewModelModule,
            helperModule
        )
    }

    fun start(
        activity: Activity,
        clientCode: String,
        schoolType: String,
        userId: String,
        eClassUserId: Int,
        bookId: Int,
        englishName: String,
        chineseName: String,
        language: String,
        pageLimit: String?,
        isSample: Boolean,
        role: String,
        epubFile : File,
        eclassServerBaseUrl: String,
        ebookServerBaseUrl: String,
        secretKey: String,
    ) {
        // secretKey is printed as *** while every other argument is logged in full.
        Timber.d("[ELibraryReader] Starting ELibraryReader with clientCode: $clientCode, schoolType: $schoolType, userId: $userId, eClassUserId: $eClassUserId, bookId: $bookId, englishName: $englishName, chineseName: $chineseName, language: $language, pageLimit: $pageLimit, isSample: $isSample, role: $role, eclassServerBaseUrl: $eclassServerBaseUrl, ebookServerBaseUrl: $ebookServerBaseUrl, secretKey: ***, epubFile: ${epubFile.absolutePath}")

        this.clientCode = clientCode
        this.schoolType = schoolType
        this.userId = userId
        this.eClassUserId = eClassUserId
        this.bookId = bookId
        this.englishName = englishName
        this.chineseName = chineseName
        this.language = language
        // A null pageLimit is stored as "", which effectivePageLimit treats as blank.
        this.pageLimit = pageLimit ?: ""
        this.isSample = isSample
        this.role = Role.fromString(role)
        this.eclassServerBaseUrl = eclassServerBaseUrl
        this.ebookServerBaseUrl = ebookServerBaseUrl
        this.secretKey = secretKey


        // Get the started Koin instance
        val koin = GlobalContext.get()

        // Update the server base URLs in the Koin properties
        koin.setProperty("eclassServerBaseUrl", eclassServerBaseUrl)
        // The properties are written before the reload below, so definitions that read them after
        // the reload get this call's URLs.
        koin.setProperty("ebookServerBaseUrl", this.ebookServerBaseUrl)


        // Release the instances of the modules that are reloaded below
        koin.unloadModules(
            listOf(
                retrofitModule,
                apiModule,
                repositoryModule,
                viewModelModule
            )
        )


        // Load required Koin modules
        // 对Koin modules重载： 原本的module会被替换掉。
        koin.loadModules(
            listOf(
                retrofitModule,
                apiModule,
                repositoryModule,
                viewModelModule
            ),
            allowOverride = true
        )
        
        // Invoke baseUrl update callback if set
        try {
            // If the callback fails, the error is logged and start carries on opening the book.
            eclassServerBaseUrlUpdateCallback?.invoke()
        } catch (e: Exception) {
            Timber.e(e, "[BaseUrl] Error invoking baseUrl update callback")
        }

        // A new scope is made on every call and is not tied to the activity's lifecycle. Any
        // uncaught failure below, such as a rethrown IOException, is logged here and MainActivity
        // is not started.
        val activityScope = CoroutineScope(Dispatchers.Main + CoroutineExceptionHandler { _, e ->
            Timber.e(e, "[ELibraryReader] Failed to open book")
        })
    

        activityScope.launch {
            val decryptedFile = withContext(Dispatchers.IO) {
                // The name fits the decrypted_epub_*.epub pattern, so the next init deletes this
                // copy.
                val tempFile = File(activity.cacheDir, "decrypted_epub_${System.currentTimeMillis()}.epub")
                try {
                    // The block's value is what decryptFile returns. If decryption fails with
                    // IllegalBlockSizeException, whether thrown directly or wrapped in an
                    // IOException, or with a wrapped BadPaddingException, the file is treated as
                    // plain and epubFile itself is used.
                    FileHelper.decryptFile(epubFile, tempFile)
                } catch (e: IllegalBlockSizeException) {
                    // 文件未加密或加密格式错误，直接使用原文件
                    Timber.w("[ELibraryReader] File is not encrypted or has wrong block size, using original file: ${epubFile.absolutePath}")
                    epubFile
                } catch (e: IOException) {
                    // 文件未加密或加密格式错误（IllegalBlockSizeException被包装成IOException）
                    if (e.cause is IllegalBlockSizeException) {
                        Timber.w("[ELibraryReader] File is not encrypted or has wrong block size, using original file: ${epubFile.absolutePath}")
                        epubFile
                    } else if (e.cause is BadPaddingException) {
                        Timber.w("[ELibraryReader] Bad padding exception, using original file: ${epubFile.absolutePath}")
                        epubFile
                    } else {
                        // Any other IOException ends the coroutine and goes to the scope's
                        // exception handler.
                        throw e // 重新抛出其他类型的IOException
                    }
                }
            }

            // The repository is resolved after the reload, so it comes from the reloaded modules.
            val bookRepository: BookRepository = koin.get()
            // All stored books are deleted before the import, so after it the store holds only
            // this file's book under this start's bookId.
            bookRepository.deleteAllBooks()
            bookRepository.importBookFromFile(activity ,decryptedFile.absolutePath , bookId)

            // Start the main activity
            val intent = Intent(activity, MainActivity::class.java)
            // In the fallback cases this path points to the original epubFile, not a cache copy.
            intent.putExtra("DECRYPTED_EPUB_PATH", decryptedFile.absolutePath)
            activity.startActivity(intent)

        }

    }
}
