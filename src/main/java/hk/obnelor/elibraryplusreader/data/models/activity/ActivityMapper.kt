/*
 * Copies activity, progress and progress-log records field by field between Realm objects and the
 * EPUB data classes. The Realm-to-EPUB functions call the data-class constructors positionally, so
 * argument order must follow each constructor's parameter order. The EPUB-to-Realm functions
 * create an empty Realm object and set its properties inside apply.
 */
package hk.obnelor.elibraryplusreader.data.models.activity

// Map from Realm to EPUB Kotlin data class and vice versa

fun RealmActivity.toActivity(): EPUBActivity =
    EPUBActivity(id, bookId, userId, lastAccessed, maxProgress, totalReadingTime, totalViews)

/**
 * Arguments must stay in EPUBProgress's declared order; swapping two Int fields such as bookId and
 * userId would still compile but store the wrong values.
 */
fun RealmProgress.toProgress(): EPUBProgress =
    EPUBProgress(id, bookId, userId, deviceType, progress, cfiRange, pageNum, content)

fun RealmProgressLog.toProgressLog(): EPUBProgressLog =
    EPUBProgressLog(id, bookId, userId, progress, cfiRange, pageNum, content, startTimestamp, endTimestamp)

fun EPUBActivity.toRealmActivity(): RealmActivity =
    RealmActivity().apply {
        // The this@toRealmActivity label picks the source EPUBActivity; a bare id on the right
        // would resolve to the new RealmActivity and copy it onto itself.
        this.id = this@toRealmActivity.id
        this.bookId = this@toRealmActivity.bookId
        this.userId = this@toRealmActivity.userId
        this.lastAccessed = this@toRealmActivity.lastAccessed
        this.maxProgress = this@toRealmActivity.maxProgress
        this.totalReadingTime = this@toRealmActivity.totalReadingTime
        this.totalViews = this@toRealmActivity.totalViews
    }

fun EPUBProgress.toRealmProgress(): RealmProgress =
    RealmProgress().apply {
        this.id = this@toRealmProgress.id
        this.bookId = this@toRealmProgress.bookId
        this.userId = this@toRealmProgress.userId
        this.deviceType = this@toRealmProgress.deviceType
        this.progress = this@toRealmProgress.progress
        this.cfiRange = this@toRealmProgress.cfiRange
        this.pageNum = this@toRealmProgress.pageNum
        this.content = this@toRealmProgress.content
    }

fun EPUBProgressLog.toRealmProgressLog(): RealmProgressLog =
    RealmProgressLog().apply {
        this.id = this@toRealmProgressLog.id
        this.bookId = this@toRealmProgressLog.bookId
        this.userId = this@toRealmProgressLog.userId
        this.progress = this@toRealmProgressLog.progress
        this.cfiRange = this@toRealmProgressLog.cfiRange
        this.pageNum = this@toRealmProgressLog.pageNum
        this.content = this@toRealmProgressLog.content
        // Unqualified, startTimestamp resolves to the RealmProgressLog receiver of apply, so it
        // sets the same kind of target as the this.-prefixed lines above.
        startTimestamp = this@toRealmProgressLog.startTimestamp
        endTimestamp = this@toRealmProgressLog.endTimestamp
    }
