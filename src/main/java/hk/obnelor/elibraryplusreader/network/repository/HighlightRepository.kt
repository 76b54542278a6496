/*
 * Keeps highlight edits in line between the server and the local Realm store, choosing
 * network-first and falling back to a local pending status. Each public write method (add, update,
 * delete) sends one batch request, reads the `success` flag from the body, and then either writes
 * the server result locally with status NONE or tags the local rows with ADD, UPDATE or DELETE.
 * Those tags feed `syncPendingHighlights`, which reads each status group from the DAO and sends it
 * back through the same write methods. The DAO is the only shared state, so local rows and their
 * status tags carry the retry queue across calls.
 */
package hk.obnelor.elibraryplusreader.network.repository

import com.google.gson.JsonObject
import hk.obnelor.elibraryplusreader.data.models.PendingSyncStatus
import hk.obnelor.elibraryplusreader.data.models.highlight.EPUBHighlight
import hk.obnelor.elibraryplusreader.data.models.highlight.HighlightParser
import hk.obnelor.elibraryplusreader.data.models.highlight.HighlightRealmDao
import hk.obnelor.elibraryplusreader.data.models.highlight.toCreateHighlightRequest
import hk.obnelor.elibraryplusreader.data.models.highlight.toDeleteHighlightRequest
import hk.obnelor.elibraryplusreader.data.models.highlight.toUpdateHighlightRequest
import hk.obnelor.elibraryplusreader.network.service.HighlightService
import kotlinx.coroutines.flow.Flow
import org.json.JSONObject
import retrofit2.Response
import timber.log.Timber

/**
 * Data access for highlights.
 *
 * Sends create, update and delete requests through [HighlightService] and keeps the local
 * copies in [HighlightRealmDao]. When a request fails, the highlights are stored locally
 * with a pending sync status so that [syncPendingHighlights] can send them again.
 *
 * @param highlightService The HighlightService for network API calls
 * @param realmDao The HighlightRealmDao for local data persistence
 */

class HighlightRepository(
    private val highlightService: HighlightService,
    private val realmDao: HighlightRealmDao
) {
    /**
     * Marks one highlight for later server deletion by storing a copy with DELETE status rather
     * than removing the row. Any DAO failure is logged and swallowed, so callers continue as if it
     * succeeded.
     */
    private suspend fun addToPendingDeleteRequests(highlight: EPUBHighlight) {
        val deleteHighlight = highlight.copy(
            pendingSyncStatus = PendingSyncStatus.DELETE
        )
        try {
            realmDao.insertOrUpdate(listOf(deleteHighlight))
            Timber.d("[HIGHLIGHT] 📝 Added to pending delete requests: ${highlight.id}")
        } catch (e: Exception) {
            Timber.e(e, "Error adding to pending delete requests")
        }
    }
    
    /**
     * A body with no `success` key counts as failure because of the false default. The second
     * element is the `errorMsg` text, or the null fallback when that key is absent.
     */
    private fun checkSuccess(json: JSONObject): Pair<Boolean, String?> {
        val success = json.optBoolean("success", false)
        val errorMsg = json.optString("errorMsg", null)
        return Pair(success, errorMsg)
    }
    
    /**
     * Re-parses the Gson body through its string form into an org.json object. A null body (as
     * Retrofit returns for non-2xx responses) becomes the string "null", which fails to parse, so
     * every such response is reported as failure with the parser's message instead of throwing.
     */
    private fun handleApiResponse(response: Response<JsonObject>): Pair<Boolean, String?> {
        return try {
            val jsonObject = JSONObject(response.body().toString())
            checkSuccess(jsonObject)
        } catch (e: Exception) {
            Pair(false, e.localizedMessage)
        }
    }
    
    /**
     * Tags every given highlight ADD so that a later sync sends it as a create request. Storage
     * errors are only logged.
     */
    private suspend fun saveHighlightsWithPendingStatus(highlights: List<EPUBHighlight>) {
        val pendingHighlights = highlights.map { it.copy(pendingSyncStatus = PendingSyncStatus.ADD) }
        try {
            realmDao.insertOrUpdate(pendingHighlights)
        } catch (e: Exception) {
            Timber.e(e, "Error saving highlights with pending status")
        }
    }
    
    /**
     * Same as the ADD variant but with UPDATE, so a later sync sends these through
     * `updateHighlights`.
     */
    private suspend fun saveHighlightsWithUpdateStatus(highlights: List<EPUBHighlight>) {
        val pendingHighlights = highlights.map { it.copy(pendingSyncStatus = PendingSyncStatus.UPDATE) }
        try {
            realmDao.insertOrUpdate(pendingHighlights)
        } catch (e: Exception) {
            Timber.e(e, "Error saving highlights with update status")
        }
    }

    /**
     * Creates highlights on the server and swaps each local row for the server's copy, falling
     * back to ADD-tagged local rows on any failure.
     */
    suspend fun addHighlights(highlights: List<EPUBHighlight>) {
        Timber.d("[HIGHLIGHT] Add highlights: $highlights")
        // Counts replacements already committed so that the catch block re-queues only the rest.
        // For example, with three inputs and an exception after two swaps, only the third is saved
        // with ADD.
        var replacedCount = 0
        try {
            // Try server first
            val response = highlightService.createHighlights(highlights.map { it.toCreateHighlightRequest() })
            val result = handleApiResponse(response)
            
            if (result.first) {
                // Extract highlights array from response
                val jsonObject = JSONObject(response.body().toString())
                // A successful reply without a `highlights` array still returns, but after tagging
                // every input ADD so it is retried.
                val highlightsArray = jsonObject.optJSONArray("highlights")
                
                if (highlightsArray != null) {
                    val serverHighlights = HighlightParser.parseHighlights(highlightsArray)
                    
                    // Replace: delete local by id then insert server copy with NONE status
                    for (i in serverHighlights.indices) {
                        if (i < highlights.size) {
                            val localHighlight = highlights[i]
                            val serverHighlight = serverHighlights[i]
                            
                            // The local row is deleted before the insert, presumably because the
                            // server copy carries a different id; otherwise the old local row
                            // would remain beside it.
                            realmDao.deleteHighlightPermanently(localHighlight.id)
                            val serverHighlightWithStatus = serverHighlight.copy(pendingSyncStatus = PendingSyncStatus.NONE)
                            realmDao.insertOrUpdate(listOf(serverHighlightWithStatus), true)
                            replacedCount++
                            
                            Timber.d("[HIGHLIGHT] ✅ Successfully replaced local highlight ${localHighlight.id} with server highlight ${serverHighlight.id}")
                        }
                    }
                } else {
                    Timber.w("[HIGHLIGHT] ⚠️ No highlights returned in response")
                    saveHighlightsWithPendingStatus(highlights)
                }
                return
            } else {
                Timber.w("Highlight API error: ${result.second}")
                // Fallback to local storage
                saveHighlightsWithPendingStatus(highlights)
                Timber.d("[HIGHLIGHT] 📝 Saved highlights locally due to server error: ${highlights.map { it.id }}")
                return
            }
        } catch (e: Exception) {
            Timber.e(e, "Network error in addHighlights")
            // Fallback to local storage; highlights already replaced with server copies stay
            saveHighlightsWithPendingStatus(highlights.drop(replacedCount))
        }
        
        // Reached only through the catch path, because both branches of the try return.
        Timber.d("[HIGHLIGHT] 📝 Saved highlights locally due to network error: ${highlights.drop(replacedCount).map { it.id }}")
    }
    /**
     * Deletes highlights, sending to the server only those it already knows about.
     */
    suspend fun deleteHighlights(highlights: List<EPUBHighlight>) {
        Timber.d("[HIGHLIGHT] Delete highlights: $highlights")
        
        // Separate highlights by sync status
        val highlightsForServer = highlights.filter { it.pendingSyncStatus != PendingSyncStatus.ADD }
        // ADD-status rows were never created on the server, so they need no request. For example,
        // [A(ADD), B(NONE)] deletes A locally right away and sends only B. DELETE-tagged rows from
        // a sync pass this filter and are sent again.
        val highlightsForLocalDeletion = highlights.filter { it.pendingSyncStatus == PendingSyncStatus.ADD }
        
        // Delete local unsynced highlights immediately
        for (highlight in highlightsForLocalDeletion) {
            realmDao.deleteHighlightPermanently(highlight.id)
            Timber.d("[HIGHLIGHT] ✅ Deleted unsynced highlight locally: ${highlight.id}")
        }
        
        // If no highlights for server, return early
        if (highlightsForServer.isEmpty()) {
            Timber.d("[HIGHLIGHT] All highlights were unsynced, deleted locally only")
            return
        }
        
        try {
            // Try server first (only for synced highlights)
            val response = highlightService.deleteHighlights(highlightsForServer.map { it.toDeleteHighlightRequest() })
            val result = handleApiResponse(response)
            
            // Local rows are removed only after the server confirms, so a failure leaves them in
            // place to be tagged DELETE.
            if (result.first) {
                // Delete locally after successful server deletion
                for (highlight in highlightsForServer) {
                    realmDao.deleteHighlightPermanently(highlight.id)
                    Timber.d("[HIGHLIGHT] ✅ Successfully deleted highlight from server: ${highlight.id}")
                }
                return
            } else {
                Timber.w("Highlight API error: ${result.second}")
                // Save to pending delete requests for later sync
                for (highlight in highlightsForServer) {
                    addToPendingDeleteRequests(highlight)
                }
                Timber.d("[HIGHLIGHT] 📝 Saved delete requests locally due to server error: ${highlightsForServer.map { it.id }}")
                return
            }
        } catch (e: Exception) {
            // No return here: execution falls through to the loop below, which tags the same
            // highlights DELETE.
            Timber.e(e, "Network error in deleteHighlights")
        }
        
        // Network error - save to pending delete requests
        for (highlight in highlightsForServer) {
            addToPendingDeleteRequests(highlight)
        }
        Timber.d("[HIGHLIGHT] 📝 Saved delete requests locally due to network error: ${highlightsForServer.map { it.id }}")
    }

    /**
     * A getter, so each access calls the DAO again and may return a new Flow.
     */
    val highlightsFlow: Flow<List<EPUBHighlight>> get() = realmDao.getHighlightsFlow()
    fun getUnsyncedHighlights(): List<EPUBHighlight> = realmDao.getUnsyncedHighlights()
    
    /**
     * Sync all pending highlights to server
     */
    suspend fun syncPendingHighlights() {
        // Runs in add, update, delete order. Each write method catches its own request errors, so
        // a failed add group does not stop the update and delete groups; this catch mainly covers
        // the DAO queries and the unguarded local deletions in `deleteHighlights`. Groups that
        // fail again keep their status and remain pending for the next call.
        try {
            // Sync highlights to add
            val highlightsToAdd = realmDao.getHighlightsByPendingSyncStatus(PendingSyncStatus.ADD)
            if (highlightsToAdd.isNotEmpty()) {
                addHighlights(highlightsToAdd)
            }
            
            // Sync highlights to update
            val highlightsToUpdate = realmDao.getHighlightsByPendingSyncStatus(PendingSyncStatus.UPDATE)
            if (highlightsToUpdate.isNotEmpty()) {
                updateHighlights(highlightsToUpdate)
            }
            
            // Sync highlights to delete
            val highlightsToDelete = realmDao.getHighlightsByPendingSyncStatus(PendingSyncStatus.DELETE)
            if (highlightsToDelete.isNotEmpty()) {
                deleteHighlights(highlightsToDelete)
            }
        } catch (e: Exception) {
            Timber.e(e, "Error syncing pending highlights")
            // Don't throw exception
            Timber.d("[HIGHLIGHT] 📝 Sync pending highlights failed, will retry later")
        }
    }

    /**
     * Sends edits to the server and on success rewrites each local row with status NONE; on
     * failure the rows are tagged UPDATE.
     */
    suspend fun updateHighlights(highlights: List<EPUBHighlight>) {
        Timber.d("[HIGHLIGHT] Update highlights: $highlights")
        
        try {
            // Try server first
            val response = highlightService.updateHighlights(highlights.map { it.toUpdateHighlightRequest() })
            val result = handleApiResponse(response)
            
            if (result.first) {
                // Mark the updated highlights as synced in local storage
                for (highlight in highlights) {
                    val localHighlight = highlight.copy(pendingSyncStatus = PendingSyncStatus.NONE)
                    // Written one row at a time, so a DAO error partway through leaves the earlier
                    // rows marked NONE and sends the rest to the catch, which tags the whole batch
                    // UPDATE.
                    realmDao.insertOrUpdate(listOf(localHighlight), true)
                    Timber.d("[HIGHLIGHT] ✅ Successfully updated highlight: ${highlight.id}")
                }
                
                return
            } else {
                Timber.w("Highlight API error: ${result.second}")
                // Fallback to local storage
                saveHighlightsWithUpdateStatus(highlights)
                Timber.d("[HIGHLIGHT] 📝 Saved highlights locally due to server error: ${highlights.map { it.id }}")
                return
            }
        } catch (e: Exception) {
            Timber.e(e, "Network error in updateHighlights")
            // Fallback to local storage
            saveHighlightsWithUpdateStatus(highlights)
        }
        
        // Reached only after the catch block, because both branches of the try return.
        Timber.d("[HIGHLIGHT] 📝 Saved highlights locally due to network error: ${highlights.map { it.id }}")
    }

}
