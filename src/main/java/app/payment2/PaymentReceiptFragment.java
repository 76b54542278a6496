/*
 * Shows a completed payment's receipt and routes the Done button back into the app. onCreate
 * copies the ids, the origin tag and the payment record JSON from the arguments. onCreateView
 * fills the title, amount, date, reference and provider icon from that record. onClick uses the
 * origin tag: enrolment returns to the previous screen, while any other origin clears the back
 * stack and opens either a notice screen or a fresh payment screen.
 */
package app.payment2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.payment4.EPaymentFragment;
import app.search.NoticeFragment;

import com.ralravik.eclassstudent.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentReceiptFragment extends Fragment implements View.OnClickListener
{
	public Button actionButton;
	public TextView titleView;
	public TextView amountView;
	public TextView dateView;
	public ImageView providerIcon;
	public TextView referenceView;
	
	/**
	 * Parsed in onCreate from PaymentRecordJson; it stays null without arguments or when parsing
	 * fails, and onCreateView then leaves the text views as inflated.
	 */
	public JSONObject paymentRecord;
	public int accountId;
	public int studentId;
	public int paymentId;
	/**
	 * Origin screen name, "EPaymentFragment" when absent; it picks the title, the reference field
	 * and the route taken by Done.
	 */
	public String sourceTag;
	public int moduleTag;
	
	public View rootView;

	public PaymentReceiptFragment()
	{
	}

	@Override
	public final void onClick(View view)
	{
		Bundle args = getArguments();
		if(view.getId() == R.id.PaymentDoneButton)
		{
			String s = sourceTag;
			defaultswitch01:
            switch(s)
            {
                // The "EPaymentFragment" label shares the default block, so any origin other than
                // "EEnrolmentFragment" takes this route.
                case "EPaymentFragment":
                default:
					int noticeId = -1;
					if(args != null)
					{
						// -1 means no notice id was passed, which selects the payment screen
						// below.
						noticeId = args.getInt("IntranetNoticeID", -1);	
					}

					FragmentManager fragmentManager = this.getActivity().getSupportFragmentManager();
					if(fragmentManager.getBackStackEntryCount() > 0)
					{
						// Pops up to and including the oldest entry, emptying the back stack
						// before the new screen is added.
						fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
					}
					
					if(noticeId != -1){    // Intranet Notice
						FragmentManager fm = fragmentManager;
						// The notice screen receives the notice id together with the account and
						// student ids read in onCreate.
						Fragment newFragment = new NoticeFragment();
						
						Bundle newArgs = new Bundle();
						newArgs.putInt("IntranetNoticeID", noticeId);
						newArgs.putInt("AppAccountID", this.accountId);
						newArgs.putInt("AppStudentID", this.studentId);
						newFragment.setArguments(newArgs);
						
						FragmentTransaction transaction = fm.beginTransaction();
						transaction.replace(R.id.frameContainer, newFragment, "ENoticeWebViewFragment");
						// Adding to the back stack lets Back undo this replace.
						transaction.addToBackStack(null);
						transaction.commit();
					}
					else {    // default
						FragmentManager fm2 = fragmentManager;
						Fragment f = new EPaymentFragment();
						
						Bundle b = new Bundle();
						b.putInt("AppAccountID", this.accountId);
						b.putInt("AppStudentID", this.studentId);
						b.putBoolean("BackFromReload", true);
						b.putInt("moduleTag", moduleTag);
						f.setArguments(b);
						
						FragmentTransaction transaction = fm2.beginTransaction();
                        transaction.replace(R.id.frameContainer, f, "EPaymentFragment");
						transaction.addToBackStack(null);
						transaction.commit();
					}
				break defaultswitch01;
				
                case "EEnrolmentFragment":
					// Without arguments nothing happens; otherwise one back-stack entry is popped.
					if(args != null)
					{
						args.getBoolean("pay_success", false);
						// return to the previous screen
						getActivity().getSupportFragmentManager().popBackStack();
					}
				break;
			}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle args = this.getArguments();
		
		if(args != null)
		{
			// getInt gives 0 for a missing id; only a PaymentID of -1 changes what onCreateView
			// shows.
			this.accountId = args.getInt("AppAccountID");
			this.studentId = args.getInt("AppStudentID");
			this.paymentId = args.getInt("PaymentID");
			String paymentJson = args.getString("PaymentRecordJson");
			this.sourceTag = args.getString("FromModuleTag", "EPaymentFragment");
			
			// Defaults to 27 when absent and is forwarded unchanged to the payment screen when
			// Done is pressed.
			moduleTag = args.getInt("moduleTag", 27);
			
			try {
				this.paymentRecord = new JSONObject(paymentJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state)
	{
		this.rootView = inflater.inflate(R.layout.payment_done_layout, parent, false);

		String s = getString(R.string.payment_thank_u);
		
		Toolbar toolbar = (Toolbar)this.rootView.findViewById(R.id.toolbar);
		toolbar.setTitle(s);
		
		RelativeLayout root = (RelativeLayout)rootView.findViewById(R.id.paymentDoneRoot);
		actionButton = (Button)rootView.findViewById(R.id.PaymentDoneButton);
		titleView = (TextView)rootView.findViewById(R.id.PaymentDoneTitleTV);
		amountView = (TextView)rootView.findViewById(R.id.PaymentDoneAmountTV);
		dateView = (TextView)rootView.findViewById(R.id.PaymentDoneDateTV);
		providerIcon = (ImageView)rootView.findViewById(R.id.PaymentDoneIV);
		referenceView = (TextView)rootView.findViewById(R.id.PaymentDoneTxRef);
		
		if(this.paymentRecord != null)
		{
            try {
                // A paymentId of -1 from the default origin shows the top-up title resource
                // instead of the record's Title.
                if(this.paymentId == -1 && this.sourceTag.equals("EPaymentFragment"))
                {
                    this.titleView.setText(getString(R.string.ewallet_top_up_Title));
                }else
                {
                    this.titleView.setText(paymentRecord.getString("Title"));
                }
                // Each getString throws JSONException for a missing key, which skips every later
                // field, including the icon.
                this.amountView.setText("$" + paymentRecord.getString("Amount"));
                this.dateView.setText(paymentRecord.getString("PaymentDate"));

                // Enrolment receipts show ServiceProviderTxNo; all other origins show ReferenceNo.
                if(this.sourceTag.equals("EEnrolmentFragment"))
                    this.referenceView.setText(paymentRecord.getString("ServiceProviderTxNo"));
                else
                    this.referenceView.setText(paymentRecord.getString("ReferenceNo"));

                String provider = this.paymentRecord.getString("ServiceProvider");

                // Maps the provider code to its drawable; an unknown code sets resource 0.
                if(provider.equals("tng"))
                    this.providerIcon.setImageResource(R.drawable.tng_concat);
                else if(provider.equals("ppsapp"))
                    this.providerIcon.setImageResource(R.drawable.payme_concat);
                else if(provider.equals("alipay"))
                    this.providerIcon.setImageResource(R.drawable.alipay_concat);
                else if(provider.equals("alipaycn"))
                    this.providerIcon.setImageResource(R.drawable.alipaycn_concat);
                else if(provider.equals("tapandgo"))
                    this.providerIcon.setImageResource(R.drawable.tapandgo_concat);
                else if(provider.equals("fps")) {
                    // A returned value equal to "en" picks fps_concat; any other value picks
                    // fps_concat_tc.
                    if(com.bumptech.glide.c_2.V().equals("en"))
                        this.providerIcon.setImageResource(R.drawable.fps_concat);
                    else
                        this.providerIcon.setImageResource(R.drawable.fps_concat_tc);
                }else if(provider.equals("wechat"))
                    this.providerIcon.setImageResource(R.drawable.wechat_concat);
                else if(provider.equals("visamaster"))
                    this.providerIcon.setImageResource(R.drawable.visa_mastercard_concat);
                else if(provider.equals("visacybersource"))
                    this.providerIcon.setImageResource(R.drawable.visa_concat);
                else if(provider.equals("mastercybersource"))
                    this.providerIcon.setImageResource(R.drawable.master_concat);
                else if(provider.equals("unionpay"))
                    this.providerIcon.setImageResource(R.drawable.unionpay_concat);
                else
                    this.providerIcon.setImageResource(0);        // no icon
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

		// Only the Done button is wired, and it is the only view id onClick acts on.
		this.actionButton.setOnClickListener(this);
		
		return rootView;
	}

	
}
