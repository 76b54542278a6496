/*
 * Holds the data of one device (serial, MAC, type, key and an optional validity window) and checks
 * it before making it BleController's current device. validate runs its checks in a fixed order
 * and returns the first failing code, so a caller sees one reason at a time. Only when every check
 * passes does it store the object in BleController.device and return 0. Both timestamps are parsed
 * with the yyyyMMddHHmmss pattern in the default locale.
 */
package app.ble3;

import androidx.fragment.app.FragmentActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public final class DeviceInfo {

    /** Device sn is empty or not 10 characters long */
    public static final int ERR_SN_NULL = -2;
    /** Device mac is empty or not 17 characters long */
    public static final int ERR_MAC_NULL = -3;
    /** eKey is empty */
    public static final int ERR_EKEY_NULL = -4;
    /** Device type is 0 */
    public static final int ERR_DEVTYPE_NULL = -5;

    /** The first argument of validate is null */
    public static final int SYS_DEV_INVALID = -42;
    /** expireTime has passed */
    public static final int CORD_EXP_TIME = -43;
    /** validFrom has not been reached yet */
    public static final int CORD_NOT_INVALID = -44;

    public static final int UNUSED_FLAG = 0;

    // Builds two lists that are not kept anywhere
    static {
        ArrayList<Integer> firstList = new ArrayList<>();
        ArrayList<Integer> secondList = new ArrayList<>();
        firstList.add(0);
        firstList.add(4);
        firstList.add(5);
        firstList.add(6);
        firstList.add(7);
        firstList.add(8);
        firstList.add(7);
        firstList.add(9);
        firstList.add(10);
        firstList.add(11);
        firstList.add(12);
        firstList.add(13);
        firstList.add(15);
        firstList.add(16);
        firstList.add(18);
        firstList.add(20);
        firstList.add(21);
        secondList.add(3);
        secondList.add(4);
        secondList.add(5);
        secondList.add(10);
        secondList.add(15);
        secondList.add(16);
        secondList.add(18);
        secondList.add(20);
        secondList.add(21);
        secondList.add(22);
        secondList.add(23);
        secondList.add(46);
    }


    public int devType = 1;

    public String devSn = null;
    public String devMac = null;

    public String eKey = null;

    public String validFrom = null;//format yyyyMMddHHmmss
    public String expireTime = null;//format yyyyMMddHHmmss
    public String extraInfo = null;

    public static int scanState;

    /**
     * deviceInfo must not be null, since it is dereferenced before any check. The order is expiry,
     * start time, the activity, presence of serial, MAC, type and key, then key, serial and MAC
     * lengths. An unparsable timestamp is printed and skipped, so it never blocks validation, and
     * an expired device returns -43 even when sysDev is null. Example: a 9-character serial with a
     * 70-character key passes every presence check and the key length check, then returns
     * ERR_SN_NULL (-2).
     */
    public static int validate(
            FragmentActivity sysDev,
            DeviceInfo deviceInfo,
            ResultCallback callback) {
        if (deviceInfo.expireTime != null
                && !"".equals(deviceInfo.expireTime)
                && deviceInfo.expireTime.length() > 0) {
            DateFormat df =
                    new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            Calendar calendar = Calendar.getInstance();
            java.util.Date curDate = calendar.getTime();
            try {
                // Date.compareTo returns exactly 1 only when now is later than the parsed expiry,
                // so a current time equal to the expiry still passes.
                if (curDate.compareTo(df.parse(deviceInfo.expireTime)) == 1)
                    return CORD_EXP_TIME;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (deviceInfo.validFrom != null
                && !"".equals(deviceInfo.validFrom)
                && deviceInfo.validFrom.length() > 0) {
            DateFormat df =
                    new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            Calendar calendar = Calendar.getInstance();
            java.util.Date curDate = calendar.getTime();
            try {
                // This returns CORD_NOT_INVALID while the start time is still ahead of now. A
                // start time equal to now is accepted.
                if (df.parse(deviceInfo.validFrom).compareTo(curDate) == 1)
                    return CORD_NOT_INVALID;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (sysDev == null)
            return SYS_DEV_INVALID;

        if (deviceInfo.devSn == null || "".equals(deviceInfo.devSn))
            return ERR_SN_NULL;

        if (deviceInfo.devMac == null || "".equals(deviceInfo.devMac))
            return ERR_MAC_NULL;

        if (deviceInfo.devType == 0)
            return ERR_DEVTYPE_NULL;

        if (deviceInfo.eKey == null || "".equals(deviceInfo.eKey))
            return ERR_EKEY_NULL;

        // A key shorter than 68 characters returns the bare code 11, which has no named constant
        // in this class.
        if (deviceInfo.eKey.length() < 68)
            return 11;
        // Serial and MAC reuse their empty-value codes for a wrong length. The serial must be
        // exactly 10 characters and the MAC exactly 17, the length of the colon-separated form.
        if (deviceInfo.devSn.length() != 10)
            return ERR_SN_NULL;

        if (deviceInfo.devMac.length() != 17)
            return ERR_MAC_NULL;

        //切换为正确的device
        BleController.device = deviceInfo;

        return 0;
    }

    @Override
    public String toString() {
        // validFrom, expireTime and extraInfo are left out of the text, while eKey is printed in
        // full.
        StringBuilder sb = new StringBuilder("device:[");
        sb.append(" devSn: ")
                .append(devSn)
                .append(" | devMac：")
                .append(devMac)
                .append(" | devType：")
                .append(devType)
                .append(" | eKey：");
        sb.append(eKey);
        sb.append("]");
        return sb.toString();
    }
}
