/*
 * Runs a task picked by its type code, and only type 15 does anything. For type 15 it walks the
 * holder's list of weakly held observers and passes the extra value and the request's name to each
 * one that accepts the request id. Then it hands the finished request to TaskHolder.restartSearch.
 * Any throwable is rethrown without being wrapped.
 */
package app.dispatch;

import com.vians.ble.connect.inter.CommunicationObserver;
import request.BleWriteRequest;
import app.core.TaskHolder;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class TaskRunnable2 implements Runnable
{
    public final int type;
    public Object target;
    public Object extra;
    public Object payload;

    /**
     * The final boolean is never stored or read, so this constructor keeps fields in argument
     * order.
     */
    public TaskRunnable2(int type, Object target, Object extra, Object payload, boolean unused)
    {
        this.type = type;
        this.target = target;
        this.extra = extra;
        this.payload = payload;
    }

    // the arguments arrive as (payload, target, extra)
    public TaskRunnable2(Object target, Object extra, Object payload, int type)
    {
        this.type = type;
        this.payload = target;
        this.target = extra;
        this.extra = payload;
    }

    @Override
    public final void run()
    {
        try
        {
            switch (type)
            {
                case 15:
                {
                    int hrtsCounter = 0;
                    // The list size is read again on each pass, and the list is reached through
                    // payload, which must be a TaskHolder.
                    while (hrtsCounter < ((ArrayList) ((TaskHolder) this.payload).tertiary).size())
                    {
                        CommunicationObserver observer = (CommunicationObserver) ((WeakReference) ((ArrayList) ((TaskHolder) this.payload).tertiary).get(hrtsCounter)).get();
                        BleWriteRequest rrq = (BleWriteRequest) this.target;
                        // An observer whose weak reference is cleared comes back null and is
                        // skipped.
                        if (observer != null && observer.e(rrq.requestId))
                        {
                            observer.c(this.extra, ((BleWriteRequest) this.target).name);
                        }
                        ++hrtsCounter;
                    }
                    BleWriteRequest finished = (BleWriteRequest) this.target;
                    // This runs after every observer has been checked, even when none matched.
                    TaskHolder.restartSearch((TaskHolder) this.payload, finished);
                    break;
                }
            }
        }
        catch (Throwable thrown)
        {
            throw (RuntimeException) rethrow(thrown);
        }
    }

    // rethrows any throwable without declaring it
    private static <E extends Throwable> RuntimeException rethrow(Throwable e) throws E
    {
        // The cast to E is unchecked and erased, so the original throwable propagates unchanged.
        throw (E) e;
    }
}
