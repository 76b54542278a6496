/*
 * Keeps reading progress in step between the local Realm store and the remote activity service.
 * Reads go through the DAO: progressFlow emits stored activity, and refreshProgressFromServer
 * pulls server activity, parses it and upserts it so flow collectors see the change. Reading
 * sessions are saved as logs with addOrUpdateLog, and syncPendingLogs uploads unsynced ones one at
 * a time, then deletes the uploaded and zero-length ones in a single batch. Network and storage
 * failures are logged, not thrown, so callers get no error signal and logs that were not uploaded
 * stay for a later pass.
 */
package hk.obnelor.elibraryplusreader.network.repository

import hk.obnelor.elibraryplusreader.data.models.activity.ActivityParser
import hk.obnelor.elibraryplusreader.data.models.activity.ActivityRealmDao
import hk.obnelor.elibraryplusreader.data.models.activity.EPUBActivity
import hk.obnelor.elibraryplusreader.data.models.activity.EPUBProgressLog
import hk.obnelor.elibraryplusreader.data.models.activity.toUpdateBookProgressRequest
import hk.obnelor.elibraryplusreader.network.service.ActivityService
import hk.obnelor.elibraryplusreader.utils.toDateString
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import org.json.JSONObject
import timber.log.Timber

class ActivityRepository(
    internal val service: ActivityService,
    private val realmDao: ActivityRealmDao
) {

    // Local operations with RealmDao
    suspend fun addOrUpdateLog(log: EPUBProgressLog) {
        realmDao.addOrUpdateLog(log)
    }

    /**
     * Each read of this property asks the DAO for its flow again rather than holding one instance.
     */
    val progressFlow: Flow<EPUBActivity?>
        get() = realmDao.getActivityFlow()

    suspend fun getUnsyncedLogs(): List<EPUBProgressLog> {
        return realmDao.unsyncedLogs
    }

    // Network operations that sync with RealmDao
    suspend fun refreshProgressFromServer() {
        try {
            val response = service.getBookActivityInfo()
            
            if (response.isSuccessful) {
                val body = response.body()
                // A null body becomes the text "null", which JSONObject rejects with a
                // JSONException that the outer catch logs.
                val json = JSONObject(body.toString())
                // A response with no "success" key counts as a success.
                val result = ApiResponseUtil.checkSuccess(json)

                if (result.first) {
                    // Without a "data" object the whole response is parsed, e.g.
                    // {"success":true,...} goes to the parser as is.
                    val dataObj = json.optJSONObject("data") ?: json
                    
                    val dataJsonString = dataObj.toString()
                    val progress = ActivityParser().parseActivities(dataJsonString)
                    
                    // Only the Realm write is moved to IO; the request and parsing run on the
                    // caller's dispatcher.
                    withContext(Dispatchers.IO) {
                        realmDao.upsertActivity(progress)
                    }
                } else {
                    Timber.w("Progress API error: ${result.second}")
                }
            } else {
                Timber.w("Progress API error: response not successful")
            }
        } catch (e: Exception) {
            Timber.e(e, "Network error in refreshProgressFromServer")
        }
    }

    suspend fun syncPendingLogs() {
        try {
            val logsToSync = realmDao.unsyncedLogs
            Timber.d("[BOOK PROGRESS] sync pending logs... (count: ${logsToSync.size})")
            // Returning here also skips the delete step, which has nothing to remove.
            if (logsToSync.isEmpty()) return

            // Track successful uploads and zero progress logs for bulk deletion
            val successfullySyncedIds = mutableListOf<String>()
            val zeroProgressIds = mutableListOf<String>()

            for (log in logsToSync) {
                // Check if this is a zero progress log (startTimestamp == endTimestamp)
                if (log.startTimestamp == log.endTimestamp) {
                    Timber.d("[BOOK PROGRESS] ignoring log with id: ${log.id} - zero progress")
                    zeroProgressIds.add(log.id)
                    continue
                }
                
                // Use NonCancellable context to prevent cancellation during interruption
                try {
                    // Once an upload starts it runs to the end, so a request the server may have
                    // accepted still gets its result recorded.
                    withContext(NonCancellable) {
                        val request = log.toUpdateBookProgressRequest()
                        
                        Timber.d("[BOOK PROGRESS] upload id: ${log.id}")
                        Timber.d("[BOOK PROGRESS] upload start timestamp: ${log.startTimestamp.toDateString("yyyy-MM-dd HH:mm:ss")}")
                        Timber.d("[BOOK PROGRESS] upload end timestamp: ${log.endTimestamp.toDateString("yyyy-MM-dd HH:mm:ss")}")
                        
                        val response = service.updateBookProgress(request)
                        
                        // Only a successful HTTP status marks a log for deletion; otherwise it
                        // stays unsynced and a later call sends it again.
                        if (response.isSuccessful) {
                            successfullySyncedIds.add(log.id)
                            Timber.d("[SYNC] Successfully synced log: ${log.id}")
                        } else {
                            Timber.w("Progress log API error")
                        }
                    }
                } catch (e: Exception) {
                    // Either way the loop moves on to the next log, and this one stays stored for
                    // a retry.
                    if (e is CancellationException) {
                        Timber.d("[BOOK PROGRESS] Sync cancelled for log ${log.id} - will retry later")
                    } else {
                        Timber.e(e, "Network error in syncPendingLogs for log ${log.id}")
                    }
                }
            }
            
            // Consolidate IDs for bulk deletion
            val allLogsToDelete = successfullySyncedIds + zeroProgressIds
            
            if (allLogsToDelete.isNotEmpty()) {
                // Use NonCancellable for final cleanup operations and IO dispatcher for Realm
                withContext(NonCancellable + Dispatchers.IO) {
                    realmDao.deleteLogsByIds(allLogsToDelete)
                }
            }
        } catch (e: Exception) {
            // Catches DAO read and delete failures too; a failed delete leaves the uploaded logs
            // to be re-sent.
            Timber.e(e, "Network error in syncPendingLogs")
        }
    }

}
