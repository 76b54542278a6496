/*
 * Holds one school row's root view and its English and Chinese name text views. They are looked up
 * once here, so binding does not have to search the layout again.
 */
package app.login;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;

public final class SchoolViewHolder extends RecyclerView.ViewHolder {
    public final TextView englishNameText;
    public final TextView chineseNameText;
    public final View rootView;

    public SchoolViewHolder(View view) {
        super(view);
        this.rootView = view;
        this.englishNameText = view.findViewById(R.id.englishName);
        this.chineseNameText = view.findViewById(R.id.chineseName);
    }
}
