/*
 * Dialog key listener that reports key code 4 (the back key) as handled, so a dialog using it
 * cannot be closed with back; any other key returns false and gets default handling.
 */
package app.groupmessage;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
   public final int keyCode;

   public BackKeyListener(int keyCode) {
      this.keyCode = keyCode;
   }

   // Every variant consumes the back key.
   @Override
   public final boolean onKey(DialogInterface dialog, int pressedKey, KeyEvent event) {
      boolean consumed = false;
      switch(this.keyCode) {
      case 0:
         if (pressedKey == 4) {
            consumed = true;
         }
         break;
      default:
         if (pressedKey == 4) {
            consumed = true;
         }
         break;
      }

      return consumed;
   }
}
