/*
 * A horizontal LinearLayout whose children act as a single-choice group. Every child added through
 * addView gets a click listener that selects it exclusively and then forwards the click to
 * onChildrenClickListener. select and unselect work by id, by view, or by predicate; the predicate
 * form can leave several children selected.
 */
package hk.obnelor.elibraryplusreader.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.view.forEach

class ToggleGroup
    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    // Children added after construction get their listeners from the addView override instead of
    // this loop.
    init {
        this.orientation = LinearLayout.HORIZONTAL;
        for (i in 0 until childCount) {
            getChildAt(i)?.setOnClickListener {
                onClickedChilden(it)
            }
        }
    }

    private fun onClickedChilden(it: View){
        select(it)
        onChildrenClickListener?.onClick(it)
    }
    private var onChildrenClickListener: OnClickListener? = null
    fun setOnChildrenClickListener(onChildrenClickListener: OnClickListener) {
        this.onChildrenClickListener = onChildrenClickListener
    }

    // ViewGroup's other addView overloads route to this one, so each child's own click listener is
    // replaced by the group's.
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
        child?.setOnClickListener {
            onClickedChilden(it)
        }
    }

    // Stops at the first child with this id and selects it exclusively; nothing happens if no
    // child matches.
    fun select(id: Int) {
        forEach {
            if (it.id == id)
                return select(it)
        }
    }

    // The first child with a matching id is deselected; nothing happens if none matches.
    fun unselect(index: Int) {
        forEach {
            if (it.id == index)
                return unselect(it)
        }
    }

    // Touches every child: each one matching the predicate is selected and each other one is
    // deselected, so several can end up selected.
    fun select(conditions: (View) -> Boolean) {
        forEach {
            if (conditions(it))
                it.isSelected = true
            else unselect(it)
        }
    }

    // Acts only if view is a direct child of this group.
    fun unselect(view: View) {
        forEach {
            if (it == view) {
                view.isSelected = false
                return
            }
        }
    }

    // A view that is not a child is ignored; otherwise all children are cleared before this one is
    // selected.
    fun select(view: View) {
        forEach {
            if (it == view) {
                forEach {
                    unselect(it)
                }
                view.isSelected = true
                return
            }
        }
    }
}
