package hk.obnelor.elibraryplusreader.data.models.bookInfo

import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BookInfoRealmDao {
    /**
     * Converts to EPUBBookInfo before close(), because a managed Realm object cannot be read once
     * its Realm is closed.
     */
    suspend fun getBookInfo(bookId: Int): EPUBBookInfo? = withContext(Dispatchers.IO) {
        val result = Realm.getDefaultInstance()
        val realmResults = result.where(RealmBookInfo::class.java)
        realmResults.equalTo("id", bookId)
        val ret = realmResults.findFirst()?.toBookInfo()
        result.close()
        ret
    }

    /**
     * Each call opens its own default Realm on the IO dispatcher and writes in one transaction.
     */
    suspend fun upsertBookInfo(bookInfo: EPUBBookInfo) = withContext(Dispatchers.IO) {
        val result = Realm.getDefaultInstance()
        result.executeTransaction {
            it.insertOrUpdate(bookInfo.toRealmBookInfo())
        }
        result.close()
    }
}
