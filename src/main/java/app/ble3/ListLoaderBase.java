package app.ble3;

import android.os.Bundle;

import java.util.ArrayList;

import app.door.DoorOperation;
import results.ResultHandler;

/**
 * The app's callback of the door-lock SDK: a scan's found serials and RSSIs (loadItems, also
 * read as onKeysLoaded) and an operation's result (onReceiveResult, also read as onResult).
 */
public abstract class ListLoaderBase implements DoorOperation, ResultHandler {

    public void loadItems(ArrayList devices, ArrayList rssis) {
        onKeysLoaded(devices, rssis);
    }

    public void onKeysLoaded(ArrayList keys, ArrayList rssis) {
    }

    public void onReceiveResult(int resultCode, Bundle resultData) {
        onResult(resultCode, resultData);
    }

    public void onResult(int resultCode, Bundle resultData) {
    }

    @Override
    public void deliverResult(int code, Bundle data) {
        onReceiveResult(code, data);
    }

    @Override
    public void handleResult(int code, Bundle data) {
        onReceiveResult(code, data);
    }

    /** The 10-digit id field of an eKey (characters 54 to 64). */
    public static String isZeroCode(String eKey) {
        return eKey.substring(54, 64);
    }
}
