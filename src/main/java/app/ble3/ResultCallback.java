/*
 * Receives an integer result code together with a Bundle of extra data.
 */
package app.ble3;

import android.os.Bundle;

public interface ResultCallback {

    void onResult(int code, Bundle data);

}
