/*
 * Realm-stored record of one imported book, keyed by an integer id, holding its descriptive
 * metadata, file locations, page count, reading direction and per-feature switches. It is open and
 * extends RealmObject so Realm can persist and proxy it. Required strings default to empty,
 * optional ones to null.
 */
package hk.obnelor.elibraryplusreader.data.models.book

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RealmBook : RealmObject() {
    @PrimaryKey
    var id: Int = 0

    var title: String = ""
    var author: String = ""
    var contributors = RealmList<String>()
    var category: String? = null

    var description: String? = null
    var publisher: String? = null
    var publishDate: String? = null
    var isbn: String? = null
    var language: String? = null
    var rights: String? = null
    var totalPages: Int = 0

    /// 图片路径
    var coverPath: String? = null
    /// 文件路径
    var filePath: String = ""

    /// 文件大小
    var fileSize: Long = 0
    /// 版本
    var version: String? = null
    /// 导入日期
    var importedAt: Long = 0 // timestamp
    /// 书籍类型
    var bookTypeRawValue: String = "TEXT"

    var isRightToLeft: Boolean = false

    var structureData: String? = null

    /**
     * Each feature switch defaults to true, so a feature stays available unless a stored record
     * turns it off.
     */
    var enableDisplayMode: Boolean = true
    var enableZoom: Boolean = true
    var enableSearch: Boolean = true
    var enableThemeSetting: Boolean = true
    var enableHighlight: Boolean = true
    var enableFontSize: Boolean = true
    var enableGlossary: Boolean = true
    var enableTTS: Boolean = true
    var enableToc: Boolean = true

}
