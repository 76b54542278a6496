/*
 * Stores reviews and review metadata in Realm, mostly scoped to the book in ELibraryReader.bookId,
 * with a pendingSyncStatus string on each review row to track local changes not yet sent to the
 * server. Local edits go through insertOrUpdate, which picks ADD, UPDATE or DELETE.
 * getUnsyncedReviews and getReviewsByPendingSyncStatus read those rows back. refreshFromServer and
 * updateReviewFromServer merge server lists back in. Every method opens its own default Realm
 * instance and closes it before returning, or, for the flows, when collection ends.
 */
package hk.obnelor.elibraryplusreader.data.models.review

import hk.obnelor.elibraryplusreader.ELibraryReader
import hk.obnelor.elibraryplusreader.data.models.PendingSyncStatus
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.withContext
import logging.AppLogger

/**
 * Holds no state, so ELibraryReader.bookId is read each time a method or flow body runs; a flow's
 * book is fixed when collection starts, not when the flow is created.
 */
class ReviewRealmDao {

    /**
     * Cold flow: each collector opens a Realm, runs an async query and emits the whole mapped list
     * on every change. The finally block closes the Realm when the collector cancels.
     */
    fun getReviewsFlow(): Flow<List<Review>> = flow {
        val realm = Realm.getDefaultInstance()

        try {
            val results = realm.where(RealmReview::class.java)
                .equalTo("bookId", ELibraryReader.bookId)
                .findAllAsync().asChangesetObservable()

            results.asFlow().collect { changes ->
                emit(changes.collection.map { it.toReview() })
            }

        } finally {
            realm.close()
        }
    }

    /**
     * Emits null while the current book has no meta row; if several rows match, only the first is
     * used.
     */
    fun getReviewMetaFlow(): Flow<ReviewMeta?> = flow {
        val realm = Realm.getDefaultInstance()

        try {
            val metaResults = realm.where(RealmReviewMeta::class.java)
                .equalTo("bookId", ELibraryReader.bookId)
                .findAllAsync()
                .asChangesetObservable()

            metaResults.asFlow().collect { changes ->
                emit(changes.collection.firstOrNull()?.toReviewMeta())
            }
        } finally {
            realm.close()
        }
    }

    /**
     * Keeps local edits while taking the server list. Example: local A(NONE) and B(UPDATE), server
     * A, B and C; A is deleted and re-stored as NONE, B is skipped and stays UPDATE, and C is
     * inserted as NONE.
     */
    suspend fun refreshFromServer(serverReviews: List<Review>) = withContext(Dispatchers.IO) {
        val realm = Realm.getDefaultInstance()
        try {
            // Only rows of the current book with status NONE are dropped; pending rows of that
            // book survive.
            realm.executeTransaction {
                // Drop local reviews that have no pending changes, then store the server copies
                realm.where(RealmReview::class.java)
                    .equalTo("bookId", ELibraryReader.bookId)
                    .findAll()
                    .forEach { localReview ->
                        if (localReview.pendingSyncStatus == PendingSyncStatus.NONE.name) {
                            localReview.deleteFromRealm()
                        }
                    }
                // A server copy with the same id as a kept pending row is skipped, so the local
                // change stays pending.
                serverReviews.forEach { review ->
                    val pending = realm.where(RealmReview::class.java).equalTo("id", review.id)
                        .notEqualTo("pendingSyncStatus", PendingSyncStatus.NONE.name).findFirst()
                    if (pending != null) return@forEach
                    // Forces NONE whatever status the incoming server object carries.
                    realm.insertOrUpdate(review.copy(pendingSyncStatus = PendingSyncStatus.NONE).toRealmReview())
                }
            }
        } finally {
            realm.close()
        }
    }

    // Get specific review
    fun getReviewById(reviewId: String): Review? {
        val realm = Realm.getDefaultInstance()
        // The row is converted before realm.close(), because managed Realm objects cannot be read
        // after their Realm is closed. This method does not filter by book.
        val review = realm.where(RealmReview::class.java)
            .equalTo("id", reviewId)
            .findFirst()
            ?.toReview()
        realm.close()
        return review
    }

    // Get reviews by pending sync status
    fun getReviewsByPendingSyncStatus(pendingSyncStatus: PendingSyncStatus): List<Review> {
        val realm = Realm.getDefaultInstance()
        // Matches the stored enum name string across all books, not just the current one.
        val results = realm.where(RealmReview::class.java)
            .equalTo("pendingSyncStatus", pendingSyncStatus.name)
            .findAll()
            .map { it.toReview() }
        realm.close()
        return results
    }

    /**
     * Unlike refreshFromServer, the server wins here: every local row of the current book is
     * either overwritten and set to NONE, or deleted even if it has a pending change. Example:
     * local A(UPDATE) and B(ADD), server A and C; A takes the server fields as NONE, B is logged
     * and deleted, and C is inserted.
     */
    suspend fun updateReviewFromServer(serverReviews: List<Review>) = withContext(Dispatchers.IO) {
        val realm = Realm.getDefaultInstance()
        try {
            realm.executeTransaction { transactionRealm ->
                val localReviews = transactionRealm.where(RealmReview::class.java)
                    .equalTo("bookId", ELibraryReader.bookId)
                    .findAll()
                // If the server list repeats an id, the last entry wins.
                val serverReviewsById = serverReviews.associateBy { it.id }

                localReviews.forEach { localReview ->
                    val serverReview = serverReviewsById[localReview.id]
                    if (serverReview != null) {
                        // Copies only these content fields plus the status; bookId and id of the
                        // local row are left as they are.
                        localReview.chiName = serverReview.nameZh
                        localReview.engName = serverReview.nameEn
                        localReview.content = serverReview.content
                        localReview.star = serverReview.stars
                        localReview.likeCount = serverReview.likes
                        localReview.liked = serverReview.isLiked
                        localReview.createDate = serverReview.date
                        localReview.pendingSyncStatus = PendingSyncStatus.NONE.name
                    } else {
                        AppLogger.log("Found a local review not present on server: ${localReview.id}, going to delete it, with its pendingSyncStatus = ${localReview.pendingSyncStatus}")
                        localReview.deleteFromRealm()
                    }
                }

                // Add server reviews that are not stored locally yet
                serverReviews.forEach { review ->
                    val exists = transactionRealm.where(RealmReview::class.java)
                        .equalTo("id", review.id)
                        .count() > 0
                    if (!exists) {
                        // Stored with the server object's own pendingSyncStatus, not forced to
                        // NONE.
                        transactionRealm.insertOrUpdate(review.toRealmReview())
                    }
                }
            }
        } finally {
            realm.close()
        }
    }

    suspend fun insertOrUpdate(reviews: List<Review>, fromServer: Boolean = false) = withContext(Dispatchers.IO) {
        val realm = Realm.getDefaultInstance()
        try {
            realm.executeTransaction {
                reviews.forEach { review ->
                    val pendingSyncStatus = if (fromServer) {
                        PendingSyncStatus.NONE
                    } else {
                        val existingReview = realm.where(RealmReview::class.java)
                            .equalTo("id", review.id).findFirst()
                        if (existingReview == null) {
                            PendingSyncStatus.ADD
                        } else if (existingReview.pendingSyncStatus == PendingSyncStatus.ADD.name) {
                            PendingSyncStatus.ADD
                        } else {
                            if (review.pendingSyncStatus != PendingSyncStatus.DELETE) {
                                PendingSyncStatus.UPDATE
                            } else {
                                PendingSyncStatus.DELETE
                            }
                        }
                    }

                    AppLogger.log("[REVIEW] insertOrUpdate: id=${review.id}, fromServer=$fromServer, originalStatus=${review.pendingSyncStatus}, finalStatus=$pendingSyncStatus")
                    // The whole incoming Review replaces the stored row, with only the status
                    // overridden.
                    realm.insertOrUpdate(review.copy(pendingSyncStatus = pendingSyncStatus).toRealmReview())
                }
            }
        } finally {
            realm.close()
        }
    }

    /**
     * Updates the liked status and like count for a single review.
     *
     * @param reviewId The unique identifier of the review
     * @param liked The new liked status
     */
    suspend fun updateReviewLiked(reviewId: String, liked: Boolean) = withContext(Dispatchers.IO) {
        val realm = Realm.getDefaultInstance()
        realm.executeTransaction {
            val review = it.where(RealmReview::class.java)
                .equalTo("id", reviewId)
                .findFirst()

            // A missing id makes the transaction a no-op. pendingSyncStatus is not changed here.
            review?.let {
                // Update local liked status and count immediately
                val wasLiked = review.liked
                val currentCount = review.likeCount

                review.liked = liked
                // The count moves only when the liked flag actually flips. Example: count 4,
                // unliked to liked gives 5. Setting the same value again leaves it alone, and
                // unliking at 0 stays at 0.
                when {
                    liked && !wasLiked -> review.likeCount = currentCount + 1
                    !liked && wasLiked -> review.likeCount = maxOf(0, currentCount - 1)
                }
            }
        }
        realm.close()
    }

    // Delete all reviews of the current book
    suspend fun clearAll(isClearReviewMeta: Boolean) = withContext(Dispatchers.IO) {
        val realm = Realm.getDefaultInstance()
        // Deletes every review of the current book, including rows with pending changes, so those
        // changes are lost.
        realm.executeTransaction {
            it.where(RealmReview::class.java)
                .equalTo("bookId", ELibraryReader.bookId)
                .findAll()
                .deleteAllFromRealm()

            if (isClearReviewMeta) {
                it.where(RealmReviewMeta::class.java)
                    .equalTo("bookId", ELibraryReader.bookId)
                    .findFirst()?.deleteFromRealm()
            }
        }
        realm.close()
    }

    suspend fun insertOrUpdateReviewMeta(reviewMeta: ReviewMeta) = withContext(Dispatchers.IO) {
        val realm = Realm.getDefaultInstance()
        realm.executeTransaction {
            // No bookId filter is applied here; the row written is whatever toRealmReviewMeta
            // produces.
            it.insertOrUpdate(reviewMeta.toRealmReviewMeta())
        }
        realm.close()
    }

    suspend fun clearReviewMeta() = withContext(Dispatchers.IO) {
        val realm = Realm.getDefaultInstance()
        realm.executeTransaction {
            // Same deletion as the meta branch of clearAll; it does nothing when the book has no
            // meta row.
            it.where(RealmReviewMeta::class.java)
                .equalTo("bookId", ELibraryReader.bookId)
                .findFirst()?.deleteFromRealm()
        }
        realm.close()
    }

    /**
     * Removes the row outright instead of marking it DELETE, so it never shows up in
     * getUnsyncedReviews. The lookup is by id across all books.
     */
    suspend fun deleteReviewPermanently(reviewId: String): Unit = withContext(Dispatchers.IO) {
        val realm = Realm.getDefaultInstance()
        try {
            val review = realm.where(RealmReview::class.java)
                .equalTo("id", reviewId)
                .findFirst()
            
            review?.let { found ->
                realm.executeTransaction { found.deleteFromRealm() } // Completely delete the review
            }
        } finally {
            realm.close()
        }
    }

    /**
     * Gets all reviews that have pending sync status (non-NONE status).
     *
     * @return List of reviews waiting to be synchronized
     */
    fun getUnsyncedReviews(): List<Review> {
        val realm = Realm.getDefaultInstance()
        // Not filtered by book: returns rows with any status other than NONE from every book.
        val results = realm.where(RealmReview::class.java)
                .notEqualTo("pendingSyncStatus", PendingSyncStatus.NONE.name)
                .findAll()
            .map { it.toReview() }
        realm.close()
        return results
    }
}
