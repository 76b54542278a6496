/*
 * Performs a timeout check whose action is picked by the kind given at construction, with target
 * cast to the type that kind expects. Kind 0 disconnects an idle RemoteServiceClient, kind 1 only
 * logs a warning about long-queued tasks, and every other kind records engagement and elapsed time
 * for an analytics session. The host goes to the DataSource superclass, and a target of the wrong
 * type throws ClassCastException.
 */
package app.dispatch;

import android.os.SystemClock;

public final class IdleCheckTask extends DataSource {
    public final int kind;
    public final Object target;

    public IdleCheckTask(Object target, TaskHost host, int kind) {
        super(host);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void runTimeoutCheck() {
        switch (this.kind) {
            case 0:
                RemoteServiceClient client = (RemoteServiceClient) this.target;
                client.checkOnWorkerThread();
                // Disconnecting only while connected means repeated idle checks on a closed client
                // do nothing beyond the thread check.
                if (client.isConnected()) {
                    client.logger().verbose.log("Inactivity, disconnecting from the service");
                    client.disconnect();
                    return;
                }
                return;
            case 1:
                ((RemoteServiceClient) this.target).logger().warning.log("Tasks have been queued for a long time");
                return;
            default:
                EngagementTracker engagement = (EngagementTracker) this.target;
                SessionManager sessionManager = (SessionManager) engagement.owner;
                sessionManager.checkOnWorkerThread();
                AnalyticsCore core = (AnalyticsCore) sessionManager.core;
                core.clock.getClass();
                // Both records read elapsedRealtime separately, so the two timestamps can differ
                // slightly.
                engagement.record(false, false, SystemClock.elapsedRealtime());
                UsageStats usageStats = core.usageStats();
                core.clock.getClass();
                usageStats.recordElapsedTime(SystemClock.elapsedRealtime());
                return;
        }
    }
}
