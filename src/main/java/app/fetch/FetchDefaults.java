/*
 * Holds shared default values for fetch settings as static constants. The class is abstract and
 * has no instance members, so code reads these fields directly instead of creating an instance.
 */
package app.fetch;

import app.fetchconfig.FetchNamespaceConfig;
import app.fetchmodel.DownloadError;
import app.fetchmodel.DownloadStatus;
import app.fetchmodel.EnqueueAction;
import app.fetchmodel.FetchFilterMode;
import app.fetchmodel.FetchLogger;
import app.fetchmodel.PriorityLevel;
import app.fetchmodel.RequestOptions;
import app.fetchmodel.SortOrder;

public abstract class FetchDefaults {
    public static final DownloadError defaultAction = DownloadError.NONE;
    public static final FetchLogger defaultLogger;
    public static final FetchNamespaceConfig defaultNamespaceConfig;
    public static final EnqueueAction defaultEnqueueAction = EnqueueAction.UPDATE_ACCORDINGLY;
    /**
     * One shared instance, so every reader gets the same object.
     */
    public static final RequestOptions defaultRequestOptions = new RequestOptions();
    public static final PriorityLevel defaultPriority = PriorityLevel.NORMAL;
    public static final SortOrder defaultSortOrder = SortOrder.ASC;
    public static final FetchFilterMode defaultStatusFilter = FetchFilterMode.ALL;
    public static final FetchFilterMode defaultGlobalMode = FetchFilterMode.GLOBAL_OFF;
    public static final DownloadStatus defaultHeaderType = DownloadStatus.NONE;

    static {
        // The namespace config needs its key set after construction, so it is built and filled
        // here before being published to the final field.
        FetchNamespaceConfig fetchNamespaceConfig = new FetchNamespaceConfig();
        fetchNamespaceConfig.publicKey = "fetch2";
        defaultNamespaceConfig = fetchNamespaceConfig;
        defaultLogger = new FetchLogger();
    }
}
