package hk.obnelor.elibraryplusreader.data.models.note

import hk.obnelor.elibraryplusreader.ELibraryReader
import hk.obnelor.elibraryplusreader.data.models.PendingSyncStatus
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.withContext

/**
 * Every method opens its own default Realm instance and closes it in finally, so no instance
 * outlives a call or a collection.
 */
class NoteRealmDao {
    // Emits the current user's notes for the current book on every change; the realm stays open while collected
    fun getNotesFlow(): Flow<List<EPUBNote>> = flow {
        // Opened inside the flow builder, so each collector gets its own instance, and finally
        // closes it when collection ends or is cancelled.
        val realm = Realm.getDefaultInstance()
        try {
            realm
                .where(RealmNote::class.java)
                .equalTo("userId", ELibraryReader.eClassUserId)
                .equalTo("bookId", ELibraryReader.bookId)
                // leave out notes pending deletion
                .notEqualTo("pendingSyncStatus", "DELETE")
                .findAllAsync()
                .asChangesetObservable()
                .asFlow()
                .collect { change ->
                    emit(change.collection.map { it.toNote() })
                }
        } finally {
            realm.close()
        }
    }

    /**
     * Not a suspend function and no dispatcher switch: the query runs on the caller's thread.
     */
    fun getUnsyncedNotes(): List<EPUBNote> {
        val realm = Realm.getDefaultInstance()
        try {
            // Rows are mapped inside try, so every row is read before finally closes the realm.
            return realm
                .where(RealmNote::class.java)
                // notes whose pendingSyncStatus is not NONE
                .notEqualTo("pendingSyncStatus", "NONE")
                .findAll()
                .map { it.toNote() }
        } finally {
            realm.close()
        }
    }

    /**
     * Insert or update notes, preserving the correct pendingSyncStatus.
     *
     * When [fromServer] is false (default) — note was created/edited locally:
     *   - If the note doesn't exist yet OR already has ADD status, keep ADD
     *   - If the incoming status is DELETE, keep DELETE
     *   - Otherwise, mark as UPDATE
     *
     * When [fromServer] is true — note was fetched from server:
     *   - Always store as NONE
     */
    suspend fun insertOrUpdate(notes: List<EPUBNote>, fromServer: Boolean = false) {
        withContext(Dispatchers.IO) {
            val realm = Realm.getDefaultInstance()
            try {
                realm.executeTransaction {
                    // Branch order matters. A stored ADD wins over an incoming DELETE, so a note
                    // never synced stays ADD. A stored NONE note that is edited becomes UPDATE. A
                    // stored UPDATE with an incoming DELETE becomes DELETE.
                    notes.forEach { note ->
                        val resolvedStatus = if (fromServer) {
                            PendingSyncStatus.NONE
                        } else {
                            // This is a locally created/edited note — detect if brand new
                            val existing = realm
                                .where(RealmNote::class.java)
                                .equalTo("id", note.id)
                                .findFirst()

                            when {
                                // Never stored before → definitely brand new
                                existing == null -> PendingSyncStatus.ADD
                                // Already pending ADD → keep it
                                existing.pendingSyncStatus == "ADD" -> PendingSyncStatus.ADD
                                // caller explicitly set delete status
                                note.pendingSyncStatus == PendingSyncStatus.DELETE -> PendingSyncStatus.DELETE
                                // Everything else mark as UPDATE
                                else -> PendingSyncStatus.UPDATE
                            }
                        }
                        // The caller's own status only counts when it is DELETE; resolvedStatus
                        // replaces it either way.
                        val noteToSave = note.copy(pendingSyncStatus = resolvedStatus)
                        realm.insertOrUpdate(noteToSave.toRealmNote())
                    }
                }
            } finally {
                realm.close()
            }
        }
    }

    // Removes the stored note with the given id, if any
    suspend fun deleteNotePermanently(noteId: String) {
        // Deletes whatever the status, and an unknown id does nothing.
        withContext(Dispatchers.IO) {
            val realm = Realm.getDefaultInstance()
            try {
                val existing = realm
                    .where(RealmNote::class.java)
                    .equalTo("id", noteId)
                    .findFirst()
                if (existing != null) {
                    realm.executeTransaction {
                        existing.deleteFromRealm()
                    }
                }
            } finally {
                realm.close()
            }
        }
    }

    /**
     * Matches the enum name against the stored string, so stored values must spell
     * PendingSyncStatus names exactly. Status is the only condition.
     */
    suspend fun getNotesByPendingSyncStatus(pendingSyncStatus: PendingSyncStatus): List<EPUBNote> {
        return withContext(Dispatchers.IO) {
            val realm = Realm.getDefaultInstance()
            try {
                realm
                    .where(RealmNote::class.java)
                    .equalTo("pendingSyncStatus", pendingSyncStatus.name)
                    .findAll()
                    .map { it.toNote() }
            } finally {
                realm.close()
            }
        }
    }

    /**
     * Replace the stored notes for the current user + book with the server response.
     *
     * Steps:
     * 1. Delete every stored note that has NONE status, and DELETE notes the server no longer returns
     * 2. Re-insert the server list, all marked NONE, skipping ids still pending locally
     *
     * Notes still pending ADD / UPDATE are untouched.
     */
    suspend fun refreshFromServer(serverNotes: List<EPUBNote>) {
        withContext(Dispatchers.IO) {
            val realm = Realm.getDefaultInstance()
            try {
                realm.executeTransaction {
                    // Delete notes that are:
                    // 1. NONE status
                    // 2. DELETE status
                    val storedNotes = realm
                        .where(RealmNote::class.java)
                        .equalTo("userId", ELibraryReader.eClassUserId)
                        .equalTo("bookId", ELibraryReader.bookId)
                        .findAll()
                    // Only NONE rows, and DELETE rows the server no longer returns, go; other rows
                    // stay for a later sync.
                    for (existingNote in storedNotes) {
                        if (existingNote.pendingSyncStatus == "NONE" ||
                            (existingNote.pendingSyncStatus == "DELETE" &&
                                serverNotes.none { it.id == existingNote.toNote().id })
                        ) {
                            existingNote.deleteFromRealm()
                        }
                    }

                    // Re-insert the fresh server list, all marked NONE
                    serverNotes.forEach { serverNote ->
                        val pendingLocal = realm
                            .where(RealmNote::class.java)
                            .equalTo("id", serverNote.id)
                            .notEqualTo("pendingSyncStatus", "NONE")
                            .findFirst()
                        if (pendingLocal != null) return@forEach
                        val cleanNote = serverNote.copy(pendingSyncStatus = PendingSyncStatus.NONE)
                        // Saved as NONE, so the next refresh removes and replaces these rows
                        // again.
                        realm.insertOrUpdate(cleanNote.toRealmNote())
                    }
                }
            } finally {
                realm.close()
            }
        }
    }
}
