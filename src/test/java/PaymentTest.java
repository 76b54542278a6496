/*
 * Drives the ePayment screens of the student app under Robolectric: the e-wallet with its balance,
 * top-up and records, the outstanding school fees, the PPS barcode, and payments by Alipay or FPS.
 * Each test logs in, opens a screen through the drawer, works it by taps and reads the result back
 * through shown(). shown() joins every visible text of the screen and its showing dialog with
 * newlines, so an expected label and amount appear as "label\namount". Whether a payment succeeds
 * is set by two static switches, PayTask.answerPaid and AccountServer.answerPaid. A test turns
 * them on before paying, and unpaid() turns them off again after every test.
 */
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ePayment: the e-wallet with its top-up, the school fees and their records. */
public class PaymentTest extends AppTest {

    /**
     * Both switches are static, so a paid answer left on would make the next test's payments
     * succeed. Resetting them here makes every test start from unpaid answers.
     */
    @After
    public void unpaid() {
        PayTask.answerPaid(false);
        AccountServer.answerPaid = false;
    }

    /** The texts shown: the screen, then the dialog on top of it. */
    String shown() {
        StringBuilder texts = new StringBuilder();
        collect(current.getWindow().getDecorView(), texts);
        // The dialog's texts come after the screen's, and only while the latest dialog is still
        // showing, so a dismissed dialog adds nothing.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts.toString();
    }

    void collect(View view, StringBuilder texts) {
        // An invisible or gone view ends the walk for its whole subtree, so texts inside a hidden
        // layout never reach shown().
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and edit fields are TextView subclasses, so their texts are collected too, each
        // followed by a newline.
        if (view instanceof TextView) texts.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /** The e-wallet, the first ePayment entry of the drawer. */
    void openWallet() throws Exception {
        login();
        openDrawerItem("ePayment");
    }

    /** The school fees, the drawer's multiple-payment entry. */
    void openFees() throws Exception {
        login();
        ((MainActivity) current).onNavigationItemSelected(drawer().findItem(R.id.ePaymentMultiple));
        settle();
    }

    /** Picks a top-up amount of the grid, as a tap on it does. */
    void pickAmount(int position) throws Exception {
        GridView grid = (GridView) find("amount_grid");
        // The position is passed as both position and id. In the top-up tests, index 1 is the
        // amount shown later as "$100".
        grid.performItemClick(grid.getChildAt(position), position, position);
        settle();
    }

    /** Taps the first fee's pay button and the method row of the dialog (sorted: ALIPAY, FPS). */
    void payFirstFee(int method) throws Exception {
        step("tap:payment_item_pay_button");
        RecyclerView methods = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // The +1 skips the list's first child, so method 0 taps the second child (ALIPAY) and 1
        // taps the third (FPS).
        methods.getChildAt(method + 1).performClick();
        settle();
    }

    @Test
    public void eWalletShowsBalanceTopUpItemsAndRecords() throws Exception {
        openWallet();
        String wallet = shown();
        assertTrue(wallet, wallet.contains("$120.50"));
        // $1010.00 is 150.00 + 860.00, the two amounts the fees screen lists for School trip and
        // Textbooks.
        assertTrue(wallet, wallet.contains("Total    $1010.00"));
        assertTrue(wallet, wallet.contains("School trip\n$150.00"));
        step("tap:tab_records_button");
        assertTrue(shown(), shown().contains("Lunch (November)"));
    }

    @Test
    public void ppsBarcodeShowsTheStudentsBarcode() throws Exception {
        openWallet();
        // The barcode comes with the wallet's data; the screen shows its menu entry from then on
        openDrawerItem("Home");
        openDrawerItem("ePayment");
        Toolbar toolbar = ((MainActivity) current).getSupportFragmentManager().findFragmentByTag("EPaymentFragment").getView().findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.home_pps_barcode).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.home_pps_barcode, 0);
        settle();
        // The dialog shows the barcode number as text and an image view that must hold a drawable.
        assertEquals("9001234567", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.value)).getText().toString());
        assertNotNull(((android.widget.ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.pps_barcode)).getDrawable());
    }

    @Test
    public void topUpOptionsListTheSchoolsMethodsWithFeesAndAnUnpaidOrderSaysSo() throws Exception {
        openWallet();
        // No balance stored yet for the student: the top-up opens all the same
        android.content.SharedPreferences prefs = current.getSharedPreferences("MyPrefsFile", 0);
        // Every key starting with "EPaymentBalance" is removed, and commit() writes synchronously,
        // so the tap below finds no stored balance at all.
        for (String key : prefs.getAll().keySet()) if (key.startsWith("EPaymentBalance")) prefs.edit().remove(key).commit();
        step("tap:ewallet_layout");
        pickAmount(1);
        String options = shown();
        // Index 1 is the $100 amount. Alipay adds $1.50 and VisaMaster $3.00, while TNG is not
        // among the school's methods and must not appear.
        assertTrue(options, options.contains("Alipay  (+$1.50)  $100"));
        assertTrue(options, options.contains("VisaMaster  (+$3.00)  $100"));
        assertFalse(options, options.contains("TNG"));
        step("tap:alipay_layout");
        // Both switches are still false here, so the Alipay attempt ends in the failure message.
        assertTrue(shown(), shown().contains("The payment failed."));
    }

    @Test
    public void aPaidTopUpShowsItsReceipt() throws Exception {
        openWallet();
        step("tap:ewallet_layout");
        pickAmount(1);
        PayTask.answerPaid(true);
        AccountServer.answerPaid = true;
        step("tap:alipay_layout");
        String receipt = shown();
        assertTrue(receipt, receipt.contains("Thank you for your payment."));
        assertTrue(receipt, receipt.contains("$100"));
        step("tap:PaymentDoneButton");
        // The balance grows from $120.50 by the $100 top-up to $220.50.
        assertTrue(shown(), shown().contains("$220.50"));
    }

    @Test
    public void feesToPayAreListedWithTotalAndAnUnpaidPaymentLeavesThemOutstanding() throws Exception {
        openFees();
        String fees = shown();
        assertTrue(fees, fees.contains("School trip\n$150.00"));
        assertTrue(fees, fees.contains("Textbooks 2026-27\n$860.00"));
        assertTrue(fees, fees.contains("$1010.00"));
        step("tap:payment_item_pay_button");
        String methods = shown();
        // The method dialog shows the fee with Alipay's $1.50 surcharge, $151.50, above the base
        // $150.00.
        assertTrue(methods, methods.contains("$151.50\n$150.00"));
        // The dialog was opened only to read its amounts; payFirstFee opens it again.
        ShadowDialog.getLatestDialog().dismiss();
        payFirstFee(0);
        // With both switches false the payment fails, and the fee stays in the list.
        assertTrue(shown(), shown().contains("Something went wrong. Please try again later."));
        assertTrue(shown(), shown().contains("School trip\n$150.00"));
    }

    @Test
    public void aPaidFeeLeavesTheListAndShowsInThePaymentRecords() throws Exception {
        openFees();
        PayTask.answerPaid(true);
        AccountServer.answerPaid = true;
        payFirstFee(0);
        String records = shown();
        // A paid fee shows in the records as "School trip", "Direct use" and its amount, next to
        // older records such as the lunch entry.
        assertTrue(records, records.contains("School trip\nDirect use\n$150.00"));
        assertTrue(records, records.contains("Lunch (November)"));
        assertEquals("1", ((TextView) find("badgeText")).getText().toString());
        // A search by words finds an item whose name has spaces in it
        step("tap:searchItem");
        // A lowercase query containing a space and a bracket still matches "Lunch (November)".
        step("type:search_src_text=lunch (nov");
        assertTrue(shown(), shown().contains("Lunch (November)"));
    }

    @Test
    public void aFeePaidByFpsLeavesTheOutstandingListAfterAnUnpaidTry() throws Exception {
        openFees();
        // The bank's FPS app comes back without a payment: the screen says so and takes the next tap
        payFirstFee(1);
        // The bank request is started for a result and carries its real intent in EXTRA_INTENT,
        // whose action names the FPS app.
        ShadowActivity.IntentForResult bank = shadowOf(current).getNextStartedActivityForResult();
        assertEquals("hk.com.hkicl", ((Intent) bank.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // A cancelled result gives the network-problem dialog. Its positive button must dismiss it
        // so the fee can be tapped again.
        shadowOf(current).receiveResult(bank.intent, Activity.RESULT_CANCELED, null);
        settle();
        assertTrue(shown(), shown().contains("Network problem. Please try again later."));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only the account server's answer turns paid for the second try, which the bank then
        // answers with RESULT_OK.
        AccountServer.answerPaid = true;
        payFirstFee(1);
        bank = shadowOf(current).getNextStartedActivityForResult();
        shadowOf(current).receiveResult(bank.intent, Activity.RESULT_OK, null);
        settle();
        // Right after the payment the current view still lists School trip. The view behind
        // recordsTabBtn no longer does, while Textbooks remains at $860.00.
        assertTrue(shown(), shown().contains("School trip"));
        step("tap:recordsTabBtn");
        String fees = shown();
        assertFalse(fees, fees.contains("School trip"));
        assertTrue(fees, fees.contains("Textbooks 2026-27\n$860.00"));
    }

    @Test
    public void aPaidFpsTopUpReachesTheBalanceAfterBack() throws Exception {
        openWallet();
        step("tap:ewallet_layout");
        pickAmount(1);
        AccountServer.answerPaid = true;
        step("tap:fps_layout");
        // The back step returns from the FPS app without any result. With only
        // AccountServer.answerPaid on, the receipt still appears and the balance becomes $220.50.
        step("back");
        assertTrue(shown(), shown().contains("Thank you for your payment."));
        step("tap:PaymentDoneButton");
        assertTrue(shown(), shown().contains("$220.50"));
    }

    @Test
    public void aRecordOfAnUnlistedTypeShowsInThePlainRow() throws Exception {
        // The second transaction record of student 1001 at school DEMO is given type 12 before the
        // wallet loads. That record must still show, found by its date.
        account.payments.getJSONObject("DEMO").getJSONObject("1001").getJSONArray("TransactionRecords").getJSONObject(1).put("Type", 12);
        openWallet();
        step("tap:tab_records_button");
        assertTrue(shown(), shown().contains("2026-11-20"));
    }

    @Test
    public void aPaymentMethodOpenedAfterAnotherIsItsOwn() throws Exception {
        openFees();
        ((MainActivity) current).onNavigationItemSelected(drawer().findItem(R.id.ePaymentAlipay));
        settle();
        // After the fees screen, the Alipay drawer entry must yield a fragment flagged isAlipay
        // under the tag EPaymentTngFragment, not one carrying over the earlier screen's setting.
        assertTrue(((app.payment5.PaymentTabsFragment) ((MainActivity) current).getSupportFragmentManager().findFragmentByTag("EPaymentTngFragment")).isAlipay);
    }
}
