/*
 * Row holder for three texts; the constructor only passes the row view on, leaving all three null.
 */
package app.ekey;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TripleTextHolder extends RecyclerView.ViewHolder {
   public TextView firstText;
   public TextView secondText;
   public TextView thirdText;

   public TripleTextHolder(View itemView) {
      super(itemView);
   }
}
