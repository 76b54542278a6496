/*
 * Kotlin one-argument function that forwards a Glossary to a GlossaryFragment handler picked by
 * kind. 0 goes to onItemClicked and any other value to onItemTtsClicked, and both paths return
 * Unit.INSTANCE.
 */
package hk.obnelor.elibraryplusreader.presentation.glossary;

import hk.obnelor.elibraryplusreader.data.models.glossary.Glossary;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class GlossaryFragmentFunction implements Function1 {
    public final int kind;
    public final GlossaryFragment fragment;

    public GlossaryFragmentFunction(GlossaryFragment glossaryFragment, int i) {
        this.kind = i;
        this.fragment = glossaryFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // The argument is cast to Glossary, so a value of another type throws
                // ClassCastException here.
                this.fragment.onItemClicked((Glossary) obj);
                return Unit.INSTANCE;
            default:
                this.fragment.onItemTtsClicked((Glossary) obj);
                return Unit.INSTANCE;
        }
    }
}
