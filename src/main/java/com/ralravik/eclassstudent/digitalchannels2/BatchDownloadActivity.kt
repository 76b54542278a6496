/*
 * Downloads a batch of URLs given in the intent and copies finished files into the shared Pictures
 * album. onCreate reads parallel URL and title lists, builds the list UI, gets a Fetch instance in
 * a fixed namespace and, once storage permission is granted or not required, loadDownloadList
 * enqueues one request per URL in PendingQueue.items. onResume fetches existing downloads through
 * ActionDispatcher and attaches fetchListener; onPause and onDestroy detach it, and onDestroy also
 * closes Fetch. saveDownload names a file from the title matching its URL, writes it through
 * MediaStore on Android Q and later, then removes its row from the adapter.
 */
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.album.DownloadListAdapter
import app.album.DownloadListener2
import app.download.ActionDispatcher
import app.model.PendingQueue
import com.ralravik.eclassstudent.R
import com.ralravik.eclassstudent.includes.MyApplication
import com.google.android.material.appbar.AppBarLayout
import java.io.File
import java.io.FileOutputStream
import java.nio.file.Files
import java.nio.file.Paths
import java.util.Locale
import app.util.BitmapHelper
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.Request
import app.util.StringUtils
import app.helper.ActivityHelper
import app.util.AppUtils

open class BatchDownloadActivity : AppCompatActivity() {
    lateinit var fetchInstance: Fetch
    lateinit var app: MyApplication
    lateinit var adapter: DownloadListAdapter
    lateinit var recyclerView: RecyclerView
    lateinit var emptyView: View
    lateinit var emptyLayout: RelativeLayout
    lateinit var statusText: TextView
    /**
     * downloadUrls and titles are parallel: titles[i] names the file fetched from downloadUrls[i];
     * both stay null until onCreate reads the extras.
     */
    var downloadUrls: ArrayList<String>? = null
    var titles: ArrayList<String>? = null
    var pendingCount = 0
    /**
     * Attached in onResume and removed in onPause and onDestroy, so it is registered only while
     * the screen is in the foreground.
     */
    val fetchListener = DownloadListener2(0, this)

    companion object {
        @JvmField
        val DEFAULT_STATE = 0
    }

    /**
     * Shows the empty state UI
     */
    fun showEmptyState() {
        // Swaps the list for the empty layout; only the status line text is set, to the
        // none-running string.
        recyclerView.visibility = View.GONE
        emptyLayout.visibility = View.VISIBLE
        var message = "pendingCount = ${pendingCount}"
        message = getString(R.string.download_list_empty)
        statusText.text = getString(R.string.download_none_running)
    }
    fun resumeFetch() {
        // unfreeze lets a frozen Fetch instance process its queue again; onCreate calls it before
        // anything is enqueued.
        fetchInstance.unfreeze()
    }
    fun saveDownload(download: Download) {
        // Declared outside try so finally can close it whichever path returns or throws.
        var outputStream: FileOutputStream? = null
        var isSavedToMediaStore = false

        try {
            val appDir = BitmapHelper.getImageDirectory(app)
            val filePath = download.file
            val url = download.url

            // Find the file to save
            val sourceFile = File(filePath)
            // A missing source file ends the method here, yet finally still removes the item from
            // the adapter.
            if (!sourceFile.exists()) {
                return
            }

            // Get the title for this file based on URL
            var fileName = sourceFile.name
            // The title is looked up by the URL's position in downloadUrls; e.g. a URL at index 2
            // with titles[2] = "Lesson" gives "Lesson", while an unknown URL, an index past titles
            // or a null or empty title keeps the source file name.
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
            // lastDot > 0 skips names starting with a dot and the upper bound skips a trailing
            // dot; e.g. "clip.MP4" yields "mp4", ".nomedia" yields nothing.
            val lastDot = sourceName.lastIndexOf('.')
            if (lastDot > 0 && lastDot < sourceName.length - 1) {
                extension = sourceName.substring(lastDot + 1).lowercase(Locale.getDefault())
            }

            // If no extension in the source file name, let MimeTypeMap try it
            if (extension.isNullOrEmpty()) {
                // getFileExtensionFromUrl returns an empty string when it finds no extension, so
                // the next fallback still runs.
                extension = MimeTypeMap.getFileExtensionFromUrl(sourceName)
            }

            // If still no extension, try filePath
            if (extension.isNullOrEmpty()) {
                // Same dot rule as above, applied to the whole path.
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
                // The check ignores case, so "Lesson.MP4" with extension "mp4" keeps its name,
                // while "Lesson" becomes "Lesson.mp4".
                if (!fileName.lowercase(Locale.getDefault()).endsWith(".${extension.lowercase(Locale.getDefault())}")) {
                    fileName = "${fileName}.${extension}"
                }
            } else return

            // Android Q+ implementation
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The album name comes from a string resource and is placed under Pictures through
                // RELATIVE_PATH, so no storage permission is needed to write there.
                val albumName = resources.getString(R.string.album_save_folder)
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
                    // The MIME type came from the extension; when MimeTypeMap knows none, a path
                    // containing "mp4" or an "mp4" extension gives video/mp4, anything else
                    // image/jpeg.
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + albumName)
                }

                // Insert to MediaStore
                val imageUri = if (mimeType.startsWith("video/")) {
                    // Video MIME types go into the video collection, every other type into images.
                    resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)
                } else {
                    resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                }

                // insert returns null when no row could be created; nothing has been opened yet,
                // so returning leaves nothing to close.
                if (imageUri == null) {
                    return
                }

                // Copy file content to MediaStore location
                outputStream = resolver.openOutputStream(imageUri) as FileOutputStream?
                if (outputStream == null) {
                    return
                }

                // The whole file is read into memory at once, so a download's size bounds the
                // memory this copy needs.
                val sourceBytes = Files.readAllBytes(Paths.get(filePath))

                // An empty source ends the method before anything is written.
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
                    tmpFile = File.createTempFile(fileName, "", appDir)
                } else {
                    tmpFile = File.createTempFile(fileName, "", appDir)
                }
                outputStream = FileOutputStream(tmpFile)
            }

        } catch (e: Exception) {
            // Any failure is only logged; the adapter row is still removed in finally.
            e.printStackTrace()
        } finally {
            // Close the output stream
            outputStream?.let {
                // Close errors are caught separately so the adapter update below still runs.
                try {
                    it.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // post queues the removal on the list's UI thread whatever thread calls saveDownload;
            // it runs after success and after every early return alike.
            recyclerView.post { adapter.removeByFileId(download) }
        }
    }
    /**
     * Queues a download request for each pending URL
     */
    fun loadDownloadList() {
        val downloadQueue = PendingQueue.items

        // Build a request for each pending URL
        val requests = PendingQueue.items.map { urlStr ->
            val uri = Uri.parse(urlStr)
            // lastPathSegment is the last part of the URL path, e.g. ".../media/photo.jpg" gives
            // "photo.jpg", and can be null for a URL with no path.
            val fileName = uri.lastPathSegment
            // Each file goes to the app's external Downloads folder under fetch/DownloadList/;
            // getExternalFilesDir returning null throws here.
            val destinationPath = StringUtils.concat(
                getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.toString() + "/fetch",
                "/DownloadList/", fileName
            )
            Request(urlStr, destinationPath)
        }.also { it.forEach {
            // Every request gets the same group id.
            it.groupId = -1246295935} }
        // No callback is given, so the outcome of enqueueing is not handled here.
        fetchInstance.enqueue(requests, null)
    }
    fun loadGroup(requestId: Int) {
        // A single id is wrapped in a list for resume.
        val ids = listOf(requestId)
        // Only the request with this id is resumed in the shared Fetch instance.
        fetchInstance.resume(ids)
    }
    /**
     * Show permission dialog
     * @param type 1 from Android 8 on, 2 below Android 8
     */
    fun showPermissionDialog(type: Int) {
        val div = AlertDialog.Builder(this)

        // type doubles as the request code, so onRequestPermissionsResult receives 1 or 2 and
        // treats both alike.
        div.setPositiveButton(R.string.ok) { _, _ ->
            requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), type)
        }

        // Both known types show the same rationale; any other value gives an empty message.
        val message = when (type) {
            1 -> getString(R.string.permission_storage_rationale)
            2 -> getString(R.string.permission_storage_rationale)
            else -> ""
        }

        StringUtils.showDialog(div, message, false)
    }
    public final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reset for each new activity instance.
        pendingCount = 0
        ActivityHelper.prepareWindow(this)
        setContentView(R.layout.activity_batch_download)

        val extras = intent.extras
        // The lists come from the keys downloadUrlString and titleArray; their positions must line
        // up for saveDownload's title lookup.
        if (extras != null) {
            val sessionID = extras.getString("sessionID")
            downloadUrls = extras.getStringArrayList("downloadUrlString")
            titles = extras.getStringArrayList("titleArray")
            val schoolUrlString = extras.getString("schoolUrlString")
        }
        // saveDownload needs app to locate the image directory.
        app = applicationContext as MyApplication
        /*  Initialize views */
        val appBarLayout = findViewById<AppBarLayout>(R.id.appBarLayout)
        recyclerView =  findViewById(R.id.recyclerView)!!
        emptyView =   findViewById(R.id.empty_view)!!
        emptyLayout =   findViewById(R.id.empty_layout)!!
        statusText =  findViewById(R.id.status_text)!!
        val refreshBtn = findViewById<Button>(R.id.button_refresh)!!
        // Refresh enqueues every URL in PendingQueue.items again, without checking the permission.
        refreshBtn.setOnClickListener {
            loadDownloadList()
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        /*  Initialize adapter */
        adapter = DownloadListAdapter(this, downloadUrls , titles)
        recyclerView.adapter = adapter
        /* Set up toolbar */
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        val myApplication = applicationContext as MyApplication
        AppUtils.applyToolbarStyle(toolbar)
        toolbar.setTitle(R.string.download_list_title)
        setSupportActionBar(toolbar)
        ActivityHelper.setupAppBar(this, appBarLayout)

        getSupportActionBar()!!.apply {
            setHomeAsUpIndicator(R.drawable.ic_close_white)
            setDisplayHomeAsUpEnabled(true)
        }
        /*  Initialize download instance */
        val appContext = applicationContext
        // Fetch keeps download records per namespace, so this fixed name lets a new instance see
        // downloads queued earlier.
        fetchInstance = Fetch.Impl.getInstance(FetchConfiguration.Builder(appContext).setNamespace("LibGlobalFetchLib").build())
        // An empty incoming list leaves the earlier PendingQueue.items as they were, so loading
        // then enqueues the previous batch.
        if (!downloadUrls!!.isEmpty()) PendingQueue.items = downloadUrls!!
        // Unfreezing happens before any enqueue below, so queued requests are not held back.
        resumeFetch()
        /*  Handle permissions and load downloads */
        when {
            // From API 33 on, READ_EXTERNAL_STORAGE is not checked and loading starts at once.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> { // Android 13+ (API 33)
                // No storage permission check on Android 13+
                loadDownloadList()
            }
            // Below API 33 without the permission, a rationale dialog asks first and loading waits
            // for onRequestPermissionsResult.
            ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED -> {
                when {
                    // Request code 1 on API 26 to 32 and 2 below 26; both lead to the same
                    // handling.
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

    public final override fun onDestroy() {
        super.onDestroy()
        resumeFetch()
        // Removed before close so the listener gets no more callbacks once this activity is gone.
        fetchInstance.removeListener(fetchListener)
        // Close the fetch instance
        fetchInstance.close()
    }

    public final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up button, shown as a close icon, finishes the screen.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    public final override fun onPause() {
        super.onPause()
        // fetchListener is detached as in onDestroy; onResume re-attaches it.
        fetchInstance.removeListener(fetchListener)
    }
    public final override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The codes match the type passed to showPermissionDialog; a denial or a cancelled request
        // with empty results closes the screen.
        when (requestCode) {
            1 -> {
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
        // The ActionDispatcher callback gets the downloads first, then the listener is attached.
        fetch.getDownloads(callback)
        val listener = fetchListener
        // Adding here and removing in onPause keeps at most one registration of this listener per
        // resumed period.
        fetch.addListener(listener)
    }
}
