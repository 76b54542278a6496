/*
 * Koin module that registers a lazily created singleton for each of six Realm DAO classes, each
 * built with its no-argument constructor and nothing resolved from the container, so every
 * injection point shares the same DAO instance.
 */
package hk.obnelor.elibraryplusreader.di

import hk.obnelor.elibraryplusreader.data.models.activity.ActivityRealmDao
import hk.obnelor.elibraryplusreader.data.models.bookInfo.BookInfoRealmDao
import hk.obnelor.elibraryplusreader.data.models.bookmark.BookmarkRealmDao
import hk.obnelor.elibraryplusreader.data.models.highlight.HighlightRealmDao
import hk.obnelor.elibraryplusreader.data.models.note.NoteRealmDao
import hk.obnelor.elibraryplusreader.data.models.review.ReviewRealmDao
import org.koin.dsl.module

val realmDaoModule = module {
    single<BookmarkRealmDao> { BookmarkRealmDao() }
    single<NoteRealmDao> { NoteRealmDao() }
    single<HighlightRealmDao> { HighlightRealmDao() }
    single<ReviewRealmDao> { ReviewRealmDao() }
    single<ActivityRealmDao> { ActivityRealmDao() }
    single<BookInfoRealmDao> { BookInfoRealmDao() }
}
