/*
 * Stores and reads per-book reading data in the default Realm: an activity record, a progress
 * record and a set of progress log entries. Each is keyed to the current user and book, read from
 * the global ELibraryReader fields at call time. Reads turn Realm objects into plain models before
 * the instance closes, and the Flow readers keep a Realm open for as long as they are collected.
 * Writes run as single transactions on Dispatchers.IO. Changing the global ids redirects every
 * later call except deleteLogById, which matches on id alone.
 */
package hk.obnelor.elibraryplusreader.data.models.activity

import hk.obnelor.elibraryplusreader.ELibraryReader
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx2.asFlow

/**
 * Holds no state; each member opens and closes its own Realm instance.
 */
class ActivityRealmDao() {
    // 获取Activity（使用Flow）
    fun getActivityFlow(): Flow<EPUBActivity?> = flow {
        // The instance stays open while the query result is observed, since results from a closed
        // Realm cannot be read. The finally block closes it when the collector stops or is
        // cancelled.
        val realm = Realm.getDefaultInstance()
        try {
            realm.where(RealmActivity::class.java)
                .equalTo("userId", ELibraryReader.eClassUserId)
                .equalTo("bookId", ELibraryReader.bookId)
                .findAllAsync()
                .asChangesetObservable()
                .asFlow()
                .collect { change ->
                    emit(change.collection.firstOrNull()?.toActivity())
                }
        } finally {
            realm.close()
        }
    }

    // 获取Progress（使用Flow）
    fun getProgressFlow(): Flow<EPUBProgress?> = flow {
        val realm = Realm.getDefaultInstance()
        try {
            realm.where(RealmProgress::class.java)
                .equalTo("userId", ELibraryReader.eClassUserId)
                .equalTo("bookId", ELibraryReader.bookId)
                .findAllAsync()
                .asChangesetObservable()
                .asFlow()
                .collect { change ->
                    emit(change.collection.firstOrNull()?.toProgress())
                }
        } finally {
            realm.close()
        }
    }

    // 获取Progress（同步）
    val progress: EPUBProgress?
        get() {
            // use closes the instance only after toProgress has read the managed object, and the
            // result is null when no row matches.
            Realm.getDefaultInstance().use { realm -> return realm.where(RealmProgress::class.java)
                .equalTo("userId", ELibraryReader.eClassUserId)
                .equalTo("bookId", ELibraryReader.bookId)
                .findFirst()?.toProgress() }
        }

    /**
     * 获取未同步到服务端的进度日志。
     * 查询条件：当前用户与当前书本
     */
    val unsyncedLogs: List<EPUBProgressLog>
        get() {
            // Returns every stored log for the current user and book, with the same query as
            // getAllLogs, and an empty list when nothing is stored.
            Realm.getDefaultInstance().use { realm ->
                return realm.where(RealmProgressLog::class.java)
                    .equalTo("userId", ELibraryReader.eClassUserId)
                    .equalTo("bookId", ELibraryReader.bookId)
                    .findAll()
                    .map { it.toProgressLog() }
            }
        }

    // 添加或更新Activity
    suspend fun upsertActivity(activity: EPUBActivity) = withContext(Dispatchers.IO) {
        val realm = Realm.getDefaultInstance()
        // Deleting and inserting inside one transaction means getActivityFlow collectors see a
        // single change, never an in-between empty state.
        realm.executeTransaction { r ->
            // 删除所有现有记录的操作
            r.where(RealmActivity::class.java)
                .equalTo("userId", ELibraryReader.eClassUserId)
                .equalTo("bookId", ELibraryReader.bookId)
                .findAll()
                .deleteAllFromRealm()

            r.insertOrUpdate(activity.toRealmActivity())
        }
        realm.close()
    }
    
    // 添加或更新Progress
    suspend fun upsertProgress(progress: EPUBProgress) = withContext(Dispatchers.IO) {
        val realm = Realm.getDefaultInstance()
        // Same delete-then-insert step as upsertActivity, so getProgressFlow collectors get one
        // change rather than a null followed by the new value.
        realm.executeTransaction { r ->
            // 删除所有现有记录的操作
            r.where(RealmProgress::class.java)
                .equalTo("userId", ELibraryReader.eClassUserId)
                .equalTo("bookId", ELibraryReader.bookId)
                .findAll()
                .deleteAllFromRealm()

            r.insertOrUpdate(progress.toRealmProgress())
        }
        realm.close()
    }

    // 添加或更新Progress Log（本地缓存）
    suspend fun addOrUpdateLog(log: EPUBProgressLog) = withContext(Dispatchers.IO) {
        val realm = Realm.getDefaultInstance()
        // Logs are only added or replaced here and never pruned; deleteLogsByIds, deleteLogById
        // and clearAllLogs do the removal.
        realm.executeTransaction { r ->
            r.insertOrUpdate(log.toRealmProgressLog())
        }
        realm.close()
    }

    // 获取全部本地进度日志
    fun getAllLogs(): List<EPUBProgressLog> {
        Realm.getDefaultInstance().use { realm ->
            return realm.where(RealmProgressLog::class.java)
                .equalTo("userId", ELibraryReader.eClassUserId)
                .equalTo("bookId", ELibraryReader.bookId)
                .findAll()
                .map { it.toProgressLog() }
        }
    }

    // 按 id 数组删除本地进度日志
    suspend fun deleteLogsByIds(ids: List<String>) = withContext(Dispatchers.IO) {
        val realm = Realm.getDefaultInstance()
        // Only ids that also belong to the current user and book are deleted, and any other ids in
        // the list are ignored.
        realm.executeTransaction { r ->
            r.where(RealmProgressLog::class.java)
                .equalTo("userId", ELibraryReader.eClassUserId)
                .equalTo("bookId", ELibraryReader.bookId)
                .`in`("id", ids.toTypedArray())
                .findAll()
                .deleteAllFromRealm()
        }
        realm.close()
    }

    // 按 id 删除本地进度日志
    fun deleteLogById(id: String) {
        // Not suspending, so it runs on the caller's thread; an id with no match leaves the Realm
        // unchanged.
        val realm = Realm.getDefaultInstance()
        realm.executeTransaction { r ->
            r.where(RealmProgressLog::class.java)
                .equalTo("id", id)
                .findFirst()?.deleteFromRealm()
        }
        realm.close()
    }

    // 清空全部本地进度日志
    suspend fun clearAllLogs() = withContext(Dispatchers.IO) {
        val realm = Realm.getDefaultInstance()
        // Removes logs for the current user and book only, so logs of other users or books remain.
        realm.executeTransaction { r ->
            r.where(RealmProgressLog::class.java)
                .equalTo("userId", ELibraryReader.eClassUserId)
                .equalTo("bookId", ELibraryReader.bookId)
                .findAll()
                .deleteAllFromRealm()
        }
        realm.close()
    }
}
