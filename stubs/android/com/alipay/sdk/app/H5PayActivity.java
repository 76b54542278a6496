// Stand-in for the Alipay SDK's web pay page (part of the billing stand-in, see PayTask): a plain
// activity that shows nothing and pays nothing.
package com.alipay.sdk.app;

import android.app.Activity;

public class H5PayActivity extends Activity {
}
