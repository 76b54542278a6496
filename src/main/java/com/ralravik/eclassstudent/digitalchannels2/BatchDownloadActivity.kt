package com.ralravik.eclassstudent.digitalchannels2

import android.Manifest
import android.app.AlertDialog
import android.content.ContentValues
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.l0_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.album.DownloadListAdapter
import app.album.DownloadListener2
import app.download.ActionDispatcher
import app.model.PendingQueue
import com.ralravik.eclassstudent.R
import com.ralravik.eclassstudent.includes.MyApplication
import com.google.android.material.appbar.AppBarLayout
import i5.n_2
import java.io.File
import java.io.FileOutputStream
import java.nio.file.Files
import java.nio.file.Paths
import java.util.Locale
import l8.j
import app.util.BitmapHelper
import glue.j1_2
import q8.c_2
import q8.d_2
import q8.e_2
import q8.f_2
import app.util.StringUtils
import app.helper.ActivityHelper
import app.util.AppUtils
import v8.k_2

open class BatchDownloadActivity : AppCompatActivity() {
    lateinit var fetchInstance: f_2
    lateinit var app: MyApplication
    lateinit var adapter: DownloadListAdapter
    lateinit var recyclerView: RecyclerView
    lateinit var emptyView: View
    lateinit var emptyLayout: RelativeLayout
    lateinit var statusText: TextView
    var downloadUrls: ArrayList<String>? = null
    var titles: ArrayList<String>? = null
    var pendingCount = 0
    val fetchListener = DownloadListener2(0, this)

    companion object {
        @JvmField
        val DEFAULT_STATE = 0
    }

    /**
     * Shows the empty state UI
     */
    fun showEmptyState() {
        recyclerView.visibility = View.GONE
        emptyLayout.visibility = View.VISIBLE
        var message = "pendingCount = ${pendingCount}"
        message = getString(2131886438)
        statusText.text = getString(2131887571)
    }
    fun resumeFetch() {
        val fetch = fetchInstance
        val action = c_2(fetch, 2)
        synchronized(fetch.f) {
            fetch.b()
            fetch.a.b(Wb.a_2(4, action, fetch))
        }
    }
    /**
     * Every early return and every exception still reaches the finally block, so the item always
     * leaves the list, saved or not.
     */
    fun saveDownload(download: m8.f_2) {
        var outputStream: FileOutputStream? = null
        var isSavedToMediaStore = false

        try {
            val appDir = BitmapHelper.getImageDirectory(app)
            val filePath = download.d
            val url = download.c

            // Find the file to save
            val sourceFile = File(filePath)
            if (!sourceFile.exists()) {
                return
            }

            // Get the title for this file based on URL
            var fileName = sourceFile.name
            // The title is matched by the URL's position in downloadUrls; with duplicate URLs the
            // first match wins. A null or empty title keeps the source file name.
            if (!downloadUrls.isNullOrEmpty() && !titles.isNullOrEmpty() && url != null) {
                val index = downloadUrls!!.indexOf(url)
                if (index >= 0 && index < titles!!.size) {
                    val title: String? = titles!![index]
                    fileName = title?.takeIf { it.isNotEmpty() } ?: fileName
                }
            }

            // Determine file extension
            var extension = ""

            // Try to get extension from the source file name first
            val sourceName = sourceFile.name
            val lastDot = sourceName.lastIndexOf('.')
            // lastDot > 0 rejects names like ".jpg"; the upper bound rejects a trailing dot.
            // Example: "a.JPG" gives "jpg".
            if (lastDot > 0 && lastDot < sourceName.length - 1) {
                extension = sourceName.substring(lastDot + 1).lowercase(Locale.getDefault())
            }

            // If no extension in the source file name, let MimeTypeMap try it
            if (extension.isNullOrEmpty()) {
                extension = MimeTypeMap.getFileExtensionFromUrl(sourceName)
            }

            // If still no extension, try filePath
            if (extension.isNullOrEmpty()) {
                val lastDotInPath = filePath.lastIndexOf('.')
                if (lastDotInPath > 0 && lastDotInPath < filePath.length - 1) {
                    extension = filePath.substring(lastDotInPath + 1).lowercase(Locale.getDefault())
                }
            }

            // If still no extension, let MimeTypeMap try filePath
            if (extension.isNullOrEmpty()) {
                extension = MimeTypeMap.getFileExtensionFromUrl(filePath)
            }

            // Append the extension to the name if missing; without an extension nothing is saved
            if (!extension.isNullOrEmpty()) {
                // The check ignores case, so "Photo.JPG" with extension "jpg" is not renamed
                // "Photo.JPG.jpg".
                if (!fileName.lowercase(Locale.getDefault()).endsWith(".${extension.lowercase(Locale.getDefault())}")) {
                    fileName = "${fileName}.${extension}"
                }
            } else return

            // Android Q+ implementation
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val albumName = resources.getString(2131887125)
                val resolver = contentResolver

                // Determine MIME type
                val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase(Locale.getDefault()))
                    ?: if (filePath.contains("mp4") || extension.equals("mp4", ignoreCase = true)) {
                        "video/mp4"
                    } else {
                        "image/jpeg"
                    }

                // Prepare content values
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + albumName)
                }

                // Insert to MediaStore
                val imageUri = if (mimeType.startsWith("video/")) {
                    resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)
                } else {
                    resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                }

                if (imageUri == null) {
                    return
                }

                // Copy file content to MediaStore location
                outputStream = resolver.openOutputStream(imageUri) as FileOutputStream?
                if (outputStream == null) {
                    return
                }

                // The whole file is read into memory before one write.
                val sourceBytes = Files.readAllBytes(Paths.get(filePath))

                if (sourceBytes == null || sourceBytes.isEmpty()) {
                    return
                }

                outputStream.write(sourceBytes)
                outputStream.flush()
                isSavedToMediaStore = true

            } else {
                // Pre-Android Q implementation
                val tmpFile: File
                if (filePath.contains("video")) {
                    // createTempFile needs a prefix of at least three characters; a shorter
                    // fileName throws and lands in the catch.
                    tmpFile = File.createTempFile(fileName, "", appDir)
                } else {
                    tmpFile = File.createTempFile(fileName, "", appDir)
                }
                outputStream = FileOutputStream(tmpFile)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Close the output stream
            outputStream?.let {
                try {
                    it.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Posted so the adapter is changed on the UI thread.
            recyclerView.post { adapter.removeByFileId(download) }
        }
    }
    /**
     * Queues a download request for each pending URL
     */
    fun loadDownloadList() {
        // Each request saves to <external Downloads>/fetch/DownloadList/<last path segment>;
        // getExternalFilesDir must not return null here.
        val downloadQueue = PendingQueue.items

        // Build a request for each pending URL
        val requests = PendingQueue.items.map { urlStr ->
            val uri = Uri.parse(urlStr)
            val fileName = uri.lastPathSegment
            val destinationPath = StringUtils.concat(
                getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.toString() + "/fetch",
                "/DownloadList/", fileName
            )
            j(urlStr, destinationPath)
        }.also { it.forEach {
            // Every request gets the same b value.
            it.b = -1246295935} }
        val fetch = fetchInstance
        val callback = A0.c_2(2)
        // Fetch work is posted to fetch.a while holding fetch.f, after fetch.b(), as in every
        // other call in this class.
        synchronized(fetch.f) {
            fetch.b()
            fetch.a.b(e_2(requests, fetch, callback, 0))
        }
    }
    fun loadGroup(requestId: Int) {
        val fetch = fetchInstance
        // A single id is wrapped in a list so it can go through the same e_2 action as
        // loadDownloadList, with mode 3 instead of 0.
        val ids = listOf(requestId)
        val callback = Z2.a_2(13)
        synchronized(fetch.f) {
            fetch.b()
            fetch.a.b(e_2(ids, fetch, callback, 3))
        }
    }
    /**
     * Show permission dialog
     * @param type 1 from Android 8 on, 2 below Android 8
     */
    fun showPermissionDialog(type: Int) {
        // type doubles as the permission request code handled in onRequestPermissionsResult; any
        // value other than 1 or 2 shows an empty message.
        val div = AlertDialog.Builder(this)

        div.setPositiveButton(2131887640) { _, _ ->
            requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), type)
        }

        val message = when (type) {
            1 -> getString(2131887191)
            2 -> getString(2131887191)
            else -> ""
        }

        StringUtils.showDialog(div, message, false)
    }
    /**
     * The intent must carry "downloadUrlString"; the queue setup below dereferences downloadUrls
     * with !!.
     */
    public final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pendingCount = 0
        ActivityHelper.prepareWindow(this)
        setContentView(2131558433)

        val extras = intent.extras
        if (extras != null) {
            val sessionID = extras.getString("sessionID")
            downloadUrls = extras.getStringArrayList("downloadUrlString")
            titles = extras.getStringArrayList("titleArray")
            val schoolUrlString = extras.getString("schoolUrlString")
        }
        app = applicationContext as MyApplication
        /*  Initialize views */
        val appBarLayout = findViewById<AppBarLayout>(R.id.appBarLayout)
        recyclerView =  findViewById(R.id.recyclerView)
        emptyView =   findViewById(R.id.empty_view)
        emptyLayout =   findViewById(R.id.empty_layout)
        statusText =  findViewById(R.id.status_text)
        val refreshBtn = findViewById<Button>(R.id.button_refresh)
        refreshBtn.setOnClickListener {
            loadDownloadList()
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        /*  Initialize adapter */
        adapter = DownloadListAdapter(this, downloadUrls , titles)
        recyclerView.adapter = adapter
        /* Set up toolbar */
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val myApplication = applicationContext as MyApplication
        AppUtils.setupToolbar(toolbar)
        toolbar.setTitle(2131886434)
        setSupportActionBar(toolbar)
        ActivityHelper.setupAppBar(this, appBarLayout)

        getSupportActionBar()!!.apply {
            u(2131231279)
            p(true)
        }
        /*  Initialize download instance */
        val appContext = applicationContext
        val logger = u8.a_2.j
        val storageResolver = n_2(appContext, appContext.filesDir.absoluteFile.toString() + "/_fetchData/temp")
        // Only the default "fetch2" tag is replaced by the namespace name; a custom tag stays.
        if (logger.a == "fetch2") {
            logger.a = "LibGlobalFetchLib"
        }
        val configuration = l8.c_2(appContext, u8.a_2.h, u8.a_2.b, logger, u8.a_2.i, storageResolver, u8.a_2.f)
        // Reuse the shared components of the namespace or create and register them
        val components = synchronized(q8.h_2.a) {
            val registry = q8.h_2.b
            val entry = registry.get("LibGlobalFetchLib") as q8.g_2?
            val created: j1_2
            if (entry != null) {
                created = j1_2(configuration, entry.a, entry.b, entry.c, entry.d, entry.e, entry.f, entry.g)
            } else {
                val handlerWrapper = k_2()
                val settings = q8.m_2()
                val migrations = arrayOf(
                    n8.a_2(1, 2, 2), n8.a_2(2, 3, 5), n8.a_2(3, 4, 4), n8.a_2(4, 5, 1),
                    n8.a_2(5, 6, 0), n8.a_2(6, 7, 3)
                )
                // A separate resolver over the same temp directory as storageResolver.
                val databaseStorageResolver =
                    n_2(appContext, appContext.filesDir.absoluteFile.toString() + "/_fetchData/temp")
                val databaseManager = m8.g_2(appContext, logger, migrations, settings, databaseStorageResolver)
                val databaseWrapper = com.facebook.soloader.n_2(databaseManager)
                val downloadProvider = r8.a_2(databaseWrapper)
                val cache = o8.a_2()
                val providerWrapper = l0_2(downloadProvider)
                val handler = q8.h_2.c
                val coordinator = G6.k_2(providerWrapper, downloadProvider, handler)
                created = j1_2(configuration, handlerWrapper, databaseWrapper, downloadProvider, providerWrapper, handler, cache, coordinator)
                val storage = created.f as t8.a_2
                registry.put(
                    "LibGlobalFetchLib",
                    q8.g_2(handlerWrapper, databaseWrapper, downloadProvider, providerWrapper, handler, cache, coordinator, storage)
                )
            }
            // c counts one more user of the shared handler wrapper, unless b is already set;
            // checked under its own lock.
            val sharedHandlerWrapper = created.b as k_2
            synchronized(sharedHandlerWrapper.a) {
                if (!sharedHandlerWrapper.b) {
                    sharedHandlerWrapper.c++
                }
            }
            created
        }
        val fetchConfiguration = components.a as l8.c_2
        val configLogger = fetchConfiguration.d
        val handlerWrapper = components.b as k_2
        val handler = components.d as Handler
        val requestHandler = components.g as q8.a_2
        val coordinator = components.e as G6.k_2
        val databaseWrapper = components.c as com.facebook.soloader.n_2
        fetchInstance = f_2(fetchConfiguration, handlerWrapper, handler, requestHandler, configLogger, coordinator, databaseWrapper)
        // An empty list keeps the previous PendingQueue items, which outlive this activity.
        if (!downloadUrls!!.isEmpty()) PendingQueue.items = downloadUrls!!
        // Resumed before the list loads, so new requests are not left waiting behind a paused
        // instance.
        resumeFetch()
        /*  Handle permissions and load downloads */
        when {
            // API 33 and up skip the READ_EXTERNAL_STORAGE check and load at once.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> { // Android 13+ (API 33)
                // No storage permission check on Android 13+
                loadDownloadList()
            }
            ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED -> {
                when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                        showPermissionDialog(1)
                    }
                    else -> {
                        showPermissionDialog(2)
                    }
                }
            }
            else -> {
                loadDownloadList()
            }
        }
    }

    /**
     * The listener is detached before closing; resumeFetch runs first so close does not find the
     * instance paused.
     */
    public final override fun onDestroy() {
        super.onDestroy()
        resumeFetch()
        fetchInstance.a(fetchListener)
        // Close the fetch instance
        val fetch = fetchInstance
        synchronized(fetch.f) {
            // g under fetch.f makes close run once; the pending i runnable is dropped unless the
            // wrapper's b is set, then close is posted.
            if (!fetch.g) {
                fetch.g = true
                fetch.d.a("LibGlobalFetchLib closing/shutting down")
                val handlerWrapper = fetch.a
                val runnable = fetch.i
                synchronized(handlerWrapper.a) {
                    if (!handlerWrapper.b) {
                        handlerWrapper.d.removeCallbacks(runnable)
                    }
                }
                fetch.a.b(c_2(fetch, 1))
            }
        }
    }

    public final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    public final override fun onPause() {
        super.onPause()
        // fetchListener goes through the same a call as in onDestroy; onResume re-attaches it
        // through d_2.
        fetchInstance.a(fetchListener)
    }
    public final override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1 -> {
                // Both request codes are handled alike; a denial or a cancelled request (empty
                // grantResults) finishes the activity.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadDownloadList()
                } else {
                    finish()
                }
            }
            2 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadDownloadList()
                } else {
                    finish()
                }
            }
        }
    }

    public final override fun onResume() {
        super.onResume()
        val fetch = fetchInstance
        val callback = ActionDispatcher(2, this)
        // Two separate posts: the ActionDispatcher callback first, then the listener.
        synchronized(fetch.f) {
            fetch.b()
            fetch.a.b(Wb.a_2(5, fetch, callback))
        }
        val listener = fetchListener
        synchronized(fetch.f) {
            fetch.b()
            fetch.a.b(d_2(fetch, listener, 0))
        }
    }
}
