/*
 * Handles menu item clicks by action code: 0 and 1 send a back press to the bus route list and bus
 * stop list activities, and any other code shows a barcode dialog for the payment fragment's
 * ppsBarcode. The return value tells the menu whether the click was consumed.
 */
package app.adapter;

import android.os.Bundle;
import android.view.MenuItem;

import app.payment4.BarcodeDialog;
import app.payment4.EPaymentFragment;

import com.ralravik.eclassstudent.busRoute.BusRouteListActivity;
import com.ralravik.eclassstudent.busRoute.BusStopListActivity;

public final class MenuItemClickListener implements MenuItem.OnMenuItemClickListener {

    public final Object target;
    public final int actionCode;

    public MenuItemClickListener(int code, Object host)
    {
        this.actionCode = code;
        this.target = host;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        final Object target = this.target;
        int code = actionCode;
        boolean ret;
        switch (code)
        {
            case 0: {
                BusRouteListActivity returnedObject = (BusRouteListActivity) target;
                returnedObject.onBackPressed();
                // The back press branches return false, leaving the item unconsumed, while the
                // barcode branch returns true.
                ret = false;
                break;
            }
            case 1: {
                BusStopListActivity returnedObject = (BusStopListActivity)target;
                returnedObject.onBackPressed();
                ret = false;
                break;
            }
            default: {
                BarcodeDialog barcodeDialog = new BarcodeDialog();
                Bundle bundle = new Bundle();
                EPaymentFragment fragment = (EPaymentFragment) target;
                // The barcode reaches BarcodeDialog as its "Barcode" argument, and the dialog is
                // shown with the fragment's stored fragmentManager and no tag.
                bundle.putString("Barcode", fragment.ppsBarcode);
                barcodeDialog.setArguments(bundle);
                barcodeDialog.show(fragment.fragmentManager, null);
                ret = true;
                break;
            }
        }
        return ret;
    }
}
