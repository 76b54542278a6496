/*
 * Holds the header row of the payment method list, keeping the title TextView that
 * PaymentMethodAdapter fills with its section title.
 */
package app.payment5;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleView;

    public HeaderViewHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title);
    }
}
