/*
 * Keeps a reader's bookmarks in the default Realm and records, as a pendingSyncStatus string on
 * each record, which local changes still need to reach the server. Screens observe the current
 * user's and book's bookmarks through a Flow that re-emits on every Realm change and hides records
 * waiting for deletion. User edits go through insertOrUpdate, which chooses ADD, UPDATE or DELETE.
 * The sync side reads pending records by status, removes confirmed ones with
 * deleteBookmarkPermanently, and calls refreshFromServer to replace synced records with the
 * server's copy. Every method opens and closes its own Realm instance.
 */
package hk.obnelor.elibraryplusreader.data.models.bookmark

import hk.obnelor.elibraryplusreader.ELibraryReader
import hk.obnelor.elibraryplusreader.data.models.PendingSyncStatus
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asFlow

class BookmarkRealmDao() {

    /**
     * The Realm stays open while the flow is collected, because emitAll suspends inside use; it
     * closes when collection ends or is cancelled. The user and book ids are read once, when
     * collection starts.
     */
    fun getBookmarksFlow(): Flow<List<EPUBBookmark>> = flow {
        Realm.getDefaultInstance().use {
            emitAll(
                it.where(RealmBookmark::class.java)
                    .equalTo("userId", ELibraryReader.eClassUserId)
                    .equalTo("bookId", ELibraryReader.bookId)
                    .notEqualTo(
                        "pendingSyncStatus",
                        PendingSyncStatus.DELETE.name
                    )
                    .findAllAsync()
                    .asChangesetObservable()
                    .asFlow()
                    .map { change -> change.collection.map { bookmark -> bookmark.toBookmark() } }
            )
        }
    }

    /**
     * For adding or updating bookmarks, the update could be either from user or refresh
     */
    suspend fun insertOrUpdate(
        bookmarks: List<EPUBBookmark>,
        fromServer: Boolean = false,
    ) = withContext(Dispatchers.IO) {
        Realm.getDefaultInstance().use {
            it.executeTransaction { transactionRealm ->
                for (bookmark in bookmarks) {
                    // Server data is already in sync, so it is marked NONE without looking up the
                    // local record.
                    val pendingSyncStatus = if (fromServer) PendingSyncStatus.NONE
                    else {
                        // The lookup matches on id only, not on user or book.
                        val localBookmark = it.where(RealmBookmark::class.java)
                            .equalTo("id", bookmark.id)
                            .findFirst()
                        // A record still pending ADD has never reached the server, so it keeps ADD
                        // when it is edited and is removed outright when marked DELETE. A known
                        // record goes to DELETE or UPDATE.
                        when {
                            // For example, a new bookmark gets ADD, an edited NONE record gets
                            // UPDATE, and an edited ADD record stays ADD.
                            localBookmark == null -> PendingSyncStatus.ADD
                            localBookmark.pendingSyncStatus == PendingSyncStatus.ADD.name &&
                                bookmark.pendingSyncStatus == PendingSyncStatus.DELETE -> {
                                localBookmark.deleteFromRealm()
                                // The continue skips the write below, so the deleted record is not
                                // recreated.
                                continue
                            }
                            localBookmark.pendingSyncStatus == PendingSyncStatus.ADD.name -> PendingSyncStatus.ADD
                            // A known record is kept with DELETE rather than removed, so the Flow
                            // hides it while the deletion still waits to be sent.
                            bookmark.pendingSyncStatus == PendingSyncStatus.DELETE -> PendingSyncStatus.DELETE
                            else -> PendingSyncStatus.UPDATE
                        }
                    }
                    // The status chosen above overrides whatever status the caller passed in.
                    transactionRealm.insertOrUpdate(
                        bookmark.copy(pendingSyncStatus = pendingSyncStatus).toRealmBookmark()
                    )
                }
            }
        }
    }

    /**
     * If no record has this id, nothing happens and no transaction is opened.
     */
    suspend fun deleteBookmarkPermanently(bookmarkId: String): Unit = withContext(Dispatchers.IO) {
        Realm.getDefaultInstance().use {
            it.where(RealmBookmark::class.java).equalTo("id", bookmarkId).findFirst()
                ?.run {
                    it.executeTransaction { deleteFromRealm() }
                }
        }
    }

    /**
     * There is no user or book filter, so pending records from every book are returned.
     */
    suspend fun getBookmarksByPendingSyncStatus(pendingSyncStatus: PendingSyncStatus) =
        withContext(Dispatchers.IO) {
            Realm.getDefaultInstance().use {
                it.where(RealmBookmark::class.java)
                    .equalTo("pendingSyncStatus", pendingSyncStatus.name)
                    .findAll()
                    .map { it.toBookmark() }
            }
        }

    /**
     * The synced realm bookmarks are replaced with the server bookmarks
     */
    suspend fun refreshFromServer(serverBookmarks: List<EPUBBookmark>) = withContext(Dispatchers.IO) {
        // Both the removal and the insert run in one transaction, so Flow observers see a single
        // change and never an empty list in between.
        Realm.getDefaultInstance().use {
            it.executeTransaction { transactionRealm ->
                // Drop local bookmarks that are synced; pending adds, updates and deletions stay
                it.where(RealmBookmark::class.java)
                    .equalTo("userId", ELibraryReader.eClassUserId)
                    .equalTo("bookId", ELibraryReader.bookId)
                    .findAll()
                    .forEach { bookmark ->
                        if (bookmark.pendingSyncStatus == PendingSyncStatus.NONE.name) {
                            bookmark.deleteFromRealm()
                        }
                    }
                // Add server's bookmarks to local realm
                for (bookmark in serverBookmarks) {
                    // A server bookmark with the same id as a pending local one is skipped, so the
                    // local change stays pending.
                    val localBookmark = transactionRealm.where(RealmBookmark::class.java)
                        .equalTo("id", bookmark.id)
                        .findFirst()
                    if (localBookmark != null && localBookmark.pendingSyncStatus != PendingSyncStatus.NONE.name) continue
                    // Server records are stored as NONE, so the next refresh treats them as synced
                    // and replaces them.
                    transactionRealm.insertOrUpdate(
                        bookmark.copy(pendingSyncStatus = PendingSyncStatus.NONE).toRealmBookmark()
                    )
                }
            }
        }
    }
}
