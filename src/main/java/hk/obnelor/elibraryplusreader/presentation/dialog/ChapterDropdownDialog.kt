/*
 * Shows a list of EPUB chapter titles and reports the index of the one the user picks. The
 * companion show() creates the dialog, stores the chapter list and callback on it, then hands it
 * to BaseDialog's show. When the view is created, setupRecyclerView fills the RecyclerView through
 * DropdownAdapter. Each row forwards its index to onChapterSelected, which calls the callback and
 * then closes the dialog.
 */
package hk.obnelor.elibraryplusreader.presentation.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DividerItemDecoration
import hk.obnelor.elibraryplusreader.data.models.chapter.EPUBChapter
import hk.obnelor.elibraryplusreader.databinding.ElprDialogDropdownBinding
import hk.obnelor.elibraryplusreader.databinding.ElprItemDropdownBinding

class ChapterDropdownDialog : BaseDialog<ElprDialogDropdownBinding>(
  inflate = ElprDialogDropdownBinding::inflate
) {
  companion object {
    fun show(
      fragment: Fragment,
      list: List<EPUBChapter>,
      callback: (Int) -> Unit,
    ) {
      ChapterDropdownDialog().also {
        it.list = list
        it.callback = callback
      }.show(fragment)
    }
  }

  private lateinit var list: List<EPUBChapter>
  private lateinit var callback: (Int) -> Unit

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Both fields are set only by show(), so a dialog recreated by the system without them closes
    // itself before setupRecyclerView would read an uninitialized lateinit.
    if (!::list.isInitialized || !::callback.isInitialized) {
      dismiss()
      return
    }
    setupRecyclerView()
  }

  private fun setupRecyclerView() {
    val recyclerViewLayoutManager = LinearLayoutManager(requireContext())
    val recyclerViewAdapter = DropdownAdapter(
      items = list,
      onItemClick = ::onChapterSelected
    )
    binding.recyclerView.apply {
      addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
      layoutManager = recyclerViewLayoutManager
      adapter = recyclerViewAdapter
    }
  }

  private fun onChapterSelected(position: Int) {
    callback(position)
    dismiss()
  }

  /**
   * Rows map one-to-one to items, in order, and the index passed to onItemClick is the list index,
   * so clicking the third row reports 2.
   */
  class DropdownAdapter(
    private val items: List<EPUBChapter>,
    private val onItemClick: (position: Int) -> Unit
  ) : RecyclerView.Adapter<DropdownAdapter.DropdownViewHolder>() {

    inner class DropdownViewHolder(private val binding: ElprItemDropdownBinding) :
      RecyclerView.ViewHolder(binding.root) {

      fun bind(chapter: EPUBChapter, position: Int) {
        binding.titleTextView.text = chapter.title
        // The listener captures the position from this bind, and rebinding a recycled holder
        // replaces it with the new row's index.
        binding.root.setOnClickListener {
          onItemClick(position)
        }
      }

    }

    override fun onBindViewHolder(holder: DropdownViewHolder, index: Int) {
      holder.bind(items[index], index)
    }

    override fun onCreateViewHolder(
      parent: ViewGroup,
      viewType: Int
    ): DropdownViewHolder {
      return DropdownViewHolder(ElprItemDropdownBinding.inflate(
        LayoutInflater.from(parent.context), parent, false))
    }

    override fun getItemCount(): Int {
      return items.size
    }

  }

}
