/*
 * Handles the keyboard action key for two kinds of target, chosen by type. For type 0 the target
 * is the temperature form; any other type treats the target as a SearchView.
 */
package app.temperature;

import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

public final class EditorActionListener implements TextView.OnEditorActionListener {
   public final int type;
   public final Object target;

   public EditorActionListener(int type, Object target) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      switch (this.type) {
         case 0:
            // Action id 6 is EditorInfo.IME_ACTION_DONE. An empty field still consumes the event
            // but skips formatting, so a blank entry is left alone.
            if (actionId == 6) {
               if (view.getText().toString().equals("")) {
                  return true;
               }

               ApplyTemperatureFragment fragment = (ApplyTemperatureFragment) this.target;
               fragment.formatTemperatureInput();
               return true;
            }
            break;
         default:
            ((SearchView) this.target).setQuery(((SearchView) this.target).getQuery(), true);
            return true;
      }

      // Type 0 with any other action id returns false, so the default editor handling runs.
      return false;
   }
}
