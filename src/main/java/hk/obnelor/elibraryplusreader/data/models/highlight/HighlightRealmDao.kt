/*
 * Keeps EPUB highlights in the default Realm and tracks which ones still need syncing through a
 * pendingSyncStatus string stored on each row. Every method opens its own Realm instance and
 * closes it in finally, mapping RealmHighlight rows to EPUBHighlight before the close so callers
 * get plain objects. Reads for the reader filter by the current ELibraryReader user and book and
 * hide rows marked DELETE, while the sync queries match on status across all users and books.
 * Local edits go through insertOrUpdate, which works out the status, and refreshFromServer
 * replaces synced rows but leaves pending ones alone.
 */
package hk.obnelor.elibraryplusreader.data.models.highlight

import hk.obnelor.elibraryplusreader.ELibraryReader
import hk.obnelor.elibraryplusreader.data.models.PendingSyncStatus
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.withContext

class HighlightRealmDao {

    /**
     * Removes the row whatever its status, so the server is not told about it; an unknown id does
     * nothing.
     */
    suspend fun deleteHighlightPermanently(highlightId: String) {
        withContext(Dispatchers.IO) {
            val realm = Realm.getDefaultInstance()
            try {
                val highlight = realm.where(RealmHighlight::class.java)
                    .equalTo("id", highlightId)
                    .findFirst()
                if (highlight != null) {
                    // The delete has to run inside a write transaction, and the row must be found
                    // on this same Realm instance.
                    realm.executeTransaction { highlight.deleteFromRealm() }
                }
            } finally {
                realm.close()
            }
        }
    }

    /**
     * Unlike the suspend methods, this runs on the caller's thread.
     */
    fun getAll(): List<EPUBHighlight> {
        val realm = Realm.getDefaultInstance()
        try {
            val results = realm.where(RealmHighlight::class.java)
                .equalTo("userId", ELibraryReader.eClassUserId)
                .equalTo("bookId", ELibraryReader.bookId)
                .notEqualTo("pendingSyncStatus", PendingSyncStatus.DELETE.name)
                .findAll()
            return results.map { it.toHighlight() }
        } finally {
            realm.close()
        }
    }

    suspend fun getHighlightsByPendingSyncStatus(pendingSyncStatus: PendingSyncStatus): List<EPUBHighlight> =
        withContext(Dispatchers.IO) {
            val realm = Realm.getDefaultInstance()
            try {
                val results = realm.where(RealmHighlight::class.java)
                    .equalTo("pendingSyncStatus", pendingSyncStatus.name)
                    .findAll()
                results.map { it.toHighlight() }
            } finally {
                realm.close()
            }
        }

    /**
     * The Realm stays open while the flow is collected and closes only when collection ends or is
     * cancelled. Each change emits the whole current list again, not just the changed rows.
     */
    fun getHighlightsFlow(): Flow<List<EPUBHighlight>> = flow {
        val realm = Realm.getDefaultInstance()
        try {
            realm.where(RealmHighlight::class.java)
                .equalTo("userId", ELibraryReader.eClassUserId)
                .equalTo("bookId", ELibraryReader.bookId)
                .notEqualTo("pendingSyncStatus", PendingSyncStatus.DELETE.name)
                .findAllAsync()
                .asChangesetObservable()
                .asFlow()
                .collect { change ->
                    emit(change.collection.map { it.toHighlight() })
                }
        } finally {
            realm.close()
        }
    }

    /**
     * Returns ADD, UPDATE and DELETE rows for every user and book.
     */
    fun getUnsyncedHighlights(): List<EPUBHighlight> {
        val realm = Realm.getDefaultInstance()
        try {
            val results = realm.where(RealmHighlight::class.java)
                .notEqualTo("pendingSyncStatus", PendingSyncStatus.NONE.name)
                .findAll()
            return results.map { it.toHighlight() }
        } finally {
            realm.close()
        }
    }

    suspend fun insertOrUpdate(highlights: List<EPUBHighlight>, fromServer: Boolean = false) {
        withContext(Dispatchers.IO) {
            val realm = Realm.getDefaultInstance()
            try {
                realm.executeTransaction {
                    for (hl in highlights) {
                        // Server data always arrives as NONE. For local data the checks run in
                        // order: a new id becomes ADD; a row still ADD stays ADD, because the
                        // server has never seen it; a highlight passed in as DELETE becomes
                        // DELETE; anything else becomes UPDATE. For example, editing a synced NONE
                        // row gives UPDATE.
                        val pendingSyncStatus = if (fromServer) {
                            PendingSyncStatus.NONE
                        } else {
                            val existing = realm.where(RealmHighlight::class.java)
                                .equalTo("id", hl.id)
                                .findFirst()
                            when {
                                existing == null -> PendingSyncStatus.ADD
                                existing.pendingSyncStatus == PendingSyncStatus.ADD.name -> PendingSyncStatus.ADD
                                hl.pendingSyncStatus == PendingSyncStatus.DELETE -> PendingSyncStatus.DELETE
                                else -> PendingSyncStatus.UPDATE
                            }
                        }
                        // The status from the caller's object is replaced before writing, so
                        // callers cannot set NONE or UPDATE directly.
                        val updatedHl = hl.copy(pendingSyncStatus = pendingSyncStatus)
                        realm.insertOrUpdate(updatedHl.toRealmHighlight())
                    }
                }
            } finally {
                realm.close()
            }
        }
    }

    suspend fun refreshFromServer(serverHighlights: List<EPUBHighlight>) {
        withContext(Dispatchers.IO) {
            val realm = Realm.getDefaultInstance()
            try {
                realm.executeTransaction {
                    // Remove synced highlights of the current user and book
                    val toRemove = realm.where(RealmHighlight::class.java)
                        .equalTo("userId", ELibraryReader.eClassUserId)
                        .equalTo("bookId", ELibraryReader.bookId)
                        .findAll()
                    // Ids of rows kept because they still have local changes.
                    val pendingIds = mutableSetOf<String?>()
                    for (localHl in toRemove) {
                        // Only NONE rows are dropped, so local ADD, UPDATE and DELETE changes
                        // survive the refresh; a server row with the same id does not overwrite
                        // them.
                        if (localHl.pendingSyncStatus == PendingSyncStatus.NONE.name) {
                            localHl.deleteFromRealm()
                        } else {
                            pendingIds.add(localHl.id)
                        }
                    }
                    // Insert fresh server data
                    for (hl in serverHighlights) {
                        // If a row with id "a" is UPDATE locally and the server sends "a", the
                        // server copy is skipped and the local edit stays pending. Server rows
                        // missing locally, or whose local row was NONE and was just deleted, are
                        // written as NONE.
                        if (hl.id in pendingIds) continue
                        val freshHl = hl.copy(pendingSyncStatus = PendingSyncStatus.NONE)
                        realm.insertOrUpdate(freshHl.toRealmHighlight())
                    }
                }
            } finally {
                realm.close()
            }
        }
    }
}
