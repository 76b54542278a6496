/*
 * A card-styled toggle that stacks a center-cropped image under centered text inside one
 * FrameLayout, filled from the ToggleButton XML attributes src, text, textColor and textSize.
 * Selection state drives the colors: setSelected calls reloadColor. reloadColor applies the text
 * color, falling back to black, and picks a theme stroke when selected or a grey stroke when not.
 */
package hk.obnelor.elibraryplusreader.utils

import hk.obnelor.elibraryplusreader.R

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.card.MaterialCardView

class ToggleButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    MaterialCardView(context, attrs, defStyleAttr) {

    private val frameLayout = FrameLayout(context).apply {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
    }
    val imageView = ImageView(context).apply {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // CENTER_CROP fills the whole card, cropping the image rather than letterboxing it.
        scaleType = ImageView.ScaleType.CENTER_CROP
    }
    val textview = TextView(context).apply {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        gravity = Gravity.CENTER
    }

    /**
     * 0 means no color was set; reloadColor then uses black.
     */
    var color: Int = 0
    /**
     * Color.TRANSPARENT equals 0, which reloadColor treats as unset and replaces with
     * elpr_color_theme when selected.
     */
    var borderColor : Int = Color.TRANSPARENT

    /**
     * In pixels; the setter pushes every assignment to textview as COMPLEX_UNIT_PX.
     */
    var textSize = 0f
        set(value) {
            field = value
            textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, value)
        }

    /**
     * Stroke of 1dp and corner radius of 6dp are converted using screen density; at density 2.0
     * that gives a 2px stroke and a 12f radius.
     */
    init {
        isClickable = true
        strokeWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 1f, context.resources.displayMetrics
        ).toInt()
        elevation = 0f
        radius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 6f, context.resources.displayMetrics
        )
        // The image is added before the text so the text draws on top of it.
        addView(frameLayout)
        frameLayout.addView(imageView)
        frameLayout.addView(textview)

        attrs?.let {
            context
                .obtainStyledAttributes(
                    it,
                    R.styleable.ToggleButton
                )
                .apply {
                    val drawableResourceId = getResourceId(R.styleable.ToggleButton_src, 0)
                    if (drawableResourceId != 0) {
                        imageView.setImageResource(drawableResourceId)
                    }

                    // Null when the attribute is missing, which leaves the text empty.
                    textview.text = getString(R.styleable.ToggleButton_text)

                    color = getColor(R.styleable.ToggleButton_textColor, Color.BLACK)
                    borderColor = Color.TRANSPARENT
                    reloadColor()

                    if (this@ToggleButton.isInEditMode) {
                        textview.setTextColor(color)
                    }

                    // 0 means the attribute was absent; textSize then takes the TextView's current
                    // pixel size, and the setter reapplies that same value.
                    textSize = getDimension(R.styleable.ToggleButton_textSize, 0f)
                    if (textSize == 0f) {
                        textSize = textview.textSize
                    } else {
                        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                    }

                    // The TypedArray must be recycled once all attributes have been read.
                    recycle()
                }
        }
    }

    /**
     * Both branches set the same text color; only the stroke color differs with selection.
     */
    fun reloadColor(){
        if (isSelected) {
            textview.setTextColor(if (color!=0) color else Color.BLACK)
            setStrokeColor(if(borderColor==0) resources.getColor(R.color.elpr_color_theme) else borderColor)
        } else {
            textview.setTextColor(if (color!=0) color else Color.BLACK)
            setStrokeColor(resources.getColor(R.color.elpr_color_greyCC))
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        reloadColor()
    }
}
