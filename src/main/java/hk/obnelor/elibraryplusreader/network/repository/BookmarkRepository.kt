/*
 * Keeps bookmarks in step between a local bookmark store and a remote bookmark service, trying the
 * server first and falling back to the store when a request fails. Add, update and delete each
 * send one batched request, read the JSON reply through handleApiResponse and, on success, store
 * the records with status NONE or remove them. On a rejected reply or a thrown error they write
 * the records locally as ADD, UPDATE or DELETE instead. syncPendingBookmarks reads those statuses
 * back and replays them through the same three methods, and readers watch the store through
 * bookmarksFlow.
 */
package hk.obnelor.elibraryplusreader.network.repository

import com.google.gson.JsonObject

import hk.obnelor.elibraryplusreader.data.models.PendingSyncStatus
import hk.obnelor.elibraryplusreader.data.models.bookmark.BookmarkParser
import hk.obnelor.elibraryplusreader.data.models.bookmark.BookmarkRealmDao
import hk.obnelor.elibraryplusreader.data.models.bookmark.EPUBBookmark
import hk.obnelor.elibraryplusreader.data.models.bookmark.toCreateBookmarkRequest
import hk.obnelor.elibraryplusreader.data.models.bookmark.toDeleteBookmarkRequest
import hk.obnelor.elibraryplusreader.data.models.bookmark.toUpdateBookmarkRequest
import hk.obnelor.elibraryplusreader.network.service.BookmarkService

import retrofit2.Response

import kotlinx.coroutines.flow.Flow

import logging.AppLogger

import org.json.JSONObject

/**
 * Holds no state beyond its two collaborators; all pending-sync state lives in the store as each
 * bookmark's pendingSyncStatus.
 */
class BookmarkRepository(
    private val bookmarkService: BookmarkService,
    private val realmDao: BookmarkRealmDao,
) {
    /**
     * Only the JSON success flag decides the outcome, not the HTTP status. A null body is
     * formatted as the text "null", which JSONObject rejects, so a missing body and any parse
     * error both come back as (false, exception message) instead of throwing.
     */
    private fun handleApiResponse(response: Response<JsonObject>): Pair<Boolean, String?> {
        return try {
            val jsonObject = JSONObject(response.body().toString())
            checkSuccess(jsonObject)
        } catch (e: Exception) {
            Pair(false, e.localizedMessage)
        }
    }

    private fun checkSuccess(json: JSONObject): Pair<Boolean, String?> {
        // A missing success field counts as failure, and errorMsg is null when the reply has none.
        val success = json.optBoolean("success", false)
        val errorMsg = json.optString("errorMsg", null)
        return Pair(success, errorMsg)
    }

    // MARK: CRUD functions
    suspend fun addBookmarks(bookmarks: List<EPUBBookmark>) {
        AppLogger.logger.info("[BOOKMARK] Add bookmarks: $bookmarks")
        // Counts server copies already written so the catch block re-saves only the bookmarks
        // after them; it sits outside the try to stay visible there.
        var replacedCount = 0
        return try {
            val requests = bookmarks.map { it.toCreateBookmarkRequest() }
            val response = bookmarkService.createBookmarks(requests)
            val apiResult = handleApiResponse(response)
            val (isSuccess, errorMsg) = apiResult
            
            // A rejected request keeps every bookmark locally as ADD, so the next
            // syncPendingBookmarks sends it again.
            if (!isSuccess) {
                AppLogger.logger.warn("Bookmark API error: $errorMsg")
                saveBookmarksWithPendingStatus(bookmarks)
                AppLogger.logger.info("[BOOKMARK] 📝 Saved bookmarks locally due to server error: ${bookmarks.map { it.id }}")
                return
            }
            
            // 1. 解析伺服器返回的bookmarks
            val jsonResponse = JSONObject(response.body().toString())
            // The body is parsed a second time because handleApiResponse returns only the flags; a
            // successful reply with no bookmarks array still leaves every bookmark as ADD.
            val bookmarksArray = jsonResponse.optJSONArray("bookmarks") ?: run {
                AppLogger.logger.warn("[BOOKMARK] ⚠️ No bookmarks returned in response")
                saveBookmarksWithPendingStatus(bookmarks)
                return
            }
            
            // 2. 替換本地bookmarks與伺服器返回的bookmarks
            val serverBookmarks = BookmarkParser.parseBookmarks(bookmarksArray)
            
            // 簡單進行一對一替換
            for (i in serverBookmarks.indices) {
                // Pairing is by position: the i-th server entry is taken as the saved form of the
                // i-th local one. With 3 local and 2 server entries, only the first two are
                // replaced and the third stays in the store as it was; server entries past the
                // local count are skipped.
                if (i < bookmarks.size) {
                    val localBookmark = bookmarks[i]
                    // The local record is deleted by its own id before the server copy is stored,
                    // since upserting the server copy would not remove a local record kept under a
                    // different id.
                    val serverBookmark = serverBookmarks[i]
                    
                    // 刪除本地bookmark
                    realmDao.deleteBookmarkPermanently(localBookmark.id)
                    
                    // 儲存伺服器bookmark
                    realmDao.insertOrUpdate(
                        listOf(serverBookmark.copy(pendingSyncStatus = PendingSyncStatus.NONE)),
                        fromServer = true
                    )
                    // Incremented only after both writes succeed. If storing index 1 throws, the
                    // count stays at 1, so bookmarks[1], already deleted, is written back as ADD
                    // with the rest by the catch.
                    replacedCount++
                    
                    AppLogger.logger.info("[BOOKMARK] ✅ Successfully replaced local bookmark ${localBookmark.id} with server bookmark ${serverBookmark.id}")
                }
            }
            
        } catch (e: Exception) {
            // Network error - save locally
            AppLogger.logger.error(e, "Network error in addBookmarks")
            // Also reached when a local write in the replacement loop throws, in which case the
            // bookmarks not yet replaced with server copies are saved again as ADD.
            saveBookmarksWithPendingStatus(bookmarks.drop(replacedCount))
            AppLogger.logger.info("[BOOKMARK] 📝 Saved bookmarks locally due to network error: ${bookmarks.drop(replacedCount).map { it.id }}")
        }
    }

    /**
     * On success each bookmark is stored exactly as sent with status NONE; nothing in the reply
     * beyond its flags is read.
     */
    suspend fun updateBookmarks(bookmarks: List<EPUBBookmark>) {
        AppLogger.logger.info("[BOOKMARK] Update bookmarks: $bookmarks")
        
        try {
            val requests = bookmarks.map { it.toUpdateBookmarkRequest() }
            val response = bookmarkService.updateBookmarks(requests)
            val apiResult = handleApiResponse(response)
            val (isSuccess, errorMsg) = apiResult
            
            // Status is cleared one bookmark at a time, each stored as from the server, as the replacement in
            // addBookmarks also does.
            if (isSuccess) {
                // Server success - clear pending status
                bookmarks.forEach { bookmark ->
                    realmDao.insertOrUpdate(
                        listOf(bookmark.copy(pendingSyncStatus = PendingSyncStatus.NONE)),
                        fromServer = true
                    )
                    AppLogger.logger.info("[BOOKMARK] ✅ Successfully updated bookmark: ${bookmark.id}")
                }
            } else {
                // API error - keep pending status for retry
                AppLogger.logger.warn("Bookmark API error: $errorMsg")
                // The whole batch is marked UPDATE, so a failed request for 5 bookmarks leaves 5
                // UPDATE records for the next sync.
                saveBookmarksWithUpdateStatus(bookmarks)
                AppLogger.logger.info("[BOOKMARK] 📝 Saved bookmarks locally due to server error: ${bookmarks.map { it.id }}")
            }
        } catch (e: Exception) {
            // Network error - keep pending status for retry
            AppLogger.logger.error(e, "Network error in updateBookmarks")
            saveBookmarksWithUpdateStatus(bookmarks)
            AppLogger.logger.info("[BOOKMARK] 📝 Saved bookmarks locally due to network error: ${bookmarks.map { it.id }}")
        }
    }

    suspend fun deleteBookmarks(bookmarks: List<EPUBBookmark>) {
        AppLogger.logger.info("[BOOKMARK] Delete bookmarks: $bookmarks")
        
        // 分離需要本地刪除的 bookmarks (ADD 狀態) 和需要遠端刪除的 bookmarks
        val localDeleteBookmarks = bookmarks.filter { it.pendingSyncStatus == PendingSyncStatus.ADD }
        // ADD bookmarks never reached the server, so they need no request; every other status goes
        // to the server.
        val remoteDeleteBookmarks = bookmarks.filter { it.pendingSyncStatus != PendingSyncStatus.ADD }
        
        // 1. 對於還沒上傳到伺服器的 bookmarks，直接在本地完全刪除
        localDeleteBookmarks.forEach { bookmark ->
            realmDao.deleteBookmarkPermanently(bookmark.id)
            AppLogger.logger.info("[BOOKMARK] ✅ Deleted unsynced bookmark locally: ${bookmark.id}")
        }
        
        // 2. 如果沒有需要遠端刪除的 bookmarks，直接返回
        if (remoteDeleteBookmarks.isEmpty()) {
            AppLogger.logger.info("[BOOKMARK] All bookmarks were unsynced, deleted locally only")
            // Also taken for an empty list, so no request is sent.
            return
        }

        // The local deletes above sit outside this try, so a store failure there reaches the
        // caller instead of being queued.
        try {
            val request = remoteDeleteBookmarks.map { bookmark -> bookmark.toDeleteBookmarkRequest() }
            val response = bookmarkService.deleteBookmarks(request)
            val apiResult = handleApiResponse(response)
            val (isSuccess, errorMsg) = apiResult
            
            // Records leave the store only after the server confirms; until then they stay, marked
            // DELETE if the request fails.
            if (isSuccess) {
                // Server delete successful - permanently delete from local database
                remoteDeleteBookmarks.forEach { bookmark ->
                    realmDao.deleteBookmarkPermanently(bookmark.id)
                    AppLogger.logger.info("[BOOKMARK] ✅ Successfully deleted bookmark from server: ${bookmark.id}")
                }
            } else {
                // API error - save pending delete request for retry
                AppLogger.logger.warn("Bookmark API error: $errorMsg")
                // Each record is written on its own, and addToPendingDeleteRequests swallows its
                // store errors, so one failed write does not stop the rest.
                remoteDeleteBookmarks.forEach { bookmark ->
                    addToPendingDeleteRequests(bookmark)
                }
                AppLogger.logger.info("[BOOKMARK] 📝 Saved delete requests locally due to server error: ${remoteDeleteBookmarks.map { it.id }}")
            }
        } catch (e: Exception) {
            // Network error - save pending delete request for retry
            AppLogger.logger.error(e, "Network error in deleteBookmarks")
            remoteDeleteBookmarks.forEach { bookmark ->
                addToPendingDeleteRequests(bookmark)
            }
            AppLogger.logger.info("[BOOKMARK] 📝 Saved delete requests locally due to network error: ${remoteDeleteBookmarks.map { it.id }}")
        }
    }

    /**
     * A getter, so each read asks the DAO for its flow again instead of keeping one.
     */
    val bookmarksFlow: Flow<List<EPUBBookmark>>
        get() = realmDao.getBookmarksFlow()
    
    // MARK: Pending Sync Management
    
    private suspend fun saveBookmarksWithPendingStatus(bookmarks: List<EPUBBookmark>) {
        // 直接保存到主表，使用 ADD 狀態
        val bookmarksWithStatus = bookmarks.map { bookmark ->
            bookmark.copy(
                pendingSyncStatus = PendingSyncStatus.ADD
            )
        }
        
        // Store errors are logged and dropped, so callers cannot tell whether the local fallback
        // was written.
        try {
            realmDao.insertOrUpdate(bookmarksWithStatus)
        } catch (e: Exception) {
            AppLogger.logger.error(e, "Error saving bookmarks with pending status")
        }
    }
    
    private suspend fun addToPendingDeleteRequests(bookmark: EPUBBookmark) {
        // 直接在主表中更新狀態為 DELETE
        try {
            // The record stays in the store with status DELETE, so syncPendingBookmarks can retry
            // the server delete.
            val updatedBookmark = bookmark.copy(
                pendingSyncStatus = PendingSyncStatus.DELETE
            )
            realmDao.insertOrUpdate(listOf(updatedBookmark))
            AppLogger.logger.info("[BOOKMARK] 📝 Added to pending delete requests: ${bookmark.id}")
        } catch (e: Exception) {
            AppLogger.logger.error(e, "Error adding to pending delete requests")
        }
    }
    
    private suspend fun saveBookmarksWithUpdateStatus(bookmarks: List<EPUBBookmark>) {
        // 直接更新主表中的狀態為 UPDATE
        val bookmarksWithStatus = bookmarks.map { bookmark ->
            bookmark.copy(
                pendingSyncStatus = PendingSyncStatus.UPDATE
            )
        }
        
        // As with the ADD fallback, a failed write is only logged.
        try {
            realmDao.insertOrUpdate(bookmarksWithStatus)
        } catch (e: Exception) {
            AppLogger.logger.error(e, "Error saving bookmarks with update status")
        }
    }
    
    /**
     * Add, update and delete catch their own request errors and fall back locally, so a failure in
     * one phase does not stop the later ones; this catch is mainly reached when a status query
     * fails.
     */
    suspend fun syncPendingBookmarks() {
        try {
            AppLogger.logger.info("[BOOKMARK] Starting sync pending bookmarks")
            
            // 1. 同步需要新增的 bookmarks
            val pendingAddBookmarks = realmDao.getBookmarksByPendingSyncStatus(PendingSyncStatus.ADD)
            AppLogger.logger.info("[BOOKMARK] Found ${pendingAddBookmarks.size} bookmarks with ADD status")
            if (pendingAddBookmarks.isNotEmpty()) {
                AppLogger.logger.info("[BOOKMARK] Syncing ADD bookmarks: ${pendingAddBookmarks.map { it.id }}")
                // Replaced records end as NONE and failed ones stay ADD, so neither shows up in
                // the UPDATE query below.
                addBookmarks(pendingAddBookmarks)
            }
            
            // 2. 同步需要更新的 bookmarks
            val pendingUpdateBookmarks = realmDao.getBookmarksByPendingSyncStatus(PendingSyncStatus.UPDATE)
            AppLogger.logger.info("[BOOKMARK] Found ${pendingUpdateBookmarks.size} bookmarks with UPDATE status")
            if (pendingUpdateBookmarks.isNotEmpty()) {
                AppLogger.logger.info("[BOOKMARK] Syncing UPDATE bookmarks: ${pendingUpdateBookmarks.map { it.id }}")
                updateBookmarks(pendingUpdateBookmarks)
            }
            
            // 3. 同步需要刪除的 bookmarks
            val pendingDeleteBookmarks = realmDao.getBookmarksByPendingSyncStatus(PendingSyncStatus.DELETE)
            AppLogger.logger.info("[BOOKMARK] Found ${pendingDeleteBookmarks.size} bookmarks with DELETE status")
            if (pendingDeleteBookmarks.isNotEmpty()) {
                AppLogger.logger.info("[BOOKMARK] Syncing DELETE bookmarks: ${pendingDeleteBookmarks.map { it.id }}")
                // All of these are DELETE records, so deleteBookmarks sends every one to the
                // server: on success they leave the store, on failure they are written back as
                // DELETE.
                deleteBookmarks(pendingDeleteBookmarks)
            }
            
            AppLogger.logger.info("[BOOKMARK] Sync pending bookmarks completed")
        } catch (e: Exception) {
            AppLogger.logger.error(e, "Error syncing pending bookmarks")
            AppLogger.logger.info("[BOOKMARK] 📝 Sync pending bookmarks failed, will retry later")
        }
    }
}
