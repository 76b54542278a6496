/*
 * A Runnable that performs one deferred action on the EKeyFragment stored in the ActionReceiver's
 * owner, which must be of that type. Kinds 0 and 2 start a scan. Kind 1 unlocks the selected key,
 * and any other kind sends an open request for the selected key's serial.
 */
package app.ekey;

import app.background.ActionReceiver;

public final class FragmentTask  implements Runnable {

    public final ActionReceiver holder;
    public final int kind;

    public FragmentTask(ActionReceiver holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ((EKeyFragment)holder.owner).startScan();
            break;
            case 1:
                EKeyFragment eKeyFragment = (EKeyFragment)holder.owner;
                eKeyFragment.unlockSecureKey(eKeyFragment.selectedKey);
            break;
            case 2:
                ((EKeyFragment)holder.owner).startScan();
            break;
            default:
                EKeyFragment ekeyActivity = (EKeyFragment)holder.owner;
                ekeyActivity.sendOpenRequest(ekeyActivity.selectedKey.devSn);
            break;
        }
    }
}
