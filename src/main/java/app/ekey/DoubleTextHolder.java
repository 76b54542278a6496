/*
 * Row holder for two texts; both fields stay null until assigned after construction.
 */
package app.ekey;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class DoubleTextHolder extends RecyclerView.ViewHolder {
   public TextView firstText;
   public TextView secondText;

   public DoubleTextHolder(View itemView) {
      super(itemView);
   }
}
