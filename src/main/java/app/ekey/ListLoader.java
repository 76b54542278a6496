/*
 * Receives BLE scan results as lists of devices and RSSIs. Kind 0 applies them to an EKeyFragment:
 * it refreshes key statuses, stops the scan, and saves the priority keys followed by all keys
 * through keyDb. Any other kind passes both lists on to another ListLoaderBase.
 */
package app.ekey;

import app.ble3.ListLoaderBase;
import app.model.EKeyInfo;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;

public final class ListLoader extends ListLoaderBase  {

    public final int kind;
    public final Object target;

    public ListLoader(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void loadItems(ArrayList devices, ArrayList rssis) {
        // For a nonzero kind, target must be a ListLoaderBase. For kind 0, it must be an
        // EKeyFragment.
        if (this.kind != 0) {
           ((ListLoaderBase)target).loadItems(devices, rssis);
           return;
        }
        String TAG = MyApplication.appTag;
        devices.toString();
        EKeyFragment ekeyFrag = (EKeyFragment)target;
        // Only the first scan result decides the initial priority keys
        if (!ekeyFrag.firstScanHandled) {
            // The flag is set first so later scans skip this block. Edit mode on the adapter is
            // switched on at the same point.
            ekeyFrag.firstScanHandled = true;
            ekeyFrag.adapter.editMode = true;
            if (!ekeyFrag.fromLogin) {
                // Priority keys are filled from scanned devices only when none exist yet and the
                // fragment was not opened from login.
                if (ekeyFrag.priorityKeys.size() == 0) {
                    EKeyFragment.fillPriorityKeys(ekeyFrag, devices, null);
                }
                if (ekeyFrag.priorityKeys.size() > 0) {
                    ekeyFrag.showKeyHeader();
                }
            }
        }
        EKeyFragment.refreshKeyStatuses(ekeyFrag, devices, null);
        // Scanning stops after one batch of results has been applied.
        ekeyFrag.stopScan();
        ArrayList<EKeyInfo> combinedKeys = new ArrayList<>();
        // Priority keys are placed ahead of all keys in the list that replaces the stored keys.
        combinedKeys.addAll(ekeyFrag.priorityKeys);
        combinedKeys.addAll(ekeyFrag.allKeys);
        ekeyFrag.keyDb.replaceEkeys(combinedKeys);
    }
}
