/*
 * Looks up the four views of a payment method row once (the clickable container, the bracketed
 * note, the icon and the amount) so the adapter can rebind them without searching the view tree
 * again.
 */
package app.payment5;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;

public final class PaymentMethodViewHolder extends RecyclerView.ViewHolder {

    public final RelativeLayout container;
    public final TextView titleText;
    public final ImageView iconView;
    public final TextView amountText;

    public PaymentMethodViewHolder(@NonNull View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.container);
        titleText = itemView.findViewById(R.id.title);
        iconView = itemView.findViewById(R.id.icon);
        amountText = itemView.findViewById(R.id.amount);
    }
}
