/*
 * Shows a bottom sheet where the reader picks column count, theme, font size ratio and screen
 * brightness. When the view is created, setupUI sets section visibility, click listeners and the
 * first brightness value, then observeSettings collects the view model's settings so each emission
 * reselects the matching buttons through updateUIWithSettings. Button clicks go to the view model
 * through updateColumnCount, updateTheme and updateFontSize, and new settings come back through
 * the collector. Brightness skips the view model: the slider writes the activity window's
 * screenBrightness directly. Any helper that reads the binding must run between onCreateView and
 * onDestroyView.
 */
package hk.obnelor.elibraryplusreader.presentation.reader

import android.content.res.Configuration
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import hk.obnelor.elibraryplusreader.R
import hk.obnelor.elibraryplusreader.data.models.ReaderSettings
import hk.obnelor.elibraryplusreader.databinding.ElprBottomSheetReaderSettingsBinding
import hk.obnelor.elibraryplusreader.presentation.reader.viewmodel.ReaderViewModel
import hk.obnelor.elibraryplusreader.utils.ToggleButton
import hk.obnelor.elibraryplusreader.utils.setVisible
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/**
 * Bottom sheet for reader settings, including display mode, theme, and font size.
 */
class ReaderSettingsBottomSheet(viewModel: ReaderViewModel? = null) : BottomSheetDialogFragment() {
    // The system recreates the sheet through the no-argument constructor; it then takes the view
    // model of the ReaderFragment that shows it.
    private val viewModel: ReaderViewModel by lazy { viewModel ?: (requireParentFragment() as ReaderFragment).viewModel }
    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment keeps no views once they
     * are destroyed.
     */
    private var _binding: ElprBottomSheetReaderSettingsBinding? = null
    /**
     * Throws if read outside the span between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    companion object {
        const val TAG = "ReaderSettingsBottomSheet"
    }

    /**
     * Check if the screen is in landscape orientation.
     */
    private fun isLandscape() : Boolean {
        val newConfig = resources.configuration
        return newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * Observe settings changes from the viewModel and update UI accordingly.
     */
    private fun observeSettings() {
        // Collection follows the view lifecycle, stopping below STARTED and restarting when the
        // sheet starts again, so updateUIWithSettings only runs while the binding exists.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.settings.collect { setting -> updateUIWithSettings(setting) }
            }
        }
    }

    /**
     * Set up the UI components and initial visibility states.
     */
    private fun setupUI() {
        val binding = _binding!!

        // Display Mode section
        binding.displayModeSettingsLayout.setVisible(
            requireContext().resources.configuration.smallestScreenWidthDp >= 600 &&
                    isLandscape() &&
                    viewModel.uiState.value.book?.displaySettings?.enableDisplayMode ?: false
        )

        // Theme section
        binding.themeSettingsLayout.setVisible(
            viewModel.uiState.value.book?.displaySettings?.enableThemeSetting ?: false
        )

        // Font Size section
        binding.fontSizeSettingsLayout.setVisible(
            viewModel.uiState.value.book?.displaySettings?.enableFontSize ?: false
        )

        // Display Mode buttons
        binding.displayModeToggleGroup.setOnChildrenClickListener { view ->
            // Update column count
            val mode = when (view) {
                binding.onePageButton -> 1
                binding.twoPageButton -> 2
                else -> 1
            }

            // A click on any other child falls back to one column.
            viewModel.updateColumnCount(mode)

            // The group is selected right away; the collector selects it again when the new
            // settings arrive.
            binding.displayModeToggleGroup.select(view)
        }

        binding.themeToggleGroup.setOnChildrenClickListener { view ->
            // Update theme
            val theme = when (view) {
                binding.lightThemeButton -> ReaderSettings.Theme.LIGHT
                binding.sepiaThemeButton -> ReaderSettings.Theme.SEPIA
                binding.paleThemeButton -> ReaderSettings.Theme.PALE
                binding.darkThemeButton -> ReaderSettings.Theme.DARK
                else -> ReaderSettings.Theme.LIGHT
            }

            // The theme group is not selected here; its selection changes only when the settings
            // collector calls select.
            viewModel.updateTheme(theme)
        }

        // Font size buttons
        binding.fontSizeToggleGroup.setOnChildrenClickListener { view ->
            val button = view as? ToggleButton ?: return@setOnChildrenClickListener

            // Update font size
            val size = when (button) {
                // These ratios must equal the literals in updateUIWithSettings exactly, because
                // that method matches floats with ==; any other ratio shows the medium button as
                // selected.
                this.binding.smallTextSizeButton -> 1.9f
                this.binding.mediumTextSizeButton -> 2f
                this.binding.largeTextSizeButton -> 2.1f
                else -> button.textSize
            }

            viewModel.updateFontSize(size)

            this.binding.fontSizeToggleGroup.select(view)
        }

        // Brightness slider; falls back to the system brightness when the window has no override
        binding.brightnessSlider.value = snapToStep(
            requireActivity().window.attributes.screenBrightness
                .let {
                    // A negative window brightness means the window sets no brightness of its own,
                    // so the system setting (0 to 255, default 255) is scaled to 0..1; for example
                    // 128 becomes 128/255 ≈ 0.502. Non-finite or negative results fall back to
                    // valueFrom, and the rest are clamped to the slider range and snapped.
                    if (it < 0f) Settings.System.getInt(
                        requireContext().contentResolver,
                        Settings.System.SCREEN_BRIGHTNESS,
                        255
                    ) / 255f else it
                }
                .takeIf { it.isFinite() && it >= 0f }
                ?.coerceIn(
                    binding.brightnessSlider.valueFrom,
                    binding.brightnessSlider.valueTo
                ) ?: binding.brightnessSlider.valueFrom,
            binding.brightnessSlider.valueFrom,
            binding.brightnessSlider.stepSize
        )

        // Only user drags change the window; values set in code here and in updateUIWithSettings
        // do not feed back.
        binding.brightnessSlider.addOnChangeListener { _, value, fromUser ->
            if (fromUser) updateBrightness(value)
        }
    }

    /**
     * Snap the value to the nearest step in the slider.
     */
    private fun snapToStep(value: Float, valueFrom: Float, stepSize: Float): Float {
        // Rounds to the nearest whole step from valueFrom; with valueFrom 0.1 and step 0.1, 0.502
        // gives (0.402 / 0.1) = 4.02, rounded to 4, so 0.1 + 0.4 = 0.5.
        val steps = ((value - valueFrom) / stepSize).roundToInt()
        return steps * stepSize + valueFrom
    }

    private fun updateBrightness(value: Float) {
        // Clamp the value between 0.1f and 1.0f
        val clampedValue = when {
            // Clamped on its own, apart from the slider's range, so the window brightness is never
            // set below 0.1.
            value > 1.0 -> 1.0f
            value < 0.1 -> 0.1f
            else -> value
        }

        val window = requireActivity().window
        val params = window.attributes
        params.screenBrightness = clampedValue
        // The changed params are assigned back to the window, because editing the returned
        // attributes alone does not apply them.
        window.attributes = params
    }

    /**
     * Runs on each settings emission, reselects the buttons in all three groups and reads the
     * brightness from the window again.
     */
    private fun updateUIWithSettings(settings: ReaderSettings) {
        val binding = _binding!!

        // Update font size button
        val currentButton = when (settings.fontSizeRatio) {
            // Exact float equality, so only 1.9f, 2f and 2.1f select their own buttons; every
            // other ratio selects medium.
            1.9f -> binding.smallTextSizeButton
            2f -> binding.mediumTextSizeButton
            2.1f -> binding.largeTextSizeButton
            else -> binding.mediumTextSizeButton
        }

        binding.fontSizeToggleGroup.select(currentButton)

        // Update display mode button
        val currentDisplayModeButton = when (settings.columnCount) {
            1 -> binding.onePageButton
            2 -> binding.twoPageButton
            else -> binding.onePageButton
        }

        binding.displayModeToggleGroup.select(currentDisplayModeButton)

        // Set toggle selection based on current settings
        binding.themeToggleGroup.select(when (settings.theme) {
            ReaderSettings.Theme.LIGHT -> binding.lightThemeButton
            ReaderSettings.Theme.SEPIA -> binding.sepiaThemeButton
            ReaderSettings.Theme.PALE -> binding.paleThemeButton
            ReaderSettings.Theme.DARK -> binding.darkThemeButton
        })

        // Update the brightness slider value
        binding.brightnessSlider.value = snapToStep(
            requireActivity().window.attributes.screenBrightness
                .let {
                    if (it < 0f) Settings.System.getInt(
                        requireContext().contentResolver,
                        Settings.System.SCREEN_BRIGHTNESS,
                        255
                    ) / 255f else it
                }
                .takeIf { it.isFinite() && it >= 0f }
                ?.coerceIn(
                    binding.brightnessSlider.valueFrom,
                    binding.brightnessSlider.valueTo
                ) ?: binding.brightnessSlider.valueFrom,
            binding.brightnessSlider.valueFrom,
            binding.brightnessSlider.stepSize
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the dialog adds the returned root to its own container.
        _binding = ElprBottomSheetReaderSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // Expand the bottom sheet on start
        val dialog = dialog
        // The Material bottom sheet dialog places the content inside the view with this id; if the
        // dialog or view is missing, nothing is changed.
        val bottomSheet = dialog?.findViewById<View>(R.id.design_bottom_sheet) // BottomSheet root
        if (bottomSheet != null) {
            val behavior = BottomSheetBehavior.from(bottomSheet)
            // The sheet opens fully expanded, and the peek height is set to the sheet's current
            // height.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // set peek height to the bottom sheet's height
            behavior.peekHeight = bottomSheet.height
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both calls need the binding from onCreateView; setupUI first sets visibility, listeners
        // and the slider value, then observeSettings starts selecting buttons from the settings.
        setupUI()
        observeSettings()
    }
}
