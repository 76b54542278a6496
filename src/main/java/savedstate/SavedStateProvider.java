package savedstate;

import android.os.Bundle;

/** Interface for an object that supplies its state as a {@link Bundle}. */

public interface SavedStateProvider {

  /** Returns the state to be saved. */
  Bundle saveState();
}
