package savedstate;

import androidx.lifecycle.z_2;

/**
 * Interface marking that the implementing type supports saving instance state via {@link
 * SavedStateRegistry}.
 */

public interface SavedStateOwner extends z_2 {
  /**
   * Returns the registry through which this owner saves and restores state.
   */
  SavedStateRegistry getSavedStateRegistry();
}
