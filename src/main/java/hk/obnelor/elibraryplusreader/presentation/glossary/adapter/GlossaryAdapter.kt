/*
 * Shows glossary entries in a RecyclerView, each row giving the wording, its part of speech and
 * its translation, plus a speech button that is shown only when the constructor flag allows it.
 * ListAdapter diffs each submitted list with the nested callback. Row clicks and button clicks are
 * passed to the two constructor callbacks.
 */
package hk.obnelor.elibraryplusreader.presentation.glossary.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import hk.obnelor.elibraryplusreader.data.models.glossary.Glossary
import hk.obnelor.elibraryplusreader.databinding.ElprItemGlossaryBinding
import hk.obnelor.elibraryplusreader.utils.setVisible

class GlossaryAdapter(
    private val isTTSAvailable: Boolean,
    val onItemClicked: (Glossary) -> Unit,
    val onItemTtsClicked: (Glossary) -> Unit
) :
    ListAdapter<Glossary, GlossaryAdapter.ViewHolder>(GlossaryDiffCallback()) {

    /**
     * Rows are matched by id, so an entry whose text changes is rebound in place rather than
     * removed and re-added. Content changes are judged by Glossary's equals.
     */
    class GlossaryDiffCallback : DiffUtil.ItemCallback<Glossary>() {
        override fun areItemsTheSame(oldItem: Glossary, newItem: Glossary): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Glossary, newItem: Glossary): Boolean {
            return oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ElprItemGlossaryBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(private val binding: ElprItemGlossaryBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(glossary: Glossary) {
            binding.apply {
                // For wording "run" with a part-of-speech value "verb", the title reads "run
                // (verb)".
                title.text = "${glossary.wording} (${glossary.partOfSpeech.value})"
                description.text = glossary.translation

                // Set on every bind because holders are reused between rows.
                ttsButton.setVisible(isTTSAvailable)

                // Listeners are reassigned on each bind so a recycled holder reports the glossary
                // it now shows, not an earlier one.
                root.setOnClickListener { onItemClicked(glossary) }
                ttsButton.setOnClickListener { onItemTtsClicked(glossary) }
            }
        }
    }
}
