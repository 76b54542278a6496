/*
 * Click handler for one adapter row. It passes its item to the fragment held in the adapter's
 * listener field, which opens the item according to its kind. Type 0 (the row) and any other type
 * (the image) take the same path.
 */
package app.homework2;

import android.view.View;

import app.model.BaseEntity;

public final class ItemClickListener implements View.OnClickListener {
    public final int type;
    public final HomeworkAdapter adapter;
    public final BaseEntity item;

    public ItemClickListener(HomeworkAdapter homeworkAdapter, BaseEntity baseEntity, int i) {
        this.type = i;
        this.adapter = homeworkAdapter;
        this.item = baseEntity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                HomeworkFragment homeworkFragment = this.adapter.listener;
                // The adapter's listener is set only in HomeworkFragment.onCreateView; while it is
                // null, the click does nothing.
                if (homeworkFragment != null) {
                    homeworkFragment.openItem(this.item);
                }
                return;
            }
            default: {
                HomeworkFragment homeworkFragment = this.adapter.listener;
                if (homeworkFragment != null) {
                    homeworkFragment.openItem(this.item);
                }
                return;
            }
        }
    }
}
