/*
 * Routes a View click to one of several unrelated actions, chosen by count and performed on
 * target. Code 0 asks the LocalBookAdapter's fragment to handle action 4, and code 1 expands or
 * collapses a section of a GroupedListAdapter. Code 11 opens ZenrodexActivity with a URL taken
 * from the fragment's credentials, and codes 2, 12 and all others dismiss a dialog. Both fields
 * are final, so one instance always performs the same action on the same object.
 */
package app.ebook;

import app.payment4.BarcodeDialog;
import app.holder.ObjectHolder;
import app.payment5.PaymentMethodDialog;
import app.groupmessage.GroupedListAdapter;
import app.groupmessage.SectionHeaderViewHolder;
import app.zenrodex.ZenrodexFragment;
import app.model.Credential;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.zenrodex.ZenrodexActivity;


import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One listener shared by unrelated targets. count selects the branch, and target must be the type
 * that branch casts to, or onClick throws ClassCastException. Values with no case of their own
 * treat target as a PaymentMethodDialog.
 */
public final class ClickHandler implements View.OnClickListener {
    /**
     * The object acted on. Its runtime type must match the branch that count selects.
     */
    public final Object target;

    // Selects which kind of target this listener acts on
    public final int count;

    public ClickHandler(int count, Object target) {
        super();
        this.count = count;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        Object target = this.target;
        switch (count) {
            case 0: {
                // Does nothing when the adapter has no listener attached.
                EPaymentTngFragment fragment = ((LocalBookAdapter) target).listener;
                if (fragment != null) {
                    fragment.handleAction(4);
                }
                return;
            }
            case 1: {
                SectionHeaderViewHolder headerHolder = (SectionHeaderViewHolder) target;
                ObjectHolder objectHolder = headerHolder.clickHandler;
                headerHolder.getAdapterPosition();
                String appName = MyApplication.appTag;
                // The header's ObjectHolder carries the GroupedListAdapter in extra and the header
                // holder in payload. The toggle only runs while the adapter's empty flag is true.
                GroupedListAdapter adapter2 = (GroupedListAdapter) objectHolder.extra;
                if (adapter2.empty) {
                    SectionHeaderViewHolder sectionHeader = (SectionHeaderViewHolder) objectHolder.payload;
                    int index = 0;
                    // View type 0 maps to section 0, 2 to section 1 and 4 to section 2. Any other
                    // type falls back to section 0.
                    if (sectionHeader.getItemViewType() != 0) {
                        if (sectionHeader.getItemViewType() == 2) {
                            index = 1;
                        } else if (sectionHeader.getItemViewType() == 4) {
                            index = 2;
                        }
                    }

                    Boolean[] expandedState = adapter2.expanded;
                    // flag is the state before the toggle, so false means the section is being
                    // opened.
                    boolean flag = expandedState[index];
                    expandedState[index] = !flag;
                    ArrayList groupA = adapter2.groupOne;
                    ImageView indicator = sectionHeader.arrow;
                    View container = sectionHeader.container;
                    // Opening highlights the header with tab_text_selected and a white arrow, then
                    // fills the section's map. Closing restores dialog_background and a blue
                    // arrow, then empties the map. Either way the whole list is redrawn
                    // afterwards.
                    if (!flag) {
                        container.setBackgroundColor(sectionHeader.itemView.getResources()
                                .getColor(R.color.tab_text_selected, sectionHeader.itemView.getContext().getTheme()));
                        indicator.setImageResource(R.drawable.arrow_right_white);
                        // The source map depends on loading: groupTwo when it is false, groupThree
                        // when it is true. putAll adds to whatever the map already holds.
                        if (!adapter2.loading) {
                            ((LinkedHashMap) groupA.get(index)).putAll((Map) adapter2.groupTwo.get(index));
                        } else {
                            ((LinkedHashMap) groupA.get(index)).putAll((Map) adapter2.groupThree.get(index));
                        }
                    } else {
                        container.setBackgroundColor(sectionHeader.itemView.getResources()
                                .getColor(R.color.dialog_background, sectionHeader.itemView.getContext().getTheme()));
                        indicator.setImageResource(R.drawable.arrow_right_blue);
                        ((LinkedHashMap) groupA.get(index)).clear();
                    }

                    adapter2.notifyDataSetChanged();
                }
                return;
            }
            case 2: {
                Dialog dialog = (Dialog) target;
                dialog.dismiss();
                return;
            }
            case 11: {
                ZenrodexFragment zenrodexFragment = (ZenrodexFragment) target;
                String url = null;
                ArrayList credentials = (ArrayList) zenrodexFragment.items;

                // Scans every credential, and the last matching one wins. The first pair of views
                // takes the password of a credential named "eng", and the second pair takes one
                // named "pth", both ignoring case. The password field is used as the URL.
                for (Object item : credentials) {
                    Credential credential = (Credential) item;

                    if (view == zenrodexFragment.emptyView || view == zenrodexFragment.firstButton) {
                        if (credential.username.equalsIgnoreCase("eng")) {
                            url = credential.password;
                            continue;
                        }
                    }
                    if (view == zenrodexFragment.secondView || view == zenrodexFragment.secondButton) {
                        if (credential.username.equalsIgnoreCase("pth")) {
                            url = credential.password;
                        }
                    }
                }

                // With no matching credential, the click does nothing.
                if (url != null) {
                    Activity activity = zenrodexFragment.getActivity();
                    Intent intent = new Intent(activity, ZenrodexActivity.class);
                    intent.putExtra("url", url);
                    zenrodexFragment.startActivity(intent);
                }
                return;
            }
            case 12: {
                BarcodeDialog dialog = (BarcodeDialog) target;
                dialog.dismiss();
                return;
            }
            default: {
                PaymentMethodDialog dialog = (PaymentMethodDialog) target;
                dialog.dismiss();
                return;
            }
        }
    }
}
