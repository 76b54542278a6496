/*
 * Delivers a loader's result on the handler thread. A message with what 1 carries a LoadRequest
 * whose first argument is the data. The result goes to its dispatcher; when it is cancelled, the
 * dispatcher's current load is cleared and finished instead. Either way the result's latch is
 * released and its state becomes 3.
 */
package app.ble3;

import android.os.Message;
import android.os.SystemClock;

import app.media.LoadDispatcher;

import java.util.concurrent.CountDownLatch;

// A library branch that was merged into CallbackMessageHandler.handleMessage() and moved out of
// it, unchanged: a loader's result delivery (mode 4). Nothing in the app builds a mode-4 handler.
// This file is not compiled (tools/left-out.txt).

final class CallbackMessageHandlerLibrary {
    /**
     * mode is fixed at 4, so the switch in handleMessage always takes case 4.
     */
    final int mode = 4;

    public void handleMessage(Message msg) {
        switch (mode) {
            case 4:
                final Loader.LoadRequest loadRequest = (Loader.LoadRequest) msg.obj;
                switch (msg.what) {
                    case 1:
                        final Loader.LoadResult loadResult = loadRequest.result;
                        final Object data = loadRequest.args[0];
                        // A cancelled result is never delivered. The dispatcher is finished only
                        // while this result is still its current one, so a newer load is left
                        // alone.
                        if (loadResult.cancelled.get()) {
                            final CountDownLatch latch = loadResult.latch;
                            try {
                                final LoadDispatcher dispatcher = loadResult.dispatcher;
                                if (dispatcher.current == loadResult) {
                                    SystemClock.uptimeMillis();
                                    dispatcher.current = null;
                                    dispatcher.finish();
                                }
                            } finally {
                                // countDown sits in finally, so a thread waiting on the latch is
                                // released even when finish throws.
                                latch.countDown();
                            }
                        } else {
                            final CountDownLatch latch = loadResult.latch;
                            try {
                                loadResult.dispatcher.deliverResult(loadResult, data);
                            } finally {
                                // The same release happens here when deliverResult throws.
                                latch.countDown();
                            }
                        }
                        loadResult.state = 3;
                        break;
                    case 2:
                        // getClass only forces a dereference, so a null result throws
                        // NullPointerException here.
                        loadRequest.result.getClass();
                        break;
                }
                break;
        }
    }
}
