/*
 * Sends note creates, updates and deletes to NoteService and mirrors the outcome into the Realm
 * store through NoteRealmDao. When a call succeeds, local records are overwritten with the
 * server's copies marked NONE, or removed for deletes. When a call is rejected or throws, the
 * notes are kept locally and tagged ADD, UPDATE or DELETE. syncPendingNotes later reads those tags
 * back and replays them. Every API reply is judged by the same success/errorMsg check on its JSON
 * body.
 */
package hk.obnelor.elibraryplusreader.network.repository

import com.google.gson.JsonObject
import hk.obnelor.elibraryplusreader.data.models.PendingSyncStatus
import hk.obnelor.elibraryplusreader.data.models.note.EPUBNote
import hk.obnelor.elibraryplusreader.data.models.note.NoteParser
import hk.obnelor.elibraryplusreader.data.models.note.NoteRealmDao
import hk.obnelor.elibraryplusreader.data.models.note.toCreateNoteRequest
import hk.obnelor.elibraryplusreader.data.models.note.toDeleteNoteRequest
import hk.obnelor.elibraryplusreader.data.models.note.toUpdateNoteRequest
import hk.obnelor.elibraryplusreader.network.service.NoteService
import kotlinx.coroutines.flow.Flow
import logging.AppLogger
import org.json.JSONObject
import retrofit2.Response

/**
 * Repository for managing note data from the API and the local Realm store.
 */
class NoteRepository(
    private val noteService: NoteService,
    private val realmDao: NoteRealmDao
) {
    /**
     * Each read asks the DAO again, so collectors get whatever flow the store currently exposes.
     */
    val notesFlow: Flow<List<EPUBNote>>
        get() = realmDao.getNotesFlow()

    /**
     * Get all unsynced notes
     */
    val unsyncedNotes: List<EPUBNote>
        get() = realmDao.getUnsyncedNotes()

    /**
     * Sends all notes in one create request. On success, the server's returned notes are matched
     * to the local ones by list position, not by id.
     */
    suspend fun addNotes(notes: List<EPUBNote>) {
        AppLogger.logger.info("[NOTE] Add notes: $notes")
        // Counts how many leading notes were already swapped for server copies, so the catch block
        // re-queues only the rest. For example, with three notes and a failure while storing the
        // second server copy, replacedCount is 1 and notes two and three are saved as ADD.
        var replacedCount = 0
        try {
            val response = noteService.createNotes(notes.map { it.toCreateNoteRequest() })
            val result = handleApiResponse(response)
            if (result.first) {
                // The Gson body is turned into text and re-parsed with org.json, because
                // NoteParser takes an org.json array.
                val jobject = JSONObject(response.body().toString())
                val notesArray = jobject.optJSONArray("notes")
                if (notesArray != null) {
                    val serverNotes = NoteParser.parseNotes(notesArray)
                    for ((i, localNote) in notes.withIndex()) {
                        // If the server returns fewer notes than were sent, the extra local notes
                        // are left in the store as they were.
                        if (i >= serverNotes.size) continue
                        val serverNote = serverNotes[i]
                        // delete local -> save to local (with ID from service)
                        realmDao.deleteNotePermanently(localNote.id)
                        val noSyncNote = serverNote.copy(pendingSyncStatus = PendingSyncStatus.NONE)
                        realmDao.insertOrUpdate(listOf(noSyncNote), true)
                        replacedCount++
                        AppLogger.logger.info("[NOTE] \u2705 Successfully replaced local note ${localNote.id} with server note ${serverNote.id}")
                    }
                } else {
                    AppLogger.logger.warn("[NOTE] \u26a0\ufe0f No notes returned in response")
                    // A success reply without a notes array leaves no server ids to adopt, so
                    // every note is kept as ADD and is sent again on the next sync.
                    saveNotesWithPendingStatus(notes)
                }
            } else {
                AppLogger.logger.warn("Note API error: ${result.second}")
                saveNotesWithPendingStatus(notes)
                AppLogger.logger.info("[NOTE] \ud83d\udcdd Saved notes locally due to server error: ${notes.map { it.id }}")
            }
        } catch (e: Exception) {
            // Network error - save as pending ADD to retry later
            AppLogger.logger.error(e, "Network error in addNotes")
            // Any exception in the try block lands here, including parse or store errors after a
            // successful call. Notes not yet replaced with server copies are then re-saved as ADD.
            saveNotesWithPendingStatus(notes.drop(replacedCount))
            AppLogger.logger.info("[NOTE] \ud83d\udcdd Saved notes locally due to network error: ${notes.drop(replacedCount).map { it.id }}")
        }
    }

    /**
     * Notes still tagged ADD never reached the server, so they are removed locally and left out of
     * the request. All other notes go to the server.
     */
    suspend fun deleteNotes(notes: List<EPUBNote>) {
        AppLogger.logger.info("[NOTE] Delete notes: $notes")
        val notesToDeleteFromServer = notes.filter { it.pendingSyncStatus != PendingSyncStatus.ADD }
        val notesNotOnServer = notes.filter { it.pendingSyncStatus == PendingSyncStatus.ADD }
        for (unsyncedNote in notesNotOnServer) {
            realmDao.deleteNotePermanently(unsyncedNote.id)
            AppLogger.logger.info("[NOTE] \u2705 Deleted unsynced note locally: ${unsyncedNote.id}")
        }
        // Stops here so that no empty delete request is sent when every note was local-only.
        if (notesToDeleteFromServer.isEmpty()) {
            AppLogger.logger.info("[NOTE] All notes were unsynced, deleted locally only")
            return
        }
        try {
            val response = noteService.deleteNotes(notesToDeleteFromServer.map { it.toDeleteNoteRequest() })
            val result = handleApiResponse(response)

            // Only a confirmed delete removes the records for good. Otherwise each note stays in
            // the store tagged DELETE.
            if (result.first) {
                for (notToDelete in notesToDeleteFromServer) {
                    realmDao.deleteNotePermanently(notToDelete.id)
                    AppLogger.logger.info("[NOTE] \u2705 Successfully deleted note from server: ${notToDelete.id}")
                }
            } else {
                AppLogger.logger.warn("Note API error: ${result.second}")
                for (notToDelete in notesToDeleteFromServer) {
                    addToPendingDeleteRequests(notToDelete)
                }
                AppLogger.logger.info("[NOTE] \ud83d\udcdd Saved delete requests locally due to server error: ${notesToDeleteFromServer.map { it.id }}")
            }
        } catch (e: Exception) {
            AppLogger.logger.error(e, "Network error in deleteNotes")
            for (notToDelete in notesToDeleteFromServer) {
                addToPendingDeleteRequests(notToDelete)
            }
            AppLogger.logger.info("[NOTE] \ud83d\udcdd Saved delete requests locally due to network error: ${notesToDeleteFromServer.map { it.id }}")
        }
    }

    /**
     * On success, local records are replaced with the server's returned versions marked NONE. If
     * the reply has no notes array, the method returns and leaves local records untouched.
     */
    suspend fun updateNotes(notes: List<EPUBNote>) {
        AppLogger.logger.info("[NOTE] Update notes: $notes")
        try {
            val response = noteService.updateNotes(notes.map { it.toUpdateNoteRequest() })
            val result = handleApiResponse(response)

            if (result.first) {
                val jobject = JSONObject(response.body().toString())
                val notesArray = jobject.optJSONArray("notes") ?: return
                val serverNotes = NoteParser.parseNotes(notesArray).map {
                    it.copy(
                        note = it.note,
                        pendingSyncStatus = PendingSyncStatus.NONE
                    )
                }
                realmDao.insertOrUpdate(serverNotes, true)
                AppLogger.logger.info("[NOTE] \u2705 Successfully updated note: $serverNotes")
            } else {
                AppLogger.logger.warn("Note API error: ${result.second}")
                saveNotesWithUpdateStatus(notes)
                AppLogger.logger.info("[NOTE] \ud83d\udcdd Saved notes locally due to server error: ${notes.map { it.id }}")
            }
        } catch (e: Exception) {
            // Network error - save as pending UPDATE locally, will be synced later
            AppLogger.logger.error(e, "Network error in updateNotes")
            saveNotesWithUpdateStatus(notes)
            AppLogger.logger.info("[NOTE] \ud83d\udcdd Saved notes locally due to network error: ${notes.map { it.id }}")
        }
    }

    /**
     * Sync pending notes (ADD, UPDATE, DELETE) with the server.
     */
    suspend fun syncPendingNotes() {
        // The fixed order ADD, UPDATE, DELETE means new notes get server copies before later steps
        // run. Each status list is read from the store just before its step, so it reflects what
        // the earlier steps stored. The three calls catch their own errors; anything that escapes
        // them, such as a failed status query or local delete, is logged here and rethrown to the
        // caller.
        try {
            val addNotesToSync = realmDao.getNotesByPendingSyncStatus(PendingSyncStatus.ADD)
            if (addNotesToSync.isNotEmpty()) {
                addNotes(addNotesToSync)
            }

            val updateNotesToSync = realmDao.getNotesByPendingSyncStatus(PendingSyncStatus.UPDATE)
            if (updateNotesToSync.isNotEmpty()) {
                updateNotes(updateNotesToSync)
            }

            val deleteNotesToSync = realmDao.getNotesByPendingSyncStatus(PendingSyncStatus.DELETE)
            if (deleteNotesToSync.isNotEmpty()) {
                deleteNotes(deleteNotesToSync)
            }
        } catch (e: Exception) {
            AppLogger.logger.error(e, "Error syncing pending notes")
            throw e
        }
    }

    // Helper functions
    private fun handleApiResponse(response: Response<JsonObject>): Pair<Boolean, String?> {
        // Any failure to read the body counts as an API failure and yields its message. For
        // example, a null body becomes the text "null", which JSONObject rejects.
        return try {
            checkSuccess(JSONObject(response.body().toString()))
        } catch (e: Exception) {
            Pair(false, e.localizedMessage)
        }
    }

    private fun checkSuccess(resJson: JSONObject): Pair<Boolean, String?> {
        // A reply without a success field counts as failed, and a missing errorMsg comes back as
        // null.
        val success: Boolean = resJson.optBoolean("success", false)
        val errorMsg: String? = resJson.optString("errorMsg", null)
        return Pair(success, errorMsg)
    }

    /**
     * Save notes locally with ADD status.
     * Used when the server call fails - syncPendingNotes retries them later.
     */
    private suspend fun saveNotesWithPendingStatus(notes: List<EPUBNote>) {
        // Store errors are only logged, so the calling method goes on as if the save worked.
        val notesWithPendingStatus = notes.map { note ->
            note.copy(pendingSyncStatus = PendingSyncStatus.ADD)
        }
        try {
            realmDao.insertOrUpdate(notesWithPendingStatus)
        } catch (e: Exception) {
            AppLogger.logger.error(e, "Error saving notes with pending status")
        }
    }

    /**
     * Save notes locally with UPDATE status.
     * Used when the server call fails - syncPendingNotes retries them later.
     */
    private suspend fun saveNotesWithUpdateStatus(notes: List<EPUBNote>) {
        // Used after a failed update, so the next sync sends these notes through updateNotes
        // again.
        val notesWithUpdateStatus = notes.map { note ->
            note.copy(pendingSyncStatus = PendingSyncStatus.UPDATE)
        }
        try {
            realmDao.insertOrUpdate(notesWithUpdateStatus)
        } catch (e: Exception) {
            AppLogger.logger.error(e, "Error saving notes with update status")
        }
    }

    /**
     * A store error here is only logged, so the note keeps whatever status it had before.
     */
    private suspend fun addToPendingDeleteRequests(note: EPUBNote) {
        try {
            // Keep the record and only mark it as DELETE, so it can be deleted remotely later
            val noteToDelete = note.copy(pendingSyncStatus = PendingSyncStatus.DELETE)
            realmDao.insertOrUpdate(listOf(noteToDelete))
            AppLogger.logger.info("[NOTE] \ud83d\udcdd Added to pending delete requests: ${note.id}")
        } catch (e: Exception) {
            AppLogger.logger.error(e, "Error adding to pending delete requests")
        }
    }
}
