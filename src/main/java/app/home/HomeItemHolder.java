/*
 * Holds the child views of one home list card so an adapter can bind them without repeated
 * lookups. Each field is final and found once by id in the constructor, and findViewById returns
 * null for any id the card's layout does not contain.
 */
package app.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;

public final class HomeItemHolder extends RecyclerView.ViewHolder {
    public final View feedIndicator;
    public final TextView nameView;
    public final ImageView imageView;
    public final TextView dateLabel;
    public final View selectedBackground;


    public HomeItemHolder(View card) {
        super(card);
        feedIndicator = (View) card.findViewById(R.id.eng_text);
        nameView = card.findViewById(R.id.item_dailyBulletinName);
        imageView = card.findViewById(R.id.tv_date);
        dateLabel = card.findViewById(R.id.item_dailyBulletinImage);
        ImageView camFramelrImage = card.findViewById(R.id.item_camFramelrImage);
        selectedBackground = (View) card.findViewById(R.id.striped_bg);
    }
}
