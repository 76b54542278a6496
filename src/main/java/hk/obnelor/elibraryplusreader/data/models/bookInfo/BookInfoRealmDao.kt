/*
 * Reads and upserts book info in the default Realm on the IO dispatcher, opening and closing an
 * instance on each call. The read converts the result to EPUBBookInfo before closing, since
 * managed Realm objects cannot be used after their instance closes.
 */
package hk.obnelor.elibraryplusreader.data.models.bookInfo

import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BookInfoRealmDao {
    suspend fun getBookInfo(bookId: Int): EPUBBookInfo? = withContext(Dispatchers.IO) {
        val realm = Realm.getDefaultInstance()
        val query = realm.where(RealmBookInfo::class.java)
        query.equalTo("id", bookId)
        val ret = query.findFirst()?.toBookInfo()
        realm.close()
        ret
    }

    suspend fun upsertBookInfo(bookInfo: EPUBBookInfo) = withContext(Dispatchers.IO) {
        val realm = Realm.getDefaultInstance()
        realm.executeTransaction {
            it.insertOrUpdate(bookInfo.toRealmBookInfo())
        }
        realm.close()
    }
}
