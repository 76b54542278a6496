/*
 * Click handler bound to one Glossary row. At click time it reads a function from the
 * GlossaryAdapter and passes it the stored entry: getOnItemClicked for kind 0, getOnItemTtsClicked
 * for any other kind.
 */
package hk.obnelor.elibraryplusreader.presentation.glossary.adapter;

import android.view.View;

import hk.obnelor.elibraryplusreader.data.models.glossary.Glossary;

public final class GlossaryViewHolderClickListener implements View.OnClickListener {
    public final int kind;
    public final GlossaryAdapter adapter;
    public final Glossary glossary;

    public GlossaryViewHolderClickListener(GlossaryAdapter glossaryAdapter, Glossary glossary, int i) {
        this.kind = i;
        this.adapter = glossaryAdapter;
        this.glossary = glossary;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                // The getter is read on each click rather than at construction, so a function
                // later replaced on the adapter is the one called.
                this.adapter.getOnItemClicked().invoke(this.glossary);
                break;
            default:
                this.adapter.getOnItemTtsClicked().invoke(this.glossary);
                break;
        }
    }
}
