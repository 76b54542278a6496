/*
 * Row holder with one text view, left null by the constructor until assigned.
 */
package app.ekey;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SingleTextHolder extends RecyclerView.ViewHolder {
   public TextView textView;

   public SingleTextHolder(View itemView) {
      super(itemView);
   }
}
