package results;

import android.os.Bundle;

/** Takes the result of a door-lock operation (code 0 = done, with the lock's values). */
public interface ResultHandler {
    void handleResult(int code, Bundle data);
}
