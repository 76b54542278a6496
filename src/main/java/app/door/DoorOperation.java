package app.door;

import android.os.Bundle;

/** Takes the result of a door-lock operation (code 0 = done, with the lock's values). */
public interface DoorOperation {
    void deliverResult(int code, Bundle data);
}
