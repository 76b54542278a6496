import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 17: eKey door keys and the temperature / rapid test declaration, on the school stand-in's eKey requests (EKeyServer). */
public class EKeyTest extends AppTest {
    EKeyServer ekey;

    /** A phone with Bluetooth and location on, the app allowed to use them. */
    @Before
    public void device() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
        shadowOf((LocationManager) app.getSystemService("location")).setProviderEnabled("gps", true);
        BluetoothAdapter.getDefaultAdapter().enable();
        ekey = EKeyServer.attach(server, "stubs/server/ekey-data.json");
    }

    String text(String id) {
        return ((TextView) find(id)).getText().toString();
    }

    @Test
    public void eKeyListsTheStudentsKeys() throws Exception {
        login();
        openDrawerItem("eKey");
        assertEquals("Room 101", text("text_doorName_1"));
        assertEquals("Science lab", text("text_doorName_3"));
        assertEquals(View.VISIBLE, find("layout_slot_3").getVisibility());
    }

    @Test
    public void declaredTemperatureAndRapidTestAppearInTheRecordsList() throws Exception {
        login();
        openDrawerItem("Rapid antigen tests");
        shadowOf(current).clickMenuItem(0x7f0a04d4);
        settle();
        step("type:edit_temperature=36.8");
        step("tap:rat_section");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        step("tap:submit_btn");
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your temperature record has been submitted.", shadowOf(result).getMessage());
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(2, ekey.records.get("DEMO/1001").getJSONObject(0).getInt("RapidStatus"));
        assertNotNull(byText(current.getWindow().getDecorView(), "36.8"));
    }
}
