/*
 * Hosts the reader screen: onCreate adds a ReaderFragment to the container and lays the window out
 * edge to edge, with a placeholder view standing in for the status bar. Other code uses the public
 * methods to switch fullscreen, restyle the status bar and show or hide a progress dialog. A base
 * URL callback registered with ELibraryReader swaps the fragment for a fresh one, and onDestroy
 * clears that callback. onDestroy also deletes the decrypted EPUB file named in the launch intent.
 */
package hk.obnelor.elibraryplusreader

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import hk.obnelor.elibraryplusreader.databinding.ElprActivityMainBinding
import hk.obnelor.elibraryplusreader.presentation.dialog.ProgressDialogHelper
import hk.obnelor.elibraryplusreader.presentation.reader.ReaderFragment
import hk.obnelor.elibraryplusreader.utils.FileHelper
import hk.obnelor.elibraryplusreader.utils.LocaleHelper
import hk.obnelor.elibraryplusreader.utils.setVisible
import java.io.File
import timber.log.Timber

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ElprActivityMainBinding
    /**
     * Set at the end of onCreate, so calling the progress methods before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var progressDialogHelper: ProgressDialogHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialize logging
        if (Timber.treeCount == 0) {
            // Timber trees are process-wide, so planting on every recreation would print each log
            // line once per stacked tree.
            Timber.plant(Timber.DebugTree())
        }
        
        // Fragment transactions must run on the main thread, hence runOnUiThread. The callback
        // holds this activity and is cleared again in onDestroy.
        ELibraryReader.setEclassServerBaseUrlUpdateCallback {
            // Use runOnUiThread to ensure we're on the main thread
            runOnUiThread {
                forceViewModelRecreation()
            }
        }
        
        // Bind views
        binding = ElprActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // After a recreation the fragment manager restores the existing fragment, so adding again
        // would stack a second ReaderFragment.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                add(R.id.elpr_fragment_container, ReaderFragment())
            }
        }
        // Runs after setContentView because the placeholder is reached through the binding.
        setSystemFullScreen()
        setupStatusBarPlaceholder()
        progressDialogHelper = ProgressDialogHelper(this)

    }

    private fun setSystemFullScreen() {
        // These flags let content draw under the status bar, and the placeholder view fills that
        // strip.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // With the translucent flag cleared, the transparent statusBarColor below is applied as
        // set.
        setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * Example: flags 0b1100 and bits 0b0100 with on false give 0b1000. The attributes are assigned
     * back so the window applies the change.
     */
    private fun setWindowFlag(activity: Activity, bits: Int, on: Boolean) {
        val win = activity.window
        val winParams = win.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }

    private fun setupStatusBarPlaceholder() {
        // A height of 0 collapses the placeholder.
        val height = getStatusBarHeight()
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        binding.statusBarPlaceholderView.layoutParams = layoutParams
    }

    private fun getStatusBarHeight(): Int {
        // getIdentifier returns 0 when the system dimension is not found.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ELibraryReader.setEclassServerBaseUrlUpdateCallback(null)
        // The decrypted EPUB copy is deleted when the activity is not being recreated for a
        // configuration change. Removing the extra stops a second deletion attempt.
        val decryptedPath = intent.getStringExtra("DECRYPTED_EPUB_PATH")
        // On rotation the recreated activity still needs the file, so it is only deleted when the
        // activity is truly finishing.
        if (decryptedPath != null && !isChangingConfigurations) {
            FileHelper.deleteFileIfExists(File(decryptedPath))
            intent.removeExtra("DECRYPTED_EPUB_PATH")
        }
    }

    override fun attachBaseContext(newBase: Context) {
        val updatedLanguageCode = ELibraryReader.language
        // The language is read on every attach, so a recreated activity takes the current
        // ELibraryReader.language.
        val newContext = LocaleHelper.wrapContext(newBase, updatedLanguageCode)
        super.attachBaseContext(newContext)
    }
    

    /**
     * Hiding the placeholder gives its strip to the content while FLAG_FULLSCREEN hides the system
     * status bar.
     */
    fun setFullScreen(isFullSceen: Boolean) {
        // Hide or show the status bar based on the fullscreen flag
        binding.statusBarPlaceholderView.setVisible(!isFullSceen)

        // If in fullscreen mode, hide the status bar
        if (isFullSceen) {
            window.setFlags((WindowManager.LayoutParams.FLAG_FULLSCREEN), (WindowManager.LayoutParams.FLAG_FULLSCREEN))
        } else {
            // If not in fullscreen mode, show the status bar

            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /**
     * Does nothing when the container is empty. The replacement is built without arguments, so
     * nothing from the old instance carries over.
     */
    fun forceViewModelRecreation() {
        // Get the currently active fragment
        val currentFragment: Fragment? = supportFragmentManager.findFragmentById(R.id.elpr_fragment_container)
        
        if (currentFragment != null) {
            // Remove the current fragment
            supportFragmentManager.beginTransaction()
                .remove(currentFragment)
                .commit()
            
            // Create a new instance based on the fragment type
            val newFragment: Fragment = when (currentFragment) {
                is ReaderFragment -> ReaderFragment()
                
                else -> {
                    // For any other fragment type, create a new instance of the same class
                    currentFragment::class.java.newInstance()
                }
            }
            
            // Add the new fragment
            supportFragmentManager.beginTransaction()
                .add(R.id.elpr_fragment_container, newFragment)
                .commit()
        }
    }

    fun setStatusBarColor(color: Int) {
        binding.statusBarPlaceholderView.setBackgroundColor(color)
    }

    fun setStatusBarLightStyle(lightStyle: Boolean) {
        // true gives dark status bar icons, for light backgrounds.
        val statusBarStyler = WindowInsetsControllerCompat(window, window.decorView)
        statusBarStyler.isAppearanceLightStatusBars = lightStyle
    }

    /**
     * Reset status bar to default state (white background with dark content)
     */
    fun resetStatusBar() {
        setStatusBarColor(android.graphics.Color.WHITE)
        setStatusBarLightStyle(true)
    }

    /**
     * These three delegate to the helper built in onCreate.
     */
    fun hideProgress() = progressDialogHelper.dismissProgressDialog()
    fun isShowingProgress(): Boolean = progressDialogHelper.isShowing

    fun showProgress() = progressDialogHelper.showProgressDialog()




}
