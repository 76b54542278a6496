/*
 * Registers thirteen reader model classes with Realm and connects each one to its generated proxy
 * type, its column layout and its table, covering reviews, pages, notes, highlights, glossary
 * entries, chapters, bookmarks, book info, books, progress logs, progress and activity. Every
 * method picks a branch by comparing the incoming Class, or a proxy's superclass, against each
 * model class in turn, and throws the exception from getMissingProxyClassException when no class
 * matches. b() builds the column info for each class, and a() and j() read the same lettered
 * fields (e, f, g, …) of that info to address columns. a() copies objects through OsObjectBuilder
 * and creates proxies. j() writes field values straight into table rows. a() and l() construct a
 * proxy only between a b(...) call and an a() call on the per-thread c_2 object held in
 * BaseRealm.j_2.
 */
package io.realm;

import hk.obnelor.elibraryplusreader.data.models.activity.RealmActivity;
import hk.obnelor.elibraryplusreader.data.models.activity.RealmProgress;
import hk.obnelor.elibraryplusreader.data.models.activity.RealmProgressLog;
import hk.obnelor.elibraryplusreader.data.models.book.RealmBook;
import hk.obnelor.elibraryplusreader.data.models.bookInfo.RealmBookInfo;
import hk.obnelor.elibraryplusreader.data.models.bookmark.RealmBookmark;
import hk.obnelor.elibraryplusreader.data.models.chapter.RealmChapter;
import hk.obnelor.elibraryplusreader.data.models.glossary.RealmGlossary;
import hk.obnelor.elibraryplusreader.data.models.highlight.RealmHighlight;
import hk.obnelor.elibraryplusreader.data.models.note.RealmNote;
import hk.obnelor.elibraryplusreader.data.models.page.RealmPage;
import hk.obnelor.elibraryplusreader.data.models.review.RealmReview;
import hk.obnelor.elibraryplusreader.data.models.review.RealmReviewMeta;

import app.adapter.ViewInflater;

import io.realm.annotations.RealmModule;
import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A class counts as supported only if it appears in MODEL_CLASSES, in d() and in one branch of
 * every dispatching method below. Adding or removing a model means editing all of those places
 * together, or the places disagree. For example, c() could return a class for which b() then
 * throws.
 */
@RealmModule
class DefaultRealmModuleMediator extends RealmProxyMediator {

    // Model classes handled by this module
    public static final Set MODEL_CLASSES;
    static {
        // The set is presized to 13, one slot for each add below. The number of adds must match
        // the 13 entries put into the map in d() and the 13 branches in each dispatching method.
        HashSet modelClasses = new HashSet<>(13);
        modelClasses.add(RealmReviewMeta.class);
        modelClasses.add(RealmReview.class);
        modelClasses.add(RealmPage.class);
        modelClasses.add(RealmNote.class);
        modelClasses.add(RealmHighlight.class);
        modelClasses.add(RealmGlossary.class);
        modelClasses.add(RealmChapter.class);
        modelClasses.add(RealmBookmark.class);
        modelClasses.add(RealmBookInfo.class);
        modelClasses.add(RealmBook.class);
        modelClasses.add(RealmProgressLog.class);
        modelClasses.add(RealmProgress.class);
        modelClasses.add(RealmActivity.class);
        // The set is wrapped once here, so f() can hand out this single shared instance. Callers
        // cannot add or remove model classes through it: the standard unmodifiable wrapper throws
        // UnsupportedOperationException on any change.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Instances hold no state of their own. Every method works only from its arguments and from
     * static fields, either MODEL_CLASSES or the static schema fields of the proxy types.
     */
    public DefaultRealmModuleMediator() {}

    // Copies an object into the Realm, reusing a cached copy or updating the row with the same primary key
    @Override
    public final RealmModel a(Realm realm, RealmModel obj, boolean update, HashMap cache, Set flags) {
        // Proxy instances are generated subclasses of the model, as shown by a new p0_2 being
        // assigned to a RealmReviewMeta variable below. Taking the superclass maps a proxy back to
        // its model class, so a p0_2 resolves to RealmReviewMeta and a plain RealmReviewMeta
        // resolves to itself. The first eight branches follow the same order of steps: same-Realm
        // shortcut, cache check, optional primary-key update, then insert.
        Class clazz = obj instanceof RealmObjectProxy ? obj.getClass().getSuperclass() : obj.getClass();
        // RealmReviewMeta is the only class copied inline here whose key is the long bookId rather
        // than a String id. Its existing row is therefore searched with Table.nativeFindFirstInt
        // instead of table.b.
        if (clazz.equals(RealmReviewMeta.class)) {
            // The column info is cast to o0_2, the type b() creates for this class. Its fields e,
            // f and g hold the bookId, averageStarRating and totalReviews columns, in the order
            // b() assigns them.
            o0_2 columnInfo = (o0_2) realm.k.a(RealmReviewMeta.class);
            RealmReviewMeta meta = (RealmReviewMeta) obj;
            OsObjectSchemaInfo schemaInfo = p0_2.c;
            // Only live proxies get the ownership checks. A frozen proxy or a plain object is
            // never returned as it is: it falls through and is copied field by field like new
            // data.
            if (meta instanceof RealmObjectProxy && !RealmObject.isFrozen(meta)) {
                RealmObjectProxy proxy = (RealmObjectProxy) meta;
                // A proxy whose b().f is null takes neither the thread check nor the shortcut. It
                // is copied as a value, exactly like an unmanaged object.
                if ((BaseRealm) proxy.b().f != null) {
                    BaseRealm sourceRealm = (BaseRealm) proxy.b().f;
                    // The b fields of the two realms are compared by reference. On a mismatch the
                    // method throws before it reads the cache or writes anything, so the caller's
                    // cache is left unchanged.
                    if (sourceRealm.b != realm.b) {
                        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                    }
                    // When the c.c values of both realms are equal, the incoming proxy itself is
                    // the result. No row is written and no cache entry is added.
                    if (sourceRealm.c.c.equals(realm.c.c)) {
                        return (RealmModel) clazz.cast(meta);
                    }
                }
            }
            // The same ThreadLocal is read again on the insert path. On the same thread both reads
            // yield the same c_2, which is used for at most one proxy construction at a time.
            ThreadLocal objectContexts = BaseRealm.j_2;
            c_2 objectContext = (c_2) objectContexts.get();
            // The cache is keyed by source object. If the same instance was already copied earlier
            // in this call chain, its earlier result is returned, and no second lookup or write
            // happens for it.
            RealmObjectProxy cachedProxy = (RealmObjectProxy) cache.get(meta);
            if (cachedProxy != null) {
                meta = (RealmReviewMeta) cachedProxy;
            } else {
                k_2 schema = realm.k;
                RealmReviewMeta managedMeta;
                // With update set, an existing row whose key equals the incoming bookId is reused
                // instead of a new row being created.
                if (update) {
                    Table table = schema.c(RealmReviewMeta.class);
                    long pkColumnKey = columnInfo.e;
                    long bookId = meta.realmGet$bookId();
                    // Table.nativeFindFirstInt returns -1 when no row holds the key. Any other
                    // value is used as the row key, and table.m turns it into the row the proxy
                    // will wrap.
                    long nativeFindFirstInt = Table.nativeFindFirstInt(table.a, pkColumnKey, bookId);
                    if (nativeFindFirstInt != -1L) {
                        try {
                            // The proxy is constructed while the context has been handed this
                            // realm, the found row and the column info. The finally block runs
                            // objectContext.a() even if construction throws. The cache entry is
                            // added before any field is written, so a repeated reference to the
                            // same source resolves to this proxy.
                            objectContext.b(realm, table.m(nativeFindFirstInt), columnInfo, false, Collections.emptyList());
                            managedMeta = new p0_2();
                            cache.put(meta, managedMeta);
                        } finally {
                            objectContext.a();
                        }
                    } else {
                        // A missed lookup quietly turns the call into an insert. For example,
                        // update=true with bookId 42 absent from the table ends at the builder
                        // branch below, which creates a new row for key 42.
                        update = false;
                        managedMeta = null;
                    }
                } else {
                    managedMeta = null;
                }
                // This branch is reached only when a row was found. All three columns, including
                // the key, are put into the builder, and the builder is finished with H() without
                // asking for a row back. The result is the proxy already bound to the existing
                // row.
                if (update) {
                    Table table = schema.c(RealmReviewMeta.class);
                    OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                    // The two long values, bookId and totalReviews, go through j(). The double
                    // averageStarRating goes through b(). Changing a field's Java type therefore
                    // means switching the builder call in both branches.
                    builder.j(columnInfo.e, meta.realmGet$bookId());
                    builder.b(columnInfo.f, meta.realmGet$averageStarRating());
                    builder.j(columnInfo.g, meta.realmGet$totalReviews());
                    builder.H();
                    meta = managedMeta;
                } else {
                    RealmObjectProxy existingProxy = (RealmObjectProxy) cache.get(meta);
                    RealmReviewMeta newMeta;
                    if (existingProxy != null) {
                        newMeta = (RealmReviewMeta) existingProxy;
                    } else {
                        Table table = schema.c(RealmReviewMeta.class);
                        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                        builder.j(columnInfo.e, meta.realmGet$bookId());
                        builder.b(columnInfo.f, meta.realmGet$averageStarRating());
                        builder.j(columnInfo.g, meta.realmGet$totalReviews());
                        // y() yields the UncheckedRow of the newly built row. That row is handed
                        // to the context, so the proxy created next wraps it.
                        UncheckedRow row = builder.y();
                        c_2 context = (c_2) objectContexts.get();
                        // Here schema is realm.k, so schema.a(RealmReviewMeta.class) is the same
                        // call that produced columnInfo above.
                        context.b(realm, row, schema.a(RealmReviewMeta.class), false, Collections.emptyList());
                        newMeta = new p0_2();
                        // The context is reset right after the proxy exists and before the cache
                        // records it, so the next proxy construction on this thread starts from a
                        // fresh b(...) call.
                        context.a();
                        cache.put(meta, newMeta);
                    }
                    meta = newMeta;
                }
            }
            // The returned object is one of three things: the incoming object (same-Realm
            // shortcut), an earlier cached result, or a newly created p0_2 proxy. The cast to the
            // resolved model class succeeds for all three.
            return (RealmModel) clazz.cast(meta);
        }
        // From here on, a branch's key is the String id in column e. It is looked up with table.b,
        // and -1 again means no row holds it.
        if (clazz.equals(RealmReview.class)) {
            // q0_2 is the column info b() builds with eleven fields, e through o. The builder
            // calls below write them in that same order.
            q0_2 columnInfo = (q0_2) realm.k.a(RealmReview.class);
            RealmReview review = (RealmReview) obj;
            OsObjectSchemaInfo schemaInfo = r0_2.c;
            if (review instanceof RealmObjectProxy && !RealmObject.isFrozen(review)) {
                RealmObjectProxy proxy = (RealmObjectProxy) review;
                if ((BaseRealm) proxy.b().f != null) {
                    BaseRealm sourceRealm = (BaseRealm) proxy.b().f;
                    if (sourceRealm.b != realm.b) {
                        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                    }
                    if (sourceRealm.c.c.equals(realm.c.c)) {
                        return (RealmModel) clazz.cast(review);
                    }
                }
            }
            ThreadLocal objectContexts = BaseRealm.j_2;
            c_2 objectContext = (c_2) objectContexts.get();
            RealmObjectProxy cachedProxy = (RealmObjectProxy) cache.get(review);
            if (cachedProxy != null) {
                review = (RealmReview) cachedProxy;
            } else {
                k_2 schema = realm.k;
                RealmReview managedReview;
                if (update) {
                    Table table = schema.c(RealmReview.class);
                    // table.b receives the id column and the incoming id. The returned value is
                    // used as a row key only when it is not -1.
                    long rowKey = table.b(columnInfo.e, review.realmGet$id());
                    if (rowKey != -1L) {
                        try {
                            // As in the RealmReviewMeta branch, the r0_2 proxy is created inside
                            // try/finally and cached before the builder writes any column.
                            objectContext.b(realm, table.m(rowKey), columnInfo, false, Collections.emptyList());
                            managedReview = new r0_2();
                            cache.put(review, managedReview);
                        } finally {
                            objectContext.a();
                        }
                    } else {
                        // No stored review has this id, so the copy continues as an insert even
                        // though update was requested.
                        update = false;
                        managedReview = null;
                    }
                } else {
                    managedReview = null;
                }
                // The update branch rewrites all eleven columns, including id. Any field left out
                // here would keep its old stored value while the insert branch would still set it.
                if (update) {
                    Table table = schema.c(RealmReview.class);
                    OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                    builder.s(columnInfo.e, review.realmGet$id());
                    builder.j(columnInfo.f, review.realmGet$bookId());
                    builder.j(columnInfo.g, review.realmGet$userId());
                    builder.s(columnInfo.h, review.realmGet$chiName());
                    builder.s(columnInfo.i, review.realmGet$engName());
                    builder.s(columnInfo.j, review.realmGet$content());
                    builder.j(columnInfo.k, review.realmGet$star());
                    builder.j(columnInfo.l, review.realmGet$likeCount());
                    // liked is the only boolean column of a review, and it goes through
                    // builder.a(). createDate goes through n(), the same call every date column in
                    // this method uses.
                    builder.a(columnInfo.m, review.realmGet$liked());
                    builder.n(columnInfo.n, review.realmGet$createDate());
                    builder.s(columnInfo.o, review.realmGet$pendingSyncStatus());
                    builder.H();
                    review = managedReview;
                } else {
                    RealmObjectProxy existingProxy = (RealmObjectProxy) cache.get(review);
                    RealmReview newReview;
                    if (existingProxy != null) {
                        newReview = (RealmReview) existingProxy;
                    } else {
                        Table table = schema.c(RealmReview.class);
                        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                        builder.s(columnInfo.e, review.realmGet$id());
                        builder.j(columnInfo.f, review.realmGet$bookId());
                        builder.j(columnInfo.g, review.realmGet$userId());
                        builder.s(columnInfo.h, review.realmGet$chiName());
                        builder.s(columnInfo.i, review.realmGet$engName());
                        builder.s(columnInfo.j, review.realmGet$content());
                        builder.j(columnInfo.k, review.realmGet$star());
                        builder.j(columnInfo.l, review.realmGet$likeCount());
                        builder.a(columnInfo.m, review.realmGet$liked());
                        builder.n(columnInfo.n, review.realmGet$createDate());
                        builder.s(columnInfo.o, review.realmGet$pendingSyncStatus());
                        // The insert branch writes the same eleven values as the update branch.
                        // The difference is that it finishes with y() and binds a new r0_2 to the
                        // returned row.
                        UncheckedRow row = builder.y();
                        c_2 context = (c_2) objectContexts.get();
                        context.b(realm, row, schema.a(RealmReview.class), false, Collections.emptyList());
                        newReview = new r0_2();
                        context.a();
                        cache.put(review, newReview);
                    }
                    review = newReview;
                }
            }
            // For a review, the result is either the input object, a cached proxy, or an r0_2
            // bound to the updated or inserted row.
            return (RealmModel) clazz.cast(review);
        }
        // Pages have six columns, e through j, as built by b(). Only bookId and pageNumber are
        // passed to j(); every other column is a String passed to s().
        if (clazz.equals(RealmPage.class)) {
            m0_2 columnInfo = (m0_2) realm.k.a(RealmPage.class);
            RealmPage page = (RealmPage) obj;
            OsObjectSchemaInfo schemaInfo = n0_2.c;
            if (page instanceof RealmObjectProxy && !RealmObject.isFrozen(page)) {
                RealmObjectProxy proxy = (RealmObjectProxy) page;
                if ((BaseRealm) proxy.b().f != null) {
                    BaseRealm sourceRealm = (BaseRealm) proxy.b().f;
                    if (sourceRealm.b != realm.b) {
                        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                    }
                    if (sourceRealm.c.c.equals(realm.c.c)) {
                        return (RealmModel) clazz.cast(page);
                    }
                }
            }
            ThreadLocal objectContexts = BaseRealm.j_2;
            c_2 objectContext = (c_2) objectContexts.get();
            RealmObjectProxy cachedProxy = (RealmObjectProxy) cache.get(page);
            if (cachedProxy != null) {
                page = (RealmPage) cachedProxy;
            } else {
                k_2 schema = realm.k;
                RealmPage managedPage;
                if (update) {
                    Table table = schema.c(RealmPage.class);
                    // The page's String id is searched in column e. A hit makes the n0_2 proxy
                    // wrap that row. A miss clears update, so the page is inserted instead.
                    long rowKey = table.b(columnInfo.e, page.realmGet$id());
                    if (rowKey != -1L) {
                        try {
                            objectContext.b(realm, table.m(rowKey), columnInfo, false, Collections.emptyList());
                            managedPage = new n0_2();
                            cache.put(page, managedPage);
                        } finally {
                            objectContext.a();
                        }
                    } else {
                        update = false;
                        managedPage = null;
                    }
                } else {
                    managedPage = null;
                }
                // On update, all six page columns are rewritten from the incoming object, so every
                // stored value is replaced by the current one.
                if (update) {
                    Table table = schema.c(RealmPage.class);
                    OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                    builder.s(columnInfo.e, page.realmGet$id());
                    builder.j(columnInfo.f, page.realmGet$bookId());
                    builder.s(columnInfo.g, page.realmGet$chapterId());
                    builder.s(columnInfo.h, page.realmGet$headContent());
                    builder.s(columnInfo.i, page.realmGet$bodyContent());
                    builder.j(columnInfo.j, page.realmGet$pageNumber());
                    builder.H();
                    page = managedPage;
                } else {
                    RealmObjectProxy existingProxy = (RealmObjectProxy) cache.get(page);
                    RealmPage newPage;
                    if (existingProxy != null) {
                        newPage = (RealmPage) existingProxy;
                    } else {
                        Table table = schema.c(RealmPage.class);
                        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                        builder.s(columnInfo.e, page.realmGet$id());
                        builder.j(columnInfo.f, page.realmGet$bookId());
                        builder.s(columnInfo.g, page.realmGet$chapterId());
                        builder.s(columnInfo.h, page.realmGet$headContent());
                        builder.s(columnInfo.i, page.realmGet$bodyContent());
                        builder.j(columnInfo.j, page.realmGet$pageNumber());
                        // A fresh row is built from the six page values, and an n0_2 proxy is
                        // constructed over it while the thread's context holds the row.
                        UncheckedRow row = builder.y();
                        c_2 context = (c_2) objectContexts.get();
                        context.b(realm, row, schema.a(RealmPage.class), false, Collections.emptyList());
                        newPage = new n0_2();
                        context.a();
                        cache.put(page, newPage);
                    }
                    page = newPage;
                }
            }
            // The page result comes from the shortcut, the cache, or an n0_2 created in this call.
            return (RealmModel) clazz.cast(page);
        }
        // Notes use ten columns, e through n. pageNum is the only nullable number, and in j() it
        // is stored either as a long or as null.
        if (clazz.equals(RealmNote.class)) {
            k0_2 columnInfo = (k0_2) realm.k.a(RealmNote.class);
            RealmNote note = (RealmNote) obj;
            OsObjectSchemaInfo schemaInfo = l0_2.c;
            if (note instanceof RealmObjectProxy && !RealmObject.isFrozen(note)) {
                RealmObjectProxy proxy = (RealmObjectProxy) note;
                if ((BaseRealm) proxy.b().f != null) {
                    BaseRealm sourceRealm = (BaseRealm) proxy.b().f;
                    if (sourceRealm.b != realm.b) {
                        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                    }
                    if (sourceRealm.c.c.equals(realm.c.c)) {
                        return (RealmModel) clazz.cast(note);
                    }
                }
            }
            ThreadLocal objectContexts = BaseRealm.j_2;
            c_2 objectContext = (c_2) objectContexts.get();
            RealmObjectProxy cachedProxy = (RealmObjectProxy) cache.get(note);
            if (cachedProxy != null) {
                note = (RealmNote) cachedProxy;
            } else {
                k_2 schema = realm.k;
                RealmNote managedNote;
                if (update) {
                    Table table = schema.c(RealmNote.class);
                    // The note's id is searched in column e. A returned value of -1 sends the note
                    // down the insert branch.
                    long rowKey = table.b(columnInfo.e, note.realmGet$id());
                    if (rowKey != -1L) {
                        try {
                            objectContext.b(realm, table.m(rowKey), columnInfo, false, Collections.emptyList());
                            managedNote = new l0_2();
                            cache.put(note, managedNote);
                        } finally {
                            objectContext.a();
                        }
                    } else {
                        update = false;
                        managedNote = null;
                    }
                } else {
                    managedNote = null;
                }
                // A found note has all ten columns overwritten, id included.
                if (update) {
                    Table table = schema.c(RealmNote.class);
                    OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                    builder.s(columnInfo.e, note.realmGet$id());
                    builder.j(columnInfo.f, note.realmGet$bookId());
                    builder.j(columnInfo.g, note.realmGet$userId());
                    builder.s(columnInfo.h, note.realmGet$cfiRange());
                    // pageNum is handed to builder.j() exactly as the getter returns it. By
                    // contrast, j() checks it for null before writing.
                    builder.j(columnInfo.i, note.realmGet$pageNum());
                    builder.s(columnInfo.j, note.realmGet$content());
                    builder.s(columnInfo.k, note.realmGet$href());
                    builder.s(columnInfo.l, note.realmGet$note());
                    builder.n(columnInfo.m, note.realmGet$date());
                    builder.s(columnInfo.n, note.realmGet$pendingSyncStatus());
                    builder.H();
                    note = managedNote;
                } else {
                    RealmObjectProxy existingProxy = (RealmObjectProxy) cache.get(note);
                    RealmNote newNote;
                    if (existingProxy != null) {
                        newNote = (RealmNote) existingProxy;
                    } else {
                        Table table = schema.c(RealmNote.class);
                        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                        builder.s(columnInfo.e, note.realmGet$id());
                        builder.j(columnInfo.f, note.realmGet$bookId());
                        builder.j(columnInfo.g, note.realmGet$userId());
                        builder.s(columnInfo.h, note.realmGet$cfiRange());
                        builder.j(columnInfo.i, note.realmGet$pageNum());
                        builder.s(columnInfo.j, note.realmGet$content());
                        builder.s(columnInfo.k, note.realmGet$href());
                        builder.s(columnInfo.l, note.realmGet$note());
                        builder.n(columnInfo.m, note.realmGet$date());
                        builder.s(columnInfo.n, note.realmGet$pendingSyncStatus());
                        // The new note row is built from all ten values and then wrapped by an
                        // l0_2 proxy.
                        UncheckedRow row = builder.y();
                        c_2 context = (c_2) objectContexts.get();
                        context.b(realm, row, schema.a(RealmNote.class), false, Collections.emptyList());
                        newNote = new l0_2();
                        context.a();
                        cache.put(note, newNote);
                    }
                    note = newNote;
                }
            }
            // The note result is the shortcut object, a cached proxy, or a new l0_2.
            return (RealmModel) clazz.cast(note);
        }
        // Highlights have the widest layout copied inline in this method: thirteen columns, e
        // through q. bookId and userId go through j(), date goes through n(), and the remaining
        // ten columns are Strings.
        if (clazz.equals(RealmHighlight.class)) {
            i0_2 columnInfo = (i0_2) realm.k.a(RealmHighlight.class);
            RealmHighlight highlight = (RealmHighlight) obj;
            OsObjectSchemaInfo schemaInfo = j0_2.c;
            if (highlight instanceof RealmObjectProxy && !RealmObject.isFrozen(highlight)) {
                RealmObjectProxy proxy = (RealmObjectProxy) highlight;
                if ((BaseRealm) proxy.b().f != null) {
                    BaseRealm sourceRealm = (BaseRealm) proxy.b().f;
                    if (sourceRealm.b != realm.b) {
                        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                    }
                    if (sourceRealm.c.c.equals(realm.c.c)) {
                        return (RealmModel) clazz.cast(highlight);
                    }
                }
            }
            ThreadLocal objectContexts = BaseRealm.j_2;
            c_2 objectContext = (c_2) objectContexts.get();
            RealmObjectProxy cachedProxy = (RealmObjectProxy) cache.get(highlight);
            if (cachedProxy != null) {
                highlight = (RealmHighlight) cachedProxy;
            } else {
                k_2 schema = realm.k;
                RealmHighlight managedHighlight;
                if (update) {
                    Table table = schema.c(RealmHighlight.class);
                    // The highlight id is searched in column e, and a j0_2 proxy is built over the
                    // row if one is found.
                    long rowKey = table.b(columnInfo.e, highlight.realmGet$id());
                    if (rowKey != -1L) {
                        try {
                            objectContext.b(realm, table.m(rowKey), columnInfo, false, Collections.emptyList());
                            managedHighlight = new j0_2();
                            cache.put(highlight, managedHighlight);
                        } finally {
                            objectContext.a();
                        }
                    } else {
                        update = false;
                        managedHighlight = null;
                    }
                } else {
                    managedHighlight = null;
                }
                // The update branch rewrites every highlight column, from id through
                // pendingSyncStatus, in the order b() assigns them.
                if (update) {
                    Table table = schema.c(RealmHighlight.class);
                    OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                    builder.s(columnInfo.e, highlight.realmGet$id());
                    builder.j(columnInfo.f, highlight.realmGet$bookId());
                    builder.j(columnInfo.g, highlight.realmGet$userId());
                    builder.s(columnInfo.h, highlight.realmGet$href());
                    builder.s(columnInfo.i, highlight.realmGet$cfiRange());
                    builder.s(columnInfo.j, highlight.realmGet$content());
                    builder.s(columnInfo.k, highlight.realmGet$contentBefore());
                    builder.s(columnInfo.l, highlight.realmGet$contentAfter());
                    // typeString and colorHexString are copied as stored Strings. This method does
                    // not parse or check them.
                    builder.s(columnInfo.m, highlight.realmGet$typeString());
                    builder.s(columnInfo.n, highlight.realmGet$colorHexString());
                    builder.s(columnInfo.o, highlight.realmGet$note());
                    builder.n(columnInfo.p, highlight.realmGet$date());
                    builder.s(columnInfo.q, highlight.realmGet$pendingSyncStatus());
                    builder.H();
                    highlight = managedHighlight;
                } else {
                    RealmObjectProxy existingProxy = (RealmObjectProxy) cache.get(highlight);
                    RealmHighlight newHighlight;
                    if (existingProxy != null) {
                        newHighlight = (RealmHighlight) existingProxy;
                    } else {
                        Table table = schema.c(RealmHighlight.class);
                        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                        builder.s(columnInfo.e, highlight.realmGet$id());
                        builder.j(columnInfo.f, highlight.realmGet$bookId());
                        builder.j(columnInfo.g, highlight.realmGet$userId());
                        builder.s(columnInfo.h, highlight.realmGet$href());
                        builder.s(columnInfo.i, highlight.realmGet$cfiRange());
                        builder.s(columnInfo.j, highlight.realmGet$content());
                        builder.s(columnInfo.k, highlight.realmGet$contentBefore());
                        builder.s(columnInfo.l, highlight.realmGet$contentAfter());
                        builder.s(columnInfo.m, highlight.realmGet$typeString());
                        builder.s(columnInfo.n, highlight.realmGet$colorHexString());
                        builder.s(columnInfo.o, highlight.realmGet$note());
                        builder.n(columnInfo.p, highlight.realmGet$date());
                        builder.s(columnInfo.q, highlight.realmGet$pendingSyncStatus());
                        // The insert branch builds a new highlight row and wraps it in a j0_2
                        // through the thread's context.
                        UncheckedRow row = builder.y();
                        c_2 context = (c_2) objectContexts.get();
                        context.b(realm, row, schema.a(RealmHighlight.class), false, Collections.emptyList());
                        newHighlight = new j0_2();
                        context.a();
                        cache.put(highlight, newHighlight);
                    }
                    highlight = newHighlight;
                }
            }
            // The highlight result is the shortcut object, a cached proxy, or a new j0_2.
            return (RealmModel) clazz.cast(highlight);
        }
        // Glossary entries have nine columns, e through m. bookId is the only non-String value, so
        // it alone goes through builder.j().
        if (clazz.equals(RealmGlossary.class)) {
            g0_2 columnInfo = (g0_2) realm.k.a(RealmGlossary.class);
            RealmGlossary glossary = (RealmGlossary) obj;
            OsObjectSchemaInfo schemaInfo = h0_2.c;
            if (glossary instanceof RealmObjectProxy && !RealmObject.isFrozen(glossary)) {
                RealmObjectProxy proxy = (RealmObjectProxy) glossary;
                if ((BaseRealm) proxy.b().f != null) {
                    BaseRealm sourceRealm = (BaseRealm) proxy.b().f;
                    if (sourceRealm.b != realm.b) {
                        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                    }
                    if (sourceRealm.c.c.equals(realm.c.c)) {
                        return (RealmModel) clazz.cast(glossary);
                    }
                }
            }
            ThreadLocal objectContexts = BaseRealm.j_2;
            c_2 objectContext = (c_2) objectContexts.get();
            RealmObjectProxy cachedProxy = (RealmObjectProxy) cache.get(glossary);
            if (cachedProxy != null) {
                glossary = (RealmGlossary) cachedProxy;
            } else {
                k_2 schema = realm.k;
                RealmGlossary managedGlossary;
                if (update) {
                    Table table = schema.c(RealmGlossary.class);
                    // The glossary id is searched in column e. A miss clears update, so the entry
                    // is inserted.
                    long rowKey = table.b(columnInfo.e, glossary.realmGet$id());
                    if (rowKey != -1L) {
                        try {
                            objectContext.b(realm, table.m(rowKey), columnInfo, false, Collections.emptyList());
                            managedGlossary = new h0_2();
                            cache.put(glossary, managedGlossary);
                        } finally {
                            objectContext.a();
                        }
                    } else {
                        update = false;
                        managedGlossary = null;
                    }
                } else {
                    managedGlossary = null;
                }
                // A found glossary row gets all nine columns replaced from the incoming entry.
                if (update) {
                    Table table = schema.c(RealmGlossary.class);
                    OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                    builder.s(columnInfo.e, glossary.realmGet$id());
                    builder.j(columnInfo.f, glossary.realmGet$bookId());
                    builder.s(columnInfo.g, glossary.realmGet$chapterHref());
                    builder.s(columnInfo.h, glossary.realmGet$chapterTitle());
                    builder.s(columnInfo.i, glossary.realmGet$chapterTermId());
                    builder.s(columnInfo.j, glossary.realmGet$wording());
                    builder.s(columnInfo.k, glossary.realmGet$partOfSpeech());
                    builder.s(columnInfo.l, glossary.realmGet$translation());
                    builder.s(columnInfo.m, glossary.realmGet$audioFileName());
                    builder.H();
                    glossary = managedGlossary;
                } else {
                    RealmObjectProxy existingProxy = (RealmObjectProxy) cache.get(glossary);
                    RealmGlossary newGlossary;
                    if (existingProxy != null) {
                        newGlossary = (RealmGlossary) existingProxy;
                    } else {
                        Table table = schema.c(RealmGlossary.class);
                        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                        builder.s(columnInfo.e, glossary.realmGet$id());
                        builder.j(columnInfo.f, glossary.realmGet$bookId());
                        builder.s(columnInfo.g, glossary.realmGet$chapterHref());
                        builder.s(columnInfo.h, glossary.realmGet$chapterTitle());
                        builder.s(columnInfo.i, glossary.realmGet$chapterTermId());
                        builder.s(columnInfo.j, glossary.realmGet$wording());
                        builder.s(columnInfo.k, glossary.realmGet$partOfSpeech());
                        builder.s(columnInfo.l, glossary.realmGet$translation());
                        builder.s(columnInfo.m, glossary.realmGet$audioFileName());
                        // The new glossary row is built with the same nine values and wrapped by
                        // an h0_2 proxy.
                        UncheckedRow row = builder.y();
                        c_2 context = (c_2) objectContexts.get();
                        context.b(realm, row, schema.a(RealmGlossary.class), false, Collections.emptyList());
                        newGlossary = new h0_2();
                        context.a();
                        cache.put(glossary, newGlossary);
                    }
                    glossary = newGlossary;
                }
            }
            // The glossary result is the shortcut object, a cached proxy, or a new h0_2.
            return (RealmModel) clazz.cast(glossary);
        }
        // Chapters have six columns, e through j. progression is a double passed to builder.b(),
        // and level is passed to builder.j().
        if (clazz.equals(RealmChapter.class)) {
            e0_2 columnInfo = (e0_2) realm.k.a(RealmChapter.class);
            RealmChapter chapter = (RealmChapter) obj;
            OsObjectSchemaInfo schemaInfo = f0_2.c;
            if (chapter instanceof RealmObjectProxy && !RealmObject.isFrozen(chapter)) {
                RealmObjectProxy proxy = (RealmObjectProxy) chapter;
                if ((BaseRealm) proxy.b().f != null) {
                    BaseRealm sourceRealm = (BaseRealm) proxy.b().f;
                    if (sourceRealm.b != realm.b) {
                        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                    }
                    if (sourceRealm.c.c.equals(realm.c.c)) {
                        return (RealmModel) clazz.cast(chapter);
                    }
                }
            }
            ThreadLocal objectContexts = BaseRealm.j_2;
            c_2 objectContext = (c_2) objectContexts.get();
            RealmObjectProxy cachedProxy = (RealmObjectProxy) cache.get(chapter);
            if (cachedProxy != null) {
                chapter = (RealmChapter) cachedProxy;
            } else {
                k_2 schema = realm.k;
                RealmChapter managedChapter;
                if (update) {
                    Table table = schema.c(RealmChapter.class);
                    // The chapter id is searched in column e. A found row is wrapped by an f0_2
                    // proxy before its columns are rewritten.
                    long rowKey = table.b(columnInfo.e, chapter.realmGet$id());
                    if (rowKey != -1L) {
                        try {
                            objectContext.b(realm, table.m(rowKey), columnInfo, false, Collections.emptyList());
                            managedChapter = new f0_2();
                            cache.put(chapter, managedChapter);
                        } finally {
                            objectContext.a();
                        }
                    } else {
                        update = false;
                        managedChapter = null;
                    }
                } else {
                    managedChapter = null;
                }
                // On update, the chapter's title, locatorHref, progression and level replace the
                // stored ones, along with id and bookId.
                if (update) {
                    Table table = schema.c(RealmChapter.class);
                    OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                    builder.s(columnInfo.e, chapter.realmGet$id());
                    builder.j(columnInfo.f, chapter.realmGet$bookId());
                    builder.s(columnInfo.g, chapter.realmGet$title());
                    builder.s(columnInfo.h, chapter.realmGet$locatorHref());
                    builder.b(columnInfo.i, chapter.realmGet$progression());
                    builder.j(columnInfo.j, chapter.realmGet$level());
                    builder.H();
                    chapter = managedChapter;
                } else {
                    RealmObjectProxy existingProxy = (RealmObjectProxy) cache.get(chapter);
                    RealmChapter newChapter;
                    if (existingProxy != null) {
                        newChapter = (RealmChapter) existingProxy;
                    } else {
                        Table table = schema.c(RealmChapter.class);
                        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                        builder.s(columnInfo.e, chapter.realmGet$id());
                        builder.j(columnInfo.f, chapter.realmGet$bookId());
                        builder.s(columnInfo.g, chapter.realmGet$title());
                        builder.s(columnInfo.h, chapter.realmGet$locatorHref());
                        builder.b(columnInfo.i, chapter.realmGet$progression());
                        builder.j(columnInfo.j, chapter.realmGet$level());
                        // The insert branch creates the chapter row and binds an f0_2 proxy to it.
                        UncheckedRow row = builder.y();
                        c_2 context = (c_2) objectContexts.get();
                        context.b(realm, row, schema.a(RealmChapter.class), false, Collections.emptyList());
                        newChapter = new f0_2();
                        context.a();
                        cache.put(chapter, newChapter);
                    }
                    chapter = newChapter;
                }
            }
            // The chapter result is the shortcut object, a cached proxy, or a new f0_2.
            return (RealmModel) clazz.cast(chapter);
        }
        // Bookmarks use ten columns, e through n, the same count as notes. Here colorHexString
        // takes the place a note gives to href and note.
        if (clazz.equals(RealmBookmark.class)) {
            c0_2 columnInfo = (c0_2) realm.k.a(RealmBookmark.class);
            RealmBookmark bookmark = (RealmBookmark) obj;
            OsObjectSchemaInfo schemaInfo = d0_2.c;
            if (bookmark instanceof RealmObjectProxy && !RealmObject.isFrozen(bookmark)) {
                RealmObjectProxy proxy = (RealmObjectProxy) bookmark;
                if ((BaseRealm) proxy.b().f != null) {
                    BaseRealm sourceRealm = (BaseRealm) proxy.b().f;
                    if (sourceRealm.b != realm.b) {
                        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                    }
                    if (sourceRealm.c.c.equals(realm.c.c)) {
                        return (RealmModel) clazz.cast(bookmark);
                    }
                }
            }
            ThreadLocal objectContexts = BaseRealm.j_2;
            c_2 objectContext = (c_2) objectContexts.get();
            RealmObjectProxy cachedProxy = (RealmObjectProxy) cache.get(bookmark);
            if (cachedProxy != null) {
                bookmark = (RealmBookmark) cachedProxy;
            } else {
                k_2 schema = realm.k;
                RealmBookmark managedBookmark;
                if (update) {
                    Table table = schema.c(RealmBookmark.class);
                    // The bookmark id is searched in column e, and the d0_2 proxy wraps the found
                    // row.
                    long rowKey = table.b(columnInfo.e, bookmark.realmGet$id());
                    if (rowKey != -1L) {
                        try {
                            objectContext.b(realm, table.m(rowKey), columnInfo, false, Collections.emptyList());
                            managedBookmark = new d0_2();
                            cache.put(bookmark, managedBookmark);
                        } finally {
                            objectContext.a();
                        }
                    } else {
                        update = false;
                        managedBookmark = null;
                    }
                } else {
                    managedBookmark = null;
                }
                // The update branch rewrites all ten bookmark columns, id included.
                if (update) {
                    Table table = schema.c(RealmBookmark.class);
                    OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                    builder.s(columnInfo.e, bookmark.realmGet$id());
                    builder.j(columnInfo.f, bookmark.realmGet$bookId());
                    builder.j(columnInfo.g, bookmark.realmGet$userId());
                    builder.s(columnInfo.h, bookmark.realmGet$href());
                    builder.s(columnInfo.i, bookmark.realmGet$cfiRange());
                    builder.j(columnInfo.j, bookmark.realmGet$pageNum());
                    builder.s(columnInfo.k, bookmark.realmGet$content());
                    builder.s(columnInfo.l, bookmark.realmGet$colorHexString());
                    builder.n(columnInfo.m, bookmark.realmGet$date());
                    builder.s(columnInfo.n, bookmark.realmGet$pendingSyncStatus());
                    builder.H();
                    bookmark = managedBookmark;
                } else {
                    RealmObjectProxy existingProxy = (RealmObjectProxy) cache.get(bookmark);
                    RealmBookmark newBookmark;
                    if (existingProxy != null) {
                        newBookmark = (RealmBookmark) existingProxy;
                    } else {
                        Table table = schema.c(RealmBookmark.class);
                        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                        builder.s(columnInfo.e, bookmark.realmGet$id());
                        builder.j(columnInfo.f, bookmark.realmGet$bookId());
                        builder.j(columnInfo.g, bookmark.realmGet$userId());
                        builder.s(columnInfo.h, bookmark.realmGet$href());
                        builder.s(columnInfo.i, bookmark.realmGet$cfiRange());
                        builder.j(columnInfo.j, bookmark.realmGet$pageNum());
                        builder.s(columnInfo.k, bookmark.realmGet$content());
                        builder.s(columnInfo.l, bookmark.realmGet$colorHexString());
                        builder.n(columnInfo.m, bookmark.realmGet$date());
                        builder.s(columnInfo.n, bookmark.realmGet$pendingSyncStatus());
                        // The new bookmark row is built from the ten values and then wrapped by a
                        // d0_2 proxy.
                        UncheckedRow row = builder.y();
                        c_2 context = (c_2) objectContexts.get();
                        context.b(realm, row, schema.a(RealmBookmark.class), false, Collections.emptyList());
                        newBookmark = new d0_2();
                        context.a();
                        cache.put(bookmark, newBookmark);
                    }
                    bookmark = newBookmark;
                }
            }
            // The bookmark result is the shortcut object, a cached proxy, or a new d0_2.
            return (RealmModel) clazz.cast(bookmark);
        }
        // The last five classes are not copied inline. Each call goes to the static c method of
        // its proxy type, with this method's own realm, update, cache and flags arguments. The
        // column info is cast to the type b() creates for that class, here Y_2.
        if (clazz.equals(RealmBookInfo.class)) {
            return (RealmModel) clazz.cast(Z_2.c(realm, (Y_2) realm.k.a(RealmBookInfo.class), (RealmBookInfo) obj, update, cache, flags));
        }
        if (clazz.equals(RealmBook.class)) {
            // RealmBook's copy goes to b0_2.c with the a0 column info, which covers 29 columns
            // including the contributor list.
            return (RealmModel) clazz.cast(b0_2.c(realm, (a0) realm.k.a(RealmBook.class), (RealmBook) obj, update, cache, flags));
        }
        if (clazz.equals(RealmProgressLog.class)) {
            // RealmProgressLog is checked before RealmProgress. Because every check uses equals on
            // the Class, the order does not change which branch matches.
            return (RealmModel) clazz.cast(V_2.c(realm, (U_2) realm.k.a(RealmProgressLog.class), (RealmProgressLog) obj, update, cache, flags));
        }
        if (clazz.equals(RealmProgress.class)) {
            return (RealmModel) clazz.cast(X_2.c(realm, (W_2) realm.k.a(RealmProgress.class), (RealmProgress) obj, update, cache, flags));
        }
        // RealmActivity is tested last, with a negated check. Any class that matched none of the
        // thirteen models, including an unexpected proxy superclass, throws here instead of being
        // copied.
        if (!clazz.equals(RealmActivity.class)) {
            throw RealmProxyMediator.getMissingProxyClassException(clazz);
        }
        return (RealmModel) clazz.cast(T_2.c(realm, (S_2) realm.k.a(RealmActivity.class), (RealmActivity) obj, update, cache, flags));
    }

    @Override
    public final ColumnInfo b(Class clazz, OsSchemaInfo osSchemaInfo) {
        // A null class is rejected before any branch is tried, because clazz.equals would
        // otherwise fail on the first comparison.
        if (clazz == null) {
            throw new NullPointerException("A class extending RealmObject must be provided");
        }
        // Each branch looks up the class's object schema by the same name that h() returns and c()
        // accepts. The column fields are then filled from that schema.
        if (clazz.equals(RealmReviewMeta.class)) {
            OsObjectSchemaInfo schemaInfo = p0_2.c;
            // The first constructor argument is the number of fields filled below: 3 for
            // RealmReviewMeta, namely e, f and g.
            o0_2 columnInfo = new o0_2(3, true);
            OsObjectSchemaInfo objectSchemaInfo = osSchemaInfo.a("RealmReviewMeta");
            // Each column is registered by passing its property name twice to columnInfo.a, and
            // the result is stored in a lettered field. a() and j() address the bookId column
            // through field e.
            columnInfo.e = columnInfo.a("bookId", "bookId", objectSchemaInfo);
            columnInfo.f = columnInfo.a("averageStarRating", "averageStarRating", objectSchemaInfo);
            columnInfo.g = columnInfo.a("totalReviews", "totalReviews", objectSchemaInfo);
            return columnInfo;
        }
        if (clazz.equals(RealmReview.class)) {
            OsObjectSchemaInfo schemaInfo = r0_2.c;
            // The count is 11, matching the fields e through o assigned below.
            q0_2 columnInfo = new q0_2(11, true);
            OsObjectSchemaInfo objectSchemaInfo = osSchemaInfo.a("RealmReview");
            // id goes into field e. a() and j() treat field e as the key column when they search
            // for an existing review.
            columnInfo.e = columnInfo.a("id", "id", objectSchemaInfo);
            columnInfo.f = columnInfo.a("bookId", "bookId", objectSchemaInfo);
            columnInfo.g = columnInfo.a("userId", "userId", objectSchemaInfo);
            columnInfo.h = columnInfo.a("chiName", "chiName", objectSchemaInfo);
            columnInfo.i = columnInfo.a("engName", "engName", objectSchemaInfo);
            columnInfo.j = columnInfo.a("content", "content", objectSchemaInfo);
            columnInfo.k = columnInfo.a("star", "star", objectSchemaInfo);
            columnInfo.l = columnInfo.a("likeCount", "likeCount", objectSchemaInfo);
            columnInfo.m = columnInfo.a("liked", "liked", objectSchemaInfo);
            columnInfo.n = columnInfo.a("createDate", "createDate", objectSchemaInfo);
            columnInfo.o = columnInfo.a("pendingSyncStatus", "pendingSyncStatus", objectSchemaInfo);
            return columnInfo;
        }
        if (clazz.equals(RealmPage.class)) {
            OsObjectSchemaInfo schemaInfo = n0_2.c;
            // The count is 6, matching fields e through j for the page properties.
            m0_2 columnInfo = new m0_2(6, true);
            OsObjectSchemaInfo objectSchemaInfo = osSchemaInfo.a("RealmPage");
            columnInfo.e = columnInfo.a("id", "id", objectSchemaInfo);
            columnInfo.f = columnInfo.a("bookId", "bookId", objectSchemaInfo);
            columnInfo.g = columnInfo.a("chapterId", "chapterId", objectSchemaInfo);
            columnInfo.h = columnInfo.a("headContent", "headContent", objectSchemaInfo);
            columnInfo.i = columnInfo.a("bodyContent", "bodyContent", objectSchemaInfo);
            columnInfo.j = columnInfo.a("pageNumber", "pageNumber", objectSchemaInfo);
            return columnInfo;
        }
        if (clazz.equals(RealmNote.class)) {
            OsObjectSchemaInfo schemaInfo = l0_2.c;
            // The count is 10, matching fields e through n for the note properties.
            k0_2 columnInfo = new k0_2(10, true);
            OsObjectSchemaInfo objectSchemaInfo = osSchemaInfo.a("RealmNote");
            columnInfo.e = columnInfo.a("id", "id", objectSchemaInfo);
            columnInfo.f = columnInfo.a("bookId", "bookId", objectSchemaInfo);
            columnInfo.g = columnInfo.a("userId", "userId", objectSchemaInfo);
            columnInfo.h = columnInfo.a("cfiRange", "cfiRange", objectSchemaInfo);
            columnInfo.i = columnInfo.a("pageNum", "pageNum", objectSchemaInfo);
            columnInfo.j = columnInfo.a("content", "content", objectSchemaInfo);
            columnInfo.k = columnInfo.a("href", "href", objectSchemaInfo);
            columnInfo.l = columnInfo.a("note", "note", objectSchemaInfo);
            columnInfo.m = columnInfo.a("date", "date", objectSchemaInfo);
            columnInfo.n = columnInfo.a("pendingSyncStatus", "pendingSyncStatus", objectSchemaInfo);
            return columnInfo;
        }
        if (clazz.equals(RealmHighlight.class)) {
            OsObjectSchemaInfo schemaInfo = j0_2.c;
            // The count is 13, matching fields e through q, the largest layout among the eight
            // classes copied inline in a().
            i0_2 columnInfo = new i0_2(13, true);
            OsObjectSchemaInfo objectSchemaInfo = osSchemaInfo.a("RealmHighlight");
            columnInfo.e = columnInfo.a("id", "id", objectSchemaInfo);
            columnInfo.f = columnInfo.a("bookId", "bookId", objectSchemaInfo);
            columnInfo.g = columnInfo.a("userId", "userId", objectSchemaInfo);
            columnInfo.h = columnInfo.a("href", "href", objectSchemaInfo);
            columnInfo.i = columnInfo.a("cfiRange", "cfiRange", objectSchemaInfo);
            columnInfo.j = columnInfo.a("content", "content", objectSchemaInfo);
            columnInfo.k = columnInfo.a("contentBefore", "contentBefore", objectSchemaInfo);
            columnInfo.l = columnInfo.a("contentAfter", "contentAfter", objectSchemaInfo);
            columnInfo.m = columnInfo.a("typeString", "typeString", objectSchemaInfo);
            columnInfo.n = columnInfo.a("colorHexString", "colorHexString", objectSchemaInfo);
            columnInfo.o = columnInfo.a("note", "note", objectSchemaInfo);
            columnInfo.p = columnInfo.a("date", "date", objectSchemaInfo);
            columnInfo.q = columnInfo.a("pendingSyncStatus", "pendingSyncStatus", objectSchemaInfo);
            return columnInfo;
        }
        if (clazz.equals(RealmGlossary.class)) {
            OsObjectSchemaInfo schemaInfo = h0_2.c;
            // The count is 9, matching fields e through m for the glossary properties.
            g0_2 columnInfo = new g0_2(9, true);
            OsObjectSchemaInfo objectSchemaInfo = osSchemaInfo.a("RealmGlossary");
            columnInfo.e = columnInfo.a("id", "id", objectSchemaInfo);
            columnInfo.f = columnInfo.a("bookId", "bookId", objectSchemaInfo);
            columnInfo.g = columnInfo.a("chapterHref", "chapterHref", objectSchemaInfo);
            columnInfo.h = columnInfo.a("chapterTitle", "chapterTitle", objectSchemaInfo);
            columnInfo.i = columnInfo.a("chapterTermId", "chapterTermId", objectSchemaInfo);
            columnInfo.j = columnInfo.a("wording", "wording", objectSchemaInfo);
            columnInfo.k = columnInfo.a("partOfSpeech", "partOfSpeech", objectSchemaInfo);
            columnInfo.l = columnInfo.a("translation", "translation", objectSchemaInfo);
            columnInfo.m = columnInfo.a("audioFileName", "audioFileName", objectSchemaInfo);
            return columnInfo;
        }
        if (clazz.equals(RealmChapter.class)) {
            OsObjectSchemaInfo schemaInfo = f0_2.c;
            // The count is 6, matching fields e through j. Field i is the progression column,
            // which is written as a double elsewhere in this class.
            e0_2 columnInfo = new e0_2(6, true);
            OsObjectSchemaInfo objectSchemaInfo = osSchemaInfo.a("RealmChapter");
            columnInfo.e = columnInfo.a("id", "id", objectSchemaInfo);
            columnInfo.f = columnInfo.a("bookId", "bookId", objectSchemaInfo);
            columnInfo.g = columnInfo.a("title", "title", objectSchemaInfo);
            columnInfo.h = columnInfo.a("locatorHref", "locatorHref", objectSchemaInfo);
            columnInfo.i = columnInfo.a("progression", "progression", objectSchemaInfo);
            columnInfo.j = columnInfo.a("level", "level", objectSchemaInfo);
            return columnInfo;
        }
        if (clazz.equals(RealmBookmark.class)) {
            OsObjectSchemaInfo schemaInfo = d0_2.c;
            // The count is 10, matching fields e through n for the bookmark properties.
            c0_2 columnInfo = new c0_2(10, true);
            OsObjectSchemaInfo objectSchemaInfo = osSchemaInfo.a("RealmBookmark");
            columnInfo.e = columnInfo.a("id", "id", objectSchemaInfo);
            columnInfo.f = columnInfo.a("bookId", "bookId", objectSchemaInfo);
            columnInfo.g = columnInfo.a("userId", "userId", objectSchemaInfo);
            columnInfo.h = columnInfo.a("href", "href", objectSchemaInfo);
            columnInfo.i = columnInfo.a("cfiRange", "cfiRange", objectSchemaInfo);
            columnInfo.j = columnInfo.a("pageNum", "pageNum", objectSchemaInfo);
            columnInfo.k = columnInfo.a("content", "content", objectSchemaInfo);
            columnInfo.l = columnInfo.a("colorHexString", "colorHexString", objectSchemaInfo);
            columnInfo.m = columnInfo.a("date", "date", objectSchemaInfo);
            columnInfo.n = columnInfo.a("pendingSyncStatus", "pendingSyncStatus", objectSchemaInfo);
            return columnInfo;
        }
        if (clazz.equals(RealmBookInfo.class)) {
            // RealmBookInfo's schema starts with the numeric id in field e, which j() searches
            // with Table.nativeFindFirstInt.
            OsObjectSchemaInfo schemaInfo = Z_2.c;
            // The count is 22, matching the lowercase fields e through z assigned below.
            Y_2 columnInfo = new Y_2(22, true);
            OsObjectSchemaInfo objectSchemaInfo = osSchemaInfo.a("RealmBookInfo");
            columnInfo.e = columnInfo.a("id", "id", objectSchemaInfo);
            columnInfo.f = columnInfo.a("title", "title", objectSchemaInfo);
            columnInfo.g = columnInfo.a("category", "category", objectSchemaInfo);
            columnInfo.h = columnInfo.a("author_type", "author_type", objectSchemaInfo);
            columnInfo.i = columnInfo.a("author", "author", objectSchemaInfo);
            columnInfo.j = columnInfo.a("adapted_by", "adapted_by", objectSchemaInfo);
            columnInfo.k = columnInfo.a("abridged_by", "abridged_by", objectSchemaInfo);
            columnInfo.l = columnInfo.a("edited_by", "edited_by", objectSchemaInfo);
            columnInfo.m = columnInfo.a("isbn", "isbn", objectSchemaInfo);
            columnInfo.n = columnInfo.a("publisher", "publisher", objectSchemaInfo);
            columnInfo.o = columnInfo.a("epublisher", "epublisher", objectSchemaInfo);
            columnInfo.p = columnInfo.a("copyright_year", "copyright_year", objectSchemaInfo);
            columnInfo.q = columnInfo.a("copyright_statement", "copyright_statement", objectSchemaInfo);
            columnInfo.r = columnInfo.a("eclass_logo", "eclass_logo", objectSchemaInfo);
            columnInfo.s = columnInfo.a("level", "level", objectSchemaInfo);
            columnInfo.t = columnInfo.a("lexile_level", "lexile_level", objectSchemaInfo);
            columnInfo.u = columnInfo.a("remarks", "remarks", objectSchemaInfo);
            columnInfo.v = columnInfo.a("remarks_type", "remarks_type", objectSchemaInfo);
            columnInfo.w = columnInfo.a("worksheet_filename", "worksheet_filename", objectSchemaInfo);
            columnInfo.x = columnInfo.a("language", "language", objectSchemaInfo);
            columnInfo.y = columnInfo.a("worksheet_answer_filename", "worksheet_answer_filename", objectSchemaInfo);
            columnInfo.z = columnInfo.a("input_format", "input_format", objectSchemaInfo);
            return columnInfo;
        }
        if (clazz.equals(RealmBook.class)) {
            // RealmBook's static schema is read from b0_2.d rather than a field named c, the same
            // field d() puts into its map.
            OsObjectSchemaInfo schemaInfo = b0_2.d;
            // The count is 29: 22 lowercase fields, e through z, plus 7 uppercase fields, A
            // through G.
            a0 columnInfo = new a0(29, true);
            OsObjectSchemaInfo objectSchemaInfo = osSchemaInfo.a("RealmBook");
            columnInfo.e = columnInfo.a("id", "id", objectSchemaInfo);
            columnInfo.f = columnInfo.a("title", "title", objectSchemaInfo);
            columnInfo.g = columnInfo.a("author", "author", objectSchemaInfo);
            // contributors is stored in field h. j() writes it through an OsList opened on this
            // column instead of a plain setter.
            columnInfo.h = columnInfo.a("contributors", "contributors", objectSchemaInfo);
            columnInfo.i = columnInfo.a("description", "description", objectSchemaInfo);
            columnInfo.j = columnInfo.a("publisher", "publisher", objectSchemaInfo);
            columnInfo.k = columnInfo.a("publishDate", "publishDate", objectSchemaInfo);
            columnInfo.l = columnInfo.a("coverPath", "coverPath", objectSchemaInfo);
            columnInfo.m = columnInfo.a("filePath", "filePath", objectSchemaInfo);
            columnInfo.n = columnInfo.a("language", "language", objectSchemaInfo);
            columnInfo.o = columnInfo.a("rights", "rights", objectSchemaInfo);
            columnInfo.p = columnInfo.a("isbn", "isbn", objectSchemaInfo);
            columnInfo.q = columnInfo.a("totalPages", "totalPages", objectSchemaInfo);
            columnInfo.r = columnInfo.a("category", "category", objectSchemaInfo);
            columnInfo.s = columnInfo.a("fileSize", "fileSize", objectSchemaInfo);
            columnInfo.t = columnInfo.a("version", "version", objectSchemaInfo);
            columnInfo.u = columnInfo.a("importedAt", "importedAt", objectSchemaInfo);
            columnInfo.v = columnInfo.a("bookTypeRawValue", "bookTypeRawValue", objectSchemaInfo);
            columnInfo.w = columnInfo.a("structureData", "structureData", objectSchemaInfo);
            columnInfo.x = columnInfo.a("enableDisplayMode", "enableDisplayMode", objectSchemaInfo);
            columnInfo.y = columnInfo.a("enableZoom", "enableZoom", objectSchemaInfo);
            columnInfo.z = columnInfo.a("enableSearch", "enableSearch", objectSchemaInfo);
            columnInfo.A = columnInfo.a("enableThemeSetting", "enableThemeSetting", objectSchemaInfo);
            columnInfo.B = columnInfo.a("enableHighlight", "enableHighlight", objectSchemaInfo);
            columnInfo.C = columnInfo.a("enableFontSize", "enableFontSize", objectSchemaInfo);
            columnInfo.D = columnInfo.a("enableGlossary", "enableGlossary", objectSchemaInfo);
            // The ten flag properties, enableDisplayMode through isRightToLeft, occupy fields x
            // through G. j() writes all of them with nativeSetBoolean.
            columnInfo.E = columnInfo.a("enableTTS", "enableTTS", objectSchemaInfo);
            columnInfo.F = columnInfo.a("enableToc", "enableToc", objectSchemaInfo);
            columnInfo.G = columnInfo.a("isRightToLeft", "isRightToLeft", objectSchemaInfo);
            return columnInfo;
        }
        if (clazz.equals(RealmProgressLog.class)) {
            OsObjectSchemaInfo schemaInfo = V_2.c;
            // The count is 9, matching fields e through m for the progress-log properties.
            U_2 columnInfo = new U_2(9, true);
            OsObjectSchemaInfo objectSchemaInfo = osSchemaInfo.a("RealmProgressLog");
            columnInfo.e = columnInfo.a("id", "id", objectSchemaInfo);
            columnInfo.f = columnInfo.a("bookId", "bookId", objectSchemaInfo);
            columnInfo.g = columnInfo.a("userId", "userId", objectSchemaInfo);
            columnInfo.h = columnInfo.a("progress", "progress", objectSchemaInfo);
            columnInfo.i = columnInfo.a("cfiRange", "cfiRange", objectSchemaInfo);
            columnInfo.j = columnInfo.a("pageNum", "pageNum", objectSchemaInfo);
            columnInfo.k = columnInfo.a("content", "content", objectSchemaInfo);
            columnInfo.l = columnInfo.a("startTimestamp", "startTimestamp", objectSchemaInfo);
            columnInfo.m = columnInfo.a("endTimestamp", "endTimestamp", objectSchemaInfo);
            return columnInfo;
        }
        if (clazz.equals(RealmProgress.class)) {
            OsObjectSchemaInfo schemaInfo = X_2.c;
            // The count is 8, matching fields e through l for the progress properties.
            W_2 columnInfo = new W_2(8, true);
            OsObjectSchemaInfo objectSchemaInfo = osSchemaInfo.a("RealmProgress");
            columnInfo.e = columnInfo.a("id", "id", objectSchemaInfo);
            columnInfo.f = columnInfo.a("bookId", "bookId", objectSchemaInfo);
            columnInfo.g = columnInfo.a("userId", "userId", objectSchemaInfo);
            columnInfo.h = columnInfo.a("deviceType", "deviceType", objectSchemaInfo);
            columnInfo.i = columnInfo.a("progress", "progress", objectSchemaInfo);
            columnInfo.j = columnInfo.a("cfiRange", "cfiRange", objectSchemaInfo);
            columnInfo.k = columnInfo.a("pageNum", "pageNum", objectSchemaInfo);
            columnInfo.l = columnInfo.a("content", "content", objectSchemaInfo);
            return columnInfo;
        }
        // Only RealmActivity reaches the code after this check. Any other unmatched class throws
        // the exception from getMissingProxyClassException.
        if (!clazz.equals(RealmActivity.class)) {
            throw RealmProxyMediator.getMissingProxyClassException(clazz);
        }
        OsObjectSchemaInfo schemaInfo = T_2.c;
        // The count is 7, matching fields e through k for the activity properties.
        S_2 columnInfo = new S_2(7, true);
        OsObjectSchemaInfo objectSchemaInfo = osSchemaInfo.a("RealmActivity");
        columnInfo.e = columnInfo.a("id", "id", objectSchemaInfo);
        columnInfo.f = columnInfo.a("bookId", "bookId", objectSchemaInfo);
        columnInfo.g = columnInfo.a("userId", "userId", objectSchemaInfo);
        columnInfo.h = columnInfo.a("lastAccessed", "lastAccessed", objectSchemaInfo);
        columnInfo.i = columnInfo.a("maxProgress", "maxProgress", objectSchemaInfo);
        columnInfo.j = columnInfo.a("totalReadingTime", "totalReadingTime", objectSchemaInfo);
        columnInfo.k = columnInfo.a("totalViews", "totalViews", objectSchemaInfo);
        return columnInfo;
    }

    @Override
    public final Class c(String className) {
        // An empty name is rejected with the same NullPointerException as a null name, before any
        // comparison is made.
        if (className == null || className.isEmpty()) {
            throw new NullPointerException("A class extending RealmObject must be provided");
        }
        // Names are matched exactly with equals, so the result is the model class whose simple
        // name is given. For example, "RealmReview" yields RealmReview.class.
        if (className.equals("RealmReviewMeta")) {
            return RealmReviewMeta.class;
        }
        if (className.equals("RealmReview")) {
            return RealmReview.class;
        }
        if (className.equals("RealmPage")) {
            return RealmPage.class;
        }
        if (className.equals("RealmNote")) {
            return RealmNote.class;
        }
        if (className.equals("RealmHighlight")) {
            return RealmHighlight.class;
        }
        if (className.equals("RealmGlossary")) {
            return RealmGlossary.class;
        }
        if (className.equals("RealmChapter")) {
            return RealmChapter.class;
        }
        if (className.equals("RealmBookmark")) {
            return RealmBookmark.class;
        }
        if (className.equals("RealmBookInfo")) {
            return RealmBookInfo.class;
        }
        if (className.equals("RealmBook")) {
            return RealmBook.class;
        }
        // Because the comparison is exact, "RealmProgressLog" and "RealmProgress" cannot match
        // each other's branch, whichever is tested first.
        if (className.equals("RealmProgressLog")) {
            return RealmProgressLog.class;
        }
        if (className.equals("RealmProgress")) {
            return RealmProgress.class;
        }
        if (!className.equals("RealmActivity")) {
            // A name outside the schema throws a RealmException. Its message is assembled by
            // ViewInflater.format from the quote, the name and the trailing text.
            throw new RealmException(ViewInflater.format("'", className, "' is not part of the schema for this Realm."));
        }
        return RealmActivity.class;
    }

    @Override
    public final HashMap d() {
        // A new map is built on every call, so a caller may change the returned map without
        // affecting other callers or this class.
        HashMap map = new HashMap<>(13);
        map.put(RealmReviewMeta.class, p0_2.c);
        map.put(RealmReview.class, r0_2.c);
        map.put(RealmPage.class, n0_2.c);
        map.put(RealmNote.class, l0_2.c);
        map.put(RealmHighlight.class, j0_2.c);
        map.put(RealmGlossary.class, h0_2.c);
        map.put(RealmChapter.class, f0_2.c);
        map.put(RealmBookmark.class, d0_2.c);
        map.put(RealmBookInfo.class, Z_2.c);
        // RealmBook's schema comes from b0_2.d, the same field b() reads. Each of the other twelve
        // classes uses its proxy type's field c.
        map.put(RealmBook.class, b0_2.d);
        map.put(RealmProgressLog.class, V_2.c);
        map.put(RealmProgress.class, X_2.c);
        map.put(RealmActivity.class, T_2.c);
        return map;
    }

    @Override
    public final Set f() {
        // Every call returns the same unmodifiable set built in the static block.
        return MODEL_CLASSES;
    }

    @Override
    public final String h(Class clazz) {
        // The class is matched with equals, so only the thirteen model classes themselves are
        // accepted. For example, h(RealmReviewMeta.class) returns "RealmReviewMeta", while
        // h(p0_2.class) matches no branch and throws.
        if (clazz.equals(RealmReviewMeta.class)) {
            return "RealmReviewMeta";
        }
        if (clazz.equals(RealmReview.class)) {
            return "RealmReview";
        }
        if (clazz.equals(RealmPage.class)) {
            return "RealmPage";
        }
        if (clazz.equals(RealmNote.class)) {
            return "RealmNote";
        }
        if (clazz.equals(RealmHighlight.class)) {
            return "RealmHighlight";
        }
        if (clazz.equals(RealmGlossary.class)) {
            return "RealmGlossary";
        }
        if (clazz.equals(RealmChapter.class)) {
            return "RealmChapter";
        }
        if (clazz.equals(RealmBookmark.class)) {
            return "RealmBookmark";
        }
        if (clazz.equals(RealmBookInfo.class)) {
            return "RealmBookInfo";
        }
        if (clazz.equals(RealmBook.class)) {
            return "RealmBook";
        }
        if (clazz.equals(RealmProgressLog.class)) {
            return "RealmProgressLog";
        }
        if (clazz.equals(RealmProgress.class)) {
            return "RealmProgress";
        }
        // Any class other than the thirteen, including a proxy class, ends at
        // getMissingProxyClassException instead of returning a name.
        if (!clazz.equals(RealmActivity.class)) {
            throw RealmProxyMediator.getMissingProxyClassException(clazz);
        }
        return "RealmActivity";
    }

    @Override
    public final boolean i(Class clazz) {
        // Unlike h() and k(), this test uses isAssignableFrom, so subclasses also count. For
        // example, i(p0_2.class) is true even though h(p0_2.class) throws. A null clazz makes
        // Class.isAssignableFrom throw NullPointerException.
        return RealmReviewMeta.class.isAssignableFrom(clazz) || RealmReview.class.isAssignableFrom(clazz)
                || RealmPage.class.isAssignableFrom(clazz) || RealmNote.class.isAssignableFrom(clazz)
                || RealmHighlight.class.isAssignableFrom(clazz) || RealmGlossary.class.isAssignableFrom(clazz)
                || RealmChapter.class.isAssignableFrom(clazz) || RealmBookmark.class.isAssignableFrom(clazz)
                || RealmBookInfo.class.isAssignableFrom(clazz) || RealmBook.class.isAssignableFrom(clazz)
                || RealmProgressLog.class.isAssignableFrom(clazz) || RealmProgress.class.isAssignableFrom(clazz)
                || RealmActivity.class.isAssignableFrom(clazz);
    }

    // Writes an object straight into its table, creating the row by primary key if needed, and returns the row key
    @Override
    public final long j(Realm realm, RealmObject object, HashMap cache) {
        // The class is resolved the same way as in a(): a proxy maps to its superclass, and any
        // other object to its own class.
        Class superclass;
        if (object instanceof RealmObjectProxy) {
            superclass = object.getClass().getSuperclass();
        } else {
            superclass = object.getClass();
        }
        // RealmReviewMeta's key is the long bookId, so its row is found or created by that number.
        if (superclass.equals(RealmReviewMeta.class)) {
            RealmReviewMeta meta = (RealmReviewMeta) object;
            OsObjectSchemaInfo schemaInfo = p0_2.c;
            if (meta instanceof RealmObjectProxy && !RealmObject.isFrozen(meta)) {
                RealmObjectProxy proxy = (RealmObjectProxy) meta;
                // A live proxy already in a realm with equal c.c values is not written again. The
                // result is D() of the proxy's Row, and neither the table nor the cache is
                // touched.
                if ((BaseRealm) proxy.b().f != null && ((BaseRealm) proxy.b().f).c.c.equals(realm.c.c)) {
                    return ((Row) proxy.b().d).D();
                }
            }
            // Every native call below receives table.a, together with a column key from the o0_2
            // column info.
            Table table = realm.k.c(RealmReviewMeta.class);
            long tablePtr = table.a;
            o0_2 columnInfo = (o0_2) realm.k.a(RealmReviewMeta.class);
            long pkColumnKey = columnInfo.e;
            meta.realmGet$bookId();
            // A search result of -1 leads to creating a row keyed by bookId. Any other value is
            // reused, so calling j twice with bookId 42 writes into the same row both times.
            long nativeFindFirstInt = Table.nativeFindFirstInt(tablePtr, pkColumnKey, meta.realmGet$bookId());
            if (nativeFindFirstInt == -1L) {
                nativeFindFirstInt = OsObject.createRowWithPrimaryKey(table, pkColumnKey, meta.realmGet$bookId());
            }
            // The cache maps the source object to its row key, boxed as a Long. It is filled
            // before the other columns are written.
            cache.put(meta, nativeFindFirstInt);
            // The key column is not set again, because the row was found or created with that key.
            // Only averageStarRating and totalReviews are written.
            Table.nativeSetDouble(tablePtr, columnInfo.f, nativeFindFirstInt, meta.realmGet$averageStarRating(), false);
            Table.nativeSetLong(tablePtr, columnInfo.g, nativeFindFirstInt, meta.realmGet$totalReviews(), false);
            return nativeFindFirstInt;
        }
        // From here on, each branch keys its row by a String id.
        if (superclass.equals(RealmReview.class)) {
            RealmReview review = (RealmReview) object;
            OsObjectSchemaInfo schemaInfo = r0_2.c;
            if (review instanceof RealmObjectProxy && !RealmObject.isFrozen(review)) {
                RealmObjectProxy proxy = (RealmObjectProxy) review;
                if ((BaseRealm) proxy.b().f != null && ((BaseRealm) proxy.b().f).c.c.equals(realm.c.c)) {
                    return ((Row) proxy.b().d).D();
                }
            }
            Table table = realm.k.c(RealmReview.class);
            long tablePtr = table.a;
            q0_2 columnInfo = (q0_2) realm.k.a(RealmReview.class);
            long pkColumnKey = columnInfo.e;
            String primaryKey = review.realmGet$id();
            long nativeFindFirstString;
            // A null id is never searched. The lookup is forced to -1, so
            // OsObject.createRowWithPrimaryKey receives a null key.
            if (primaryKey != null) {
                nativeFindFirstString = Table.nativeFindFirstString(tablePtr, pkColumnKey, primaryKey);
            } else {
                nativeFindFirstString = -1L;
            }
            if (nativeFindFirstString == -1L) {
                nativeFindFirstString = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKey);
            }
            // As in every branch of this method, the row key is cached against the incoming object
            // before any non-key column is written.
            cache.put(review, nativeFindFirstString);
            Table.nativeSetLong(tablePtr, columnInfo.f, nativeFindFirstString, review.realmGet$bookId(), false);
            Table.nativeSetLong(tablePtr, columnInfo.g, nativeFindFirstString, review.realmGet$userId(), false);
            // A null String is written with nativeSetNull instead of being skipped, so saving a
            // review whose chiName is null clears any name stored earlier for that id.
            String chiName = review.realmGet$chiName();
            if (chiName != null) {
                Table.nativeSetString(tablePtr, columnInfo.h, nativeFindFirstString, chiName, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.h, nativeFindFirstString, false);
            }
            String engName = review.realmGet$engName();
            if (engName != null) {
                Table.nativeSetString(tablePtr, columnInfo.i, nativeFindFirstString, engName, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.i, nativeFindFirstString, false);
            }
            String content = review.realmGet$content();
            if (content != null) {
                Table.nativeSetString(tablePtr, columnInfo.j, nativeFindFirstString, content, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.j, nativeFindFirstString, false);
            }
            // The primitive columns star, likeCount and createDate are written with nativeSetLong.
            // liked is written with nativeSetBoolean. None of these can be null.
            Table.nativeSetLong(tablePtr, columnInfo.k, nativeFindFirstString, review.realmGet$star(), false);
            Table.nativeSetLong(tablePtr, columnInfo.l, nativeFindFirstString, review.realmGet$likeCount(), false);
            Table.nativeSetBoolean(tablePtr, columnInfo.m, nativeFindFirstString, review.realmGet$liked(), false);
            Table.nativeSetLong(tablePtr, columnInfo.n, nativeFindFirstString, review.realmGet$createDate(), false);
            String pendingSyncStatus = review.realmGet$pendingSyncStatus();
            if (pendingSyncStatus != null) {
                Table.nativeSetString(tablePtr, columnInfo.o, nativeFindFirstString, pendingSyncStatus, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.o, nativeFindFirstString, false);
            }
            // The returned value is the row key cached above, whether the row was found or
            // created.
            return nativeFindFirstString;
        }
        // A page row is found or created by its String id, and then its five remaining columns are
        // written.
        if (superclass.equals(RealmPage.class)) {
            RealmPage page = (RealmPage) object;
            OsObjectSchemaInfo schemaInfo = n0_2.c;
            if (page instanceof RealmObjectProxy && !RealmObject.isFrozen(page)) {
                RealmObjectProxy proxy = (RealmObjectProxy) page;
                if ((BaseRealm) proxy.b().f != null && ((BaseRealm) proxy.b().f).c.c.equals(realm.c.c)) {
                    return ((Row) proxy.b().d).D();
                }
            }
            Table table = realm.k.c(RealmPage.class);
            long tablePtr = table.a;
            m0_2 columnInfo = (m0_2) realm.k.a(RealmPage.class);
            long pkColumnKey = columnInfo.e;
            String primaryKey = page.realmGet$id();
            long nativeFindFirstString;
            if (primaryKey != null) {
                nativeFindFirstString = Table.nativeFindFirstString(tablePtr, pkColumnKey, primaryKey);
            } else {
                nativeFindFirstString = -1L;
            }
            if (nativeFindFirstString == -1L) {
                nativeFindFirstString = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKey);
            }
            cache.put(page, nativeFindFirstString);
            Table.nativeSetLong(tablePtr, columnInfo.f, nativeFindFirstString, page.realmGet$bookId(), false);
            // chapterId, headContent and bodyContent each overwrite the stored value. A null
            // getter result stores null.
            String chapterId = page.realmGet$chapterId();
            if (chapterId != null) {
                Table.nativeSetString(tablePtr, columnInfo.g, nativeFindFirstString, chapterId, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.g, nativeFindFirstString, false);
            }
            String headContent = page.realmGet$headContent();
            if (headContent != null) {
                Table.nativeSetString(tablePtr, columnInfo.h, nativeFindFirstString, headContent, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.h, nativeFindFirstString, false);
            }
            String bodyContent = page.realmGet$bodyContent();
            if (bodyContent != null) {
                Table.nativeSetString(tablePtr, columnInfo.i, nativeFindFirstString, bodyContent, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.i, nativeFindFirstString, false);
            }
            // pageNumber is written with nativeSetLong, so a page number is never null in this
            // path.
            Table.nativeSetLong(tablePtr, columnInfo.j, nativeFindFirstString, page.realmGet$pageNumber(), false);
            return nativeFindFirstString;
        }
        // A note row is found or created by its String id. The rest of the columns are then
        // written, from bookId through pendingSyncStatus.
        if (superclass.equals(RealmNote.class)) {
            RealmNote note = (RealmNote) object;
            OsObjectSchemaInfo schemaInfo = l0_2.c;
            if (note instanceof RealmObjectProxy && !RealmObject.isFrozen(note)) {
                RealmObjectProxy proxy = (RealmObjectProxy) note;
                if ((BaseRealm) proxy.b().f != null && ((BaseRealm) proxy.b().f).c.c.equals(realm.c.c)) {
                    return ((Row) proxy.b().d).D();
                }
            }
            Table table = realm.k.c(RealmNote.class);
            long tablePtr = table.a;
            k0_2 columnInfo = (k0_2) realm.k.a(RealmNote.class);
            long pkColumnKey = columnInfo.e;
            String primaryKey = note.realmGet$id();
            long nativeFindFirstString;
            if (primaryKey != null) {
                nativeFindFirstString = Table.nativeFindFirstString(tablePtr, pkColumnKey, primaryKey);
            } else {
                nativeFindFirstString = -1L;
            }
            if (nativeFindFirstString == -1L) {
                nativeFindFirstString = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKey);
            }
            cache.put(note, nativeFindFirstString);
            Table.nativeSetLong(tablePtr, columnInfo.f, nativeFindFirstString, note.realmGet$bookId(), false);
            Table.nativeSetLong(tablePtr, columnInfo.g, nativeFindFirstString, note.realmGet$userId(), false);
            String cfiRange = note.realmGet$cfiRange();
            if (cfiRange != null) {
                Table.nativeSetString(tablePtr, columnInfo.h, nativeFindFirstString, cfiRange, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.h, nativeFindFirstString, false);
            }
            // pageNum arrives as a Number and may be null. A value such as 7 is stored as 7L
            // through longValue(), and null is stored with nativeSetNull.
            Number pageNum = note.realmGet$pageNum();
            if (pageNum != null) {
                Table.nativeSetLong(tablePtr, columnInfo.i, nativeFindFirstString, pageNum.longValue(), false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.i, nativeFindFirstString, false);
            }
            String content = note.realmGet$content();
            if (content != null) {
                Table.nativeSetString(tablePtr, columnInfo.j, nativeFindFirstString, content, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.j, nativeFindFirstString, false);
            }
            String href = note.realmGet$href();
            if (href != null) {
                Table.nativeSetString(tablePtr, columnInfo.k, nativeFindFirstString, href, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.k, nativeFindFirstString, false);
            }
            String noteText = note.realmGet$note();
            if (noteText != null) {
                Table.nativeSetString(tablePtr, columnInfo.l, nativeFindFirstString, noteText, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.l, nativeFindFirstString, false);
            }
            // date is written with nativeSetLong, unlike pageNum, so it always takes a value.
            Table.nativeSetLong(tablePtr, columnInfo.m, nativeFindFirstString, note.realmGet$date(), false);
            String pendingSyncStatus = note.realmGet$pendingSyncStatus();
            if (pendingSyncStatus != null) {
                Table.nativeSetString(tablePtr, columnInfo.n, nativeFindFirstString, pendingSyncStatus, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.n, nativeFindFirstString, false);
            }
            return nativeFindFirstString;
        }
        // A highlight row is found or created by its String id. Its two long columns, bookId and
        // userId, are written first.
        if (superclass.equals(RealmHighlight.class)) {
            RealmHighlight highlight = (RealmHighlight) object;
            OsObjectSchemaInfo schemaInfo = j0_2.c;
            if (highlight instanceof RealmObjectProxy && !RealmObject.isFrozen(highlight)) {
                RealmObjectProxy proxy = (RealmObjectProxy) highlight;
                if ((BaseRealm) proxy.b().f != null && ((BaseRealm) proxy.b().f).c.c.equals(realm.c.c)) {
                    return ((Row) proxy.b().d).D();
                }
            }
            Table table = realm.k.c(RealmHighlight.class);
            long tablePtr = table.a;
            i0_2 columnInfo = (i0_2) realm.k.a(RealmHighlight.class);
            long pkColumnKey = columnInfo.e;
            String primaryKey = highlight.realmGet$id();
            long nativeFindFirstString;
            if (primaryKey != null) {
                nativeFindFirstString = Table.nativeFindFirstString(tablePtr, pkColumnKey, primaryKey);
            } else {
                nativeFindFirstString = -1L;
            }
            if (nativeFindFirstString == -1L) {
                nativeFindFirstString = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKey);
            }
            cache.put(highlight, nativeFindFirstString);
            Table.nativeSetLong(tablePtr, columnInfo.f, nativeFindFirstString, highlight.realmGet$bookId(), false);
            Table.nativeSetLong(tablePtr, columnInfo.g, nativeFindFirstString, highlight.realmGet$userId(), false);
            // Nine nullable Strings follow: href, cfiRange, content, contentBefore, contentAfter,
            // typeString, colorHexString, note and pendingSyncStatus. Each is either stored or
            // cleared to null.
            String href = highlight.realmGet$href();
            if (href != null) {
                Table.nativeSetString(tablePtr, columnInfo.h, nativeFindFirstString, href, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.h, nativeFindFirstString, false);
            }
            String cfiRange = highlight.realmGet$cfiRange();
            if (cfiRange != null) {
                Table.nativeSetString(tablePtr, columnInfo.i, nativeFindFirstString, cfiRange, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.i, nativeFindFirstString, false);
            }
            String content = highlight.realmGet$content();
            if (content != null) {
                Table.nativeSetString(tablePtr, columnInfo.j, nativeFindFirstString, content, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.j, nativeFindFirstString, false);
            }
            String contentBefore = highlight.realmGet$contentBefore();
            if (contentBefore != null) {
                Table.nativeSetString(tablePtr, columnInfo.k, nativeFindFirstString, contentBefore, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.k, nativeFindFirstString, false);
            }
            String contentAfter = highlight.realmGet$contentAfter();
            if (contentAfter != null) {
                Table.nativeSetString(tablePtr, columnInfo.l, nativeFindFirstString, contentAfter, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.l, nativeFindFirstString, false);
            }
            String typeString = highlight.realmGet$typeString();
            if (typeString != null) {
                Table.nativeSetString(tablePtr, columnInfo.m, nativeFindFirstString, typeString, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.m, nativeFindFirstString, false);
            }
            String colorHexString = highlight.realmGet$colorHexString();
            if (colorHexString != null) {
                Table.nativeSetString(tablePtr, columnInfo.n, nativeFindFirstString, colorHexString, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.n, nativeFindFirstString, false);
            }
            String noteText = highlight.realmGet$note();
            if (noteText != null) {
                Table.nativeSetString(tablePtr, columnInfo.o, nativeFindFirstString, noteText, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.o, nativeFindFirstString, false);
            }
            // date is the highlight's only non-key column written as a plain long after the
            // Strings.
            Table.nativeSetLong(tablePtr, columnInfo.p, nativeFindFirstString, highlight.realmGet$date(), false);
            String pendingSyncStatus = highlight.realmGet$pendingSyncStatus();
            if (pendingSyncStatus != null) {
                Table.nativeSetString(tablePtr, columnInfo.q, nativeFindFirstString, pendingSyncStatus, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.q, nativeFindFirstString, false);
            }
            return nativeFindFirstString;
        }
        // A glossary row is found or created by its String id. Apart from bookId, all seven
        // remaining columns are nullable Strings.
        if (superclass.equals(RealmGlossary.class)) {
            RealmGlossary glossary = (RealmGlossary) object;
            OsObjectSchemaInfo schemaInfo = h0_2.c;
            if (glossary instanceof RealmObjectProxy && !RealmObject.isFrozen(glossary)) {
                RealmObjectProxy proxy = (RealmObjectProxy) glossary;
                if ((BaseRealm) proxy.b().f != null && ((BaseRealm) proxy.b().f).c.c.equals(realm.c.c)) {
                    return ((Row) proxy.b().d).D();
                }
            }
            Table table = realm.k.c(RealmGlossary.class);
            long tablePtr = table.a;
            g0_2 columnInfo = (g0_2) realm.k.a(RealmGlossary.class);
            long pkColumnKey = columnInfo.e;
            String primaryKey = glossary.realmGet$id();
            long nativeFindFirstString;
            if (primaryKey != null) {
                nativeFindFirstString = Table.nativeFindFirstString(tablePtr, pkColumnKey, primaryKey);
            } else {
                nativeFindFirstString = -1L;
            }
            if (nativeFindFirstString == -1L) {
                nativeFindFirstString = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKey);
            }
            cache.put(glossary, nativeFindFirstString);
            // bookId is written before the String columns so that the writes follow the order of
            // the column fields, f through m.
            Table.nativeSetLong(tablePtr, columnInfo.f, nativeFindFirstString, glossary.realmGet$bookId(), false);
            String chapterHref = glossary.realmGet$chapterHref();
            if (chapterHref != null) {
                Table.nativeSetString(tablePtr, columnInfo.g, nativeFindFirstString, chapterHref, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.g, nativeFindFirstString, false);
            }
            String chapterTitle = glossary.realmGet$chapterTitle();
            if (chapterTitle != null) {
                Table.nativeSetString(tablePtr, columnInfo.h, nativeFindFirstString, chapterTitle, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.h, nativeFindFirstString, false);
            }
            String chapterTermId = glossary.realmGet$chapterTermId();
            if (chapterTermId != null) {
                Table.nativeSetString(tablePtr, columnInfo.i, nativeFindFirstString, chapterTermId, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.i, nativeFindFirstString, false);
            }
            String wording = glossary.realmGet$wording();
            if (wording != null) {
                Table.nativeSetString(tablePtr, columnInfo.j, nativeFindFirstString, wording, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.j, nativeFindFirstString, false);
            }
            String partOfSpeech = glossary.realmGet$partOfSpeech();
            if (partOfSpeech != null) {
                Table.nativeSetString(tablePtr, columnInfo.k, nativeFindFirstString, partOfSpeech, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.k, nativeFindFirstString, false);
            }
            String translation = glossary.realmGet$translation();
            if (translation != null) {
                Table.nativeSetString(tablePtr, columnInfo.l, nativeFindFirstString, translation, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.l, nativeFindFirstString, false);
            }
            // audioFileName is the last glossary column. A null value clears any file name stored
            // before.
            String audioFileName = glossary.realmGet$audioFileName();
            if (audioFileName != null) {
                Table.nativeSetString(tablePtr, columnInfo.m, nativeFindFirstString, audioFileName, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.m, nativeFindFirstString, false);
            }
            return nativeFindFirstString;
        }
        // A chapter row is found or created by its String id. Its columns mix a long, two Strings,
        // a double and an int.
        if (superclass.equals(RealmChapter.class)) {
            RealmChapter chapter = (RealmChapter) object;
            OsObjectSchemaInfo schemaInfo = f0_2.c;
            if (chapter instanceof RealmObjectProxy && !RealmObject.isFrozen(chapter)) {
                RealmObjectProxy proxy = (RealmObjectProxy) chapter;
                if ((BaseRealm) proxy.b().f != null && ((BaseRealm) proxy.b().f).c.c.equals(realm.c.c)) {
                    return ((Row) proxy.b().d).D();
                }
            }
            Table table = realm.k.c(RealmChapter.class);
            long tablePtr = table.a;
            e0_2 columnInfo = (e0_2) realm.k.a(RealmChapter.class);
            long pkColumnKey = columnInfo.e;
            String primaryKey = chapter.realmGet$id();
            long nativeFindFirstString;
            if (primaryKey != null) {
                nativeFindFirstString = Table.nativeFindFirstString(tablePtr, pkColumnKey, primaryKey);
            } else {
                nativeFindFirstString = -1L;
            }
            if (nativeFindFirstString == -1L) {
                nativeFindFirstString = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKey);
            }
            cache.put(chapter, nativeFindFirstString);
            Table.nativeSetLong(tablePtr, columnInfo.f, nativeFindFirstString, chapter.realmGet$bookId(), false);
            String title = chapter.realmGet$title();
            if (title != null) {
                Table.nativeSetString(tablePtr, columnInfo.g, nativeFindFirstString, title, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.g, nativeFindFirstString, false);
            }
            String locatorHref = chapter.realmGet$locatorHref();
            if (locatorHref != null) {
                Table.nativeSetString(tablePtr, columnInfo.h, nativeFindFirstString, locatorHref, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.h, nativeFindFirstString, false);
            }
            // progression is written with nativeSetDouble and level with nativeSetLong. Neither is
            // nullable in this path.
            Table.nativeSetDouble(tablePtr, columnInfo.i, nativeFindFirstString, chapter.realmGet$progression(), false);
            Table.nativeSetLong(tablePtr, columnInfo.j, nativeFindFirstString, chapter.realmGet$level(), false);
            return nativeFindFirstString;
        }
        // A bookmark row is found or created by its String id, after which ten columns are written
        // with null handling for each String.
        if (superclass.equals(RealmBookmark.class)) {
            RealmBookmark bookmark = (RealmBookmark) object;
            OsObjectSchemaInfo schemaInfo = d0_2.c;
            if (bookmark instanceof RealmObjectProxy && !RealmObject.isFrozen(bookmark)) {
                RealmObjectProxy proxy = (RealmObjectProxy) bookmark;
                if ((BaseRealm) proxy.b().f != null && ((BaseRealm) proxy.b().f).c.c.equals(realm.c.c)) {
                    return ((Row) proxy.b().d).D();
                }
            }
            Table table = realm.k.c(RealmBookmark.class);
            long tablePtr = table.a;
            c0_2 columnInfo = (c0_2) realm.k.a(RealmBookmark.class);
            long pkColumnKey = columnInfo.e;
            String primaryKey = bookmark.realmGet$id();
            long nativeFindFirstString;
            if (primaryKey != null) {
                nativeFindFirstString = Table.nativeFindFirstString(tablePtr, pkColumnKey, primaryKey);
            } else {
                nativeFindFirstString = -1L;
            }
            if (nativeFindFirstString == -1L) {
                nativeFindFirstString = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKey);
            }
            cache.put(bookmark, nativeFindFirstString);
            Table.nativeSetLong(tablePtr, columnInfo.f, nativeFindFirstString, bookmark.realmGet$bookId(), false);
            Table.nativeSetLong(tablePtr, columnInfo.g, nativeFindFirstString, bookmark.realmGet$userId(), false);
            String href = bookmark.realmGet$href();
            if (href != null) {
                Table.nativeSetString(tablePtr, columnInfo.h, nativeFindFirstString, href, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.h, nativeFindFirstString, false);
            }
            String cfiRange = bookmark.realmGet$cfiRange();
            if (cfiRange != null) {
                Table.nativeSetString(tablePtr, columnInfo.i, nativeFindFirstString, cfiRange, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.i, nativeFindFirstString, false);
            }
            // As with notes, a bookmark's pageNum is a Number stored through longValue() when
            // present and as null otherwise.
            Number pageNum = bookmark.realmGet$pageNum();
            if (pageNum != null) {
                Table.nativeSetLong(tablePtr, columnInfo.j, nativeFindFirstString, pageNum.longValue(), false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.j, nativeFindFirstString, false);
            }
            String content = bookmark.realmGet$content();
            if (content != null) {
                Table.nativeSetString(tablePtr, columnInfo.k, nativeFindFirstString, content, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.k, nativeFindFirstString, false);
            }
            String colorHexString = bookmark.realmGet$colorHexString();
            if (colorHexString != null) {
                Table.nativeSetString(tablePtr, columnInfo.l, nativeFindFirstString, colorHexString, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.l, nativeFindFirstString, false);
            }
            // date is written as a long and pendingSyncStatus is written last, matching field
            // order m then n.
            Table.nativeSetLong(tablePtr, columnInfo.m, nativeFindFirstString, bookmark.realmGet$date(), false);
            String pendingSyncStatus = bookmark.realmGet$pendingSyncStatus();
            if (pendingSyncStatus != null) {
                Table.nativeSetString(tablePtr, columnInfo.n, nativeFindFirstString, pendingSyncStatus, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.n, nativeFindFirstString, false);
            }
            return nativeFindFirstString;
        }
        // A book-info row is keyed by the numeric id, which is searched with
        // Table.nativeFindFirstInt and created when the search returns -1.
        if (superclass.equals(RealmBookInfo.class)) {
            RealmBookInfo info = (RealmBookInfo) object;
            OsObjectSchemaInfo schemaInfo = Z_2.c;
            if (info instanceof RealmObjectProxy && !RealmObject.isFrozen(info)) {
                RealmObjectProxy proxy = (RealmObjectProxy) info;
                if ((BaseRealm) proxy.b().f != null && ((BaseRealm) proxy.b().f).c.c.equals(realm.c.c)) {
                    return ((Row) proxy.b().d).D();
                }
            }
            Table table = realm.k.c(RealmBookInfo.class);
            long tablePtr = table.a;
            Y_2 columnInfo = (Y_2) realm.k.a(RealmBookInfo.class);
            long pkColumnKey = columnInfo.e;
            info.realmGet$id();
            long nativeFindFirstInt = Table.nativeFindFirstInt(tablePtr, pkColumnKey, info.realmGet$id());
            if (nativeFindFirstInt == -1L) {
                nativeFindFirstInt = OsObject.createRowWithPrimaryKey(table, pkColumnKey, info.realmGet$id());
            }
            cache.put(info, nativeFindFirstInt);
            String title = info.realmGet$title();
            if (title != null) {
                Table.nativeSetString(tablePtr, columnInfo.f, nativeFindFirstInt, title, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.f, nativeFindFirstInt, false);
            }
            String category = info.realmGet$category();
            if (category != null) {
                Table.nativeSetString(tablePtr, columnInfo.g, nativeFindFirstInt, category, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.g, nativeFindFirstInt, false);
            }
            String authorType = info.realmGet$author_type();
            if (authorType != null) {
                Table.nativeSetString(tablePtr, columnInfo.h, nativeFindFirstInt, authorType, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.h, nativeFindFirstInt, false);
            }
            String author = info.realmGet$author();
            if (author != null) {
                Table.nativeSetString(tablePtr, columnInfo.i, nativeFindFirstInt, author, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.i, nativeFindFirstInt, false);
            }
            String adaptedBy = info.realmGet$adapted_by();
            if (adaptedBy != null) {
                Table.nativeSetString(tablePtr, columnInfo.j, nativeFindFirstInt, adaptedBy, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.j, nativeFindFirstInt, false);
            }
            String abridgedBy = info.realmGet$abridged_by();
            if (abridgedBy != null) {
                Table.nativeSetString(tablePtr, columnInfo.k, nativeFindFirstInt, abridgedBy, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.k, nativeFindFirstInt, false);
            }
            String editedBy = info.realmGet$edited_by();
            if (editedBy != null) {
                Table.nativeSetString(tablePtr, columnInfo.l, nativeFindFirstInt, editedBy, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.l, nativeFindFirstInt, false);
            }
            String isbn = info.realmGet$isbn();
            if (isbn != null) {
                Table.nativeSetString(tablePtr, columnInfo.m, nativeFindFirstInt, isbn, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.m, nativeFindFirstInt, false);
            }
            String publisher = info.realmGet$publisher();
            if (publisher != null) {
                Table.nativeSetString(tablePtr, columnInfo.n, nativeFindFirstInt, publisher, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.n, nativeFindFirstInt, false);
            }
            String epublisher = info.realmGet$epublisher();
            if (epublisher != null) {
                Table.nativeSetString(tablePtr, columnInfo.o, nativeFindFirstInt, epublisher, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.o, nativeFindFirstInt, false);
            }
            String copyrightYear = info.realmGet$copyright_year();
            if (copyrightYear != null) {
                Table.nativeSetString(tablePtr, columnInfo.p, nativeFindFirstInt, copyrightYear, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.p, nativeFindFirstInt, false);
            }
            String copyrightStatement = info.realmGet$copyright_statement();
            if (copyrightStatement != null) {
                Table.nativeSetString(tablePtr, columnInfo.q, nativeFindFirstInt, copyrightStatement, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.q, nativeFindFirstInt, false);
            }
            // eclass_logo, level and input_format are the three Number columns. Each stores
            // longValue() when present and null otherwise.
            Number eclassLogo = info.realmGet$eclass_logo();
            if (eclassLogo != null) {
                Table.nativeSetLong(tablePtr, columnInfo.r, nativeFindFirstInt, eclassLogo.longValue(), false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.r, nativeFindFirstInt, false);
            }
            Number level = info.realmGet$level();
            if (level != null) {
                Table.nativeSetLong(tablePtr, columnInfo.s, nativeFindFirstInt, level.longValue(), false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.s, nativeFindFirstInt, false);
            }
            String lexileLevel = info.realmGet$lexile_level();
            if (lexileLevel != null) {
                Table.nativeSetString(tablePtr, columnInfo.t, nativeFindFirstInt, lexileLevel, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.t, nativeFindFirstInt, false);
            }
            String remarks = info.realmGet$remarks();
            if (remarks != null) {
                Table.nativeSetString(tablePtr, columnInfo.u, nativeFindFirstInt, remarks, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.u, nativeFindFirstInt, false);
            }
            String remarksType = info.realmGet$remarks_type();
            if (remarksType != null) {
                Table.nativeSetString(tablePtr, columnInfo.v, nativeFindFirstInt, remarksType, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.v, nativeFindFirstInt, false);
            }
            String worksheetFilename = info.realmGet$worksheet_filename();
            if (worksheetFilename != null) {
                Table.nativeSetString(tablePtr, columnInfo.w, nativeFindFirstInt, worksheetFilename, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.w, nativeFindFirstInt, false);
            }
            String language = info.realmGet$language();
            if (language != null) {
                Table.nativeSetString(tablePtr, columnInfo.x, nativeFindFirstInt, language, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.x, nativeFindFirstInt, false);
            }
            String worksheetAnswerFilename = info.realmGet$worksheet_answer_filename();
            if (worksheetAnswerFilename != null) {
                Table.nativeSetString(tablePtr, columnInfo.y, nativeFindFirstInt, worksheetAnswerFilename, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.y, nativeFindFirstInt, false);
            }
            Number inputFormat = info.realmGet$input_format();
            if (inputFormat != null) {
                Table.nativeSetLong(tablePtr, columnInfo.z, nativeFindFirstInt, inputFormat.longValue(), false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.z, nativeFindFirstInt, false);
            }
            // The book-info row key is returned after all twenty-one columns have been written.
            return nativeFindFirstInt;
        }
        // A book row is keyed by its numeric id. Its contributor list is written between the
        // author and description columns, matching field order g, h, i.
        if (superclass.equals(RealmBook.class)) {
            RealmBook book = (RealmBook) object;
            OsObjectSchemaInfo schemaInfo = b0_2.d;
            if (book instanceof RealmObjectProxy && !RealmObject.isFrozen(book)) {
                RealmObjectProxy proxy = (RealmObjectProxy) book;
                if ((BaseRealm) proxy.b().f != null && ((BaseRealm) proxy.b().f).c.c.equals(realm.c.c)) {
                    return ((Row) proxy.b().d).D();
                }
            }
            Table table = realm.k.c(RealmBook.class);
            long tablePtr = table.a;
            a0 columnInfo = (a0) realm.k.a(RealmBook.class);
            long pkColumnKey = columnInfo.e;
            book.realmGet$id();
            long nativeFindFirstInt = Table.nativeFindFirstInt(tablePtr, pkColumnKey, book.realmGet$id());
            if (nativeFindFirstInt == -1L) {
                nativeFindFirstInt = OsObject.createRowWithPrimaryKey(table, pkColumnKey, book.realmGet$id());
            }
            cache.put(book, nativeFindFirstInt);
            String title = book.realmGet$title();
            if (title != null) {
                Table.nativeSetString(tablePtr, columnInfo.f, nativeFindFirstInt, title, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.f, nativeFindFirstInt, false);
            }
            String author = book.realmGet$author();
            if (author != null) {
                Table.nativeSetString(tablePtr, columnInfo.g, nativeFindFirstInt, author, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.g, nativeFindFirstInt, false);
            }
            // Replace the stored contributor list with the object's current one
            OsList contributorList = new OsList(table.m(nativeFindFirstInt), columnInfo.h);
            // n() runs before any element is added, so the stored list reflects only the elements
            // written below. If the object's RealmList is null, the loop is skipped and n() is the
            // only call made on the list.
            contributorList.n();
            RealmList contributors = book.realmGet$contributors();
            if (contributors != null) {
                for (String contributor : (Iterable<String>) contributors) {
                    // A null element is kept in place through contributorList.a() rather than
                    // dropped. For example, ["A", null, "B"] produces three entries, with the
                    // middle one going through a().
                    if (contributor == null) {
                        contributorList.a();
                        continue;
                    }
                    contributorList.c(contributor);
                }
            }
            String description = book.realmGet$description();
            if (description != null) {
                Table.nativeSetString(tablePtr, columnInfo.i, nativeFindFirstInt, description, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.i, nativeFindFirstInt, false);
            }
            String publisher = book.realmGet$publisher();
            if (publisher != null) {
                Table.nativeSetString(tablePtr, columnInfo.j, nativeFindFirstInt, publisher, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.j, nativeFindFirstInt, false);
            }
            String publishDate = book.realmGet$publishDate();
            if (publishDate != null) {
                Table.nativeSetString(tablePtr, columnInfo.k, nativeFindFirstInt, publishDate, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.k, nativeFindFirstInt, false);
            }
            String coverPath = book.realmGet$coverPath();
            if (coverPath != null) {
                Table.nativeSetString(tablePtr, columnInfo.l, nativeFindFirstInt, coverPath, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.l, nativeFindFirstInt, false);
            }
            String filePath = book.realmGet$filePath();
            if (filePath != null) {
                Table.nativeSetString(tablePtr, columnInfo.m, nativeFindFirstInt, filePath, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.m, nativeFindFirstInt, false);
            }
            String language = book.realmGet$language();
            if (language != null) {
                Table.nativeSetString(tablePtr, columnInfo.n, nativeFindFirstInt, language, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.n, nativeFindFirstInt, false);
            }
            String rights = book.realmGet$rights();
            if (rights != null) {
                Table.nativeSetString(tablePtr, columnInfo.o, nativeFindFirstInt, rights, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.o, nativeFindFirstInt, false);
            }
            String isbn = book.realmGet$isbn();
            if (isbn != null) {
                Table.nativeSetString(tablePtr, columnInfo.p, nativeFindFirstInt, isbn, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.p, nativeFindFirstInt, false);
            }
            // totalPages, fileSize and importedAt are written with nativeSetLong and take a value
            // on every call.
            Table.nativeSetLong(tablePtr, columnInfo.q, nativeFindFirstInt, book.realmGet$totalPages(), false);
            String category = book.realmGet$category();
            if (category != null) {
                Table.nativeSetString(tablePtr, columnInfo.r, nativeFindFirstInt, category, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.r, nativeFindFirstInt, false);
            }
            Table.nativeSetLong(tablePtr, columnInfo.s, nativeFindFirstInt, book.realmGet$fileSize(), false);
            String version = book.realmGet$version();
            if (version != null) {
                Table.nativeSetString(tablePtr, columnInfo.t, nativeFindFirstInt, version, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.t, nativeFindFirstInt, false);
            }
            Table.nativeSetLong(tablePtr, columnInfo.u, nativeFindFirstInt, book.realmGet$importedAt(), false);
            String bookTypeRawValue = book.realmGet$bookTypeRawValue();
            if (bookTypeRawValue != null) {
                Table.nativeSetString(tablePtr, columnInfo.v, nativeFindFirstInt, bookTypeRawValue, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.v, nativeFindFirstInt, false);
            }
            String structureData = book.realmGet$structureData();
            if (structureData != null) {
                Table.nativeSetString(tablePtr, columnInfo.w, nativeFindFirstInt, structureData, false);
            } else {
                Table.nativeSetNull(tablePtr, columnInfo.w, nativeFindFirstInt, false);
            }
            // The ten feature flags, fields x through G, are written in a fixed order with
            // nativeSetBoolean, one call per flag.
            Table.nativeSetBoolean(tablePtr, columnInfo.x, nativeFindFirstInt, book.realmGet$enableDisplayMode(), false);
            Table.nativeSetBoolean(tablePtr, columnInfo.y, nativeFindFirstInt, book.realmGet$enableZoom(), false);
            Table.nativeSetBoolean(tablePtr, columnInfo.z, nativeFindFirstInt, book.realmGet$enableSearch(), false);
            Table.nativeSetBoolean(tablePtr, columnInfo.A, nativeFindFirstInt, book.realmGet$enableThemeSetting(), false);
            Table.nativeSetBoolean(tablePtr, columnInfo.B, nativeFindFirstInt, book.realmGet$enableHighlight(), false);
            Table.nativeSetBoolean(tablePtr, columnInfo.C, nativeFindFirstInt, book.realmGet$enableFontSize(), false);
            Table.nativeSetBoolean(tablePtr, columnInfo.D, nativeFindFirstInt, book.realmGet$enableGlossary(), false);
            Table.nativeSetBoolean(tablePtr, columnInfo.E, nativeFindFirstInt, book.realmGet$enableTTS(), false);
            Table.nativeSetBoolean(tablePtr, columnInfo.F, nativeFindFirstInt, book.realmGet$enableToc(), false);
            Table.nativeSetBoolean(tablePtr, columnInfo.G, nativeFindFirstInt, book.realmGet$isRightToLeft(), false);
            return nativeFindFirstInt;
        }
        if (superclass.equals(RealmProgressLog.class)) {
            // The last three classes delegate to the static d method of their proxy type, passing
            // the realm, the object and the cache. That method returns the row key.
            return V_2.d(realm, (RealmProgressLog) object, cache);
        }
        if (superclass.equals(RealmProgress.class)) {
            return X_2.d(realm, (RealmProgress) object, cache);
        }
        // Only RealmActivity passes this check. Any other class throws instead of being written.
        if (!superclass.equals(RealmActivity.class)) {
            throw RealmProxyMediator.getMissingProxyClassException(superclass);
        }
        return T_2.d(realm, (RealmActivity) object, cache);
    }

    @Override
    public final boolean k(Class clazz) {
        // The answer is false for every one of the thirteen model classes. Any other class throws,
        // so a caller never receives true.
        if (clazz.equals(RealmReviewMeta.class)) {
            return false;
        }
        if (clazz.equals(RealmReview.class)) {
            return false;
        }
        if (clazz.equals(RealmPage.class)) {
            return false;
        }
        if (clazz.equals(RealmNote.class)) {
            return false;
        }
        if (clazz.equals(RealmHighlight.class)) {
            return false;
        }
        if (clazz.equals(RealmGlossary.class)) {
            return false;
        }
        if (clazz.equals(RealmChapter.class)) {
            return false;
        }
        if (clazz.equals(RealmBookmark.class)) {
            return false;
        }
        if (clazz.equals(RealmBookInfo.class)) {
            return false;
        }
        if (clazz.equals(RealmBook.class)) {
            return false;
        }
        if (clazz.equals(RealmProgressLog.class)) {
            return false;
        }
        if (clazz.equals(RealmProgress.class)) {
            return false;
        }
        if (!clazz.equals(RealmActivity.class)) {
            throw RealmProxyMediator.getMissingProxyClassException(clazz);
        }
        return false;
    }

    @Override
    public final RealmModel l(Class clazz, BaseRealm baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List excludeFields) {
        // The context is fetched and given its arguments before the null check. The finally block
        // therefore runs objectContext.a() even when clazz is null or matches no model.
        c_2 objectContext = (c_2) BaseRealm.j_2.get();
        try {
            objectContext.b(baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            if (clazz == null) {
                throw new NullPointerException("A class extending RealmObject must be provided");
            }
            // Each class gets the same proxy type that a() creates for it. For example, RealmBook
            // yields a new b0_2 and RealmReviewMeta a new p0_2.
            if (clazz.equals(RealmReviewMeta.class)) {
                return (RealmModel) clazz.cast(new p0_2());
            }
            if (clazz.equals(RealmReview.class)) {
                return (RealmModel) clazz.cast(new r0_2());
            }
            if (clazz.equals(RealmPage.class)) {
                return (RealmModel) clazz.cast(new n0_2());
            }
            if (clazz.equals(RealmNote.class)) {
                return (RealmModel) clazz.cast(new l0_2());
            }
            if (clazz.equals(RealmHighlight.class)) {
                return (RealmModel) clazz.cast(new j0_2());
            }
            if (clazz.equals(RealmGlossary.class)) {
                return (RealmModel) clazz.cast(new h0_2());
            }
            if (clazz.equals(RealmChapter.class)) {
                return (RealmModel) clazz.cast(new f0_2());
            }
            if (clazz.equals(RealmBookmark.class)) {
                return (RealmModel) clazz.cast(new d0_2());
            }
            if (clazz.equals(RealmBookInfo.class)) {
                return (RealmModel) clazz.cast(new Z_2());
            }
            if (clazz.equals(RealmBook.class)) {
                return (RealmModel) clazz.cast(new b0_2());
            }
            if (clazz.equals(RealmProgressLog.class)) {
                return (RealmModel) clazz.cast(new V_2());
            }
            if (clazz.equals(RealmProgress.class)) {
                return (RealmModel) clazz.cast(new X_2());
            }
            // An unknown class throws inside the try block, so the context is still reset by the
            // finally block.
            if (!clazz.equals(RealmActivity.class)) {
                throw RealmProxyMediator.getMissingProxyClassException(clazz);
            }
            return (RealmModel) clazz.cast(new T_2());
        } finally {
            objectContext.a();
        }
    }

    @Override
    public final boolean m() {
        // The result is constant and does not depend on any argument or state.
        return true;
    }

    // None of the model classes is embedded
    @Override
    public final void n(Realm unmanagedRealm, RealmModel unmanagedSource, RealmModel managedTarget, HashMap cache, Set flags) {
        // The branch is chosen from the superclass of managedTarget's class, so a proxy such as
        // p0_2 selects its model. Each model branch throws the exception from RealmProxyMediator.g
        // built with that model's fully qualified name.
        Class superclass = managedTarget.getClass().getSuperclass();
        if (superclass.equals(RealmReviewMeta.class)) {
            throw RealmProxyMediator.g("hk.obnelor.elibraryplusreader.data.models.review.RealmReviewMeta");
        }
        if (superclass.equals(RealmReview.class)) {
            throw RealmProxyMediator.g("hk.obnelor.elibraryplusreader.data.models.review.RealmReview");
        }
        if (superclass.equals(RealmPage.class)) {
            throw RealmProxyMediator.g("hk.obnelor.elibraryplusreader.data.models.page.RealmPage");
        }
        if (superclass.equals(RealmNote.class)) {
            throw RealmProxyMediator.g("hk.obnelor.elibraryplusreader.data.models.note.RealmNote");
        }
        if (superclass.equals(RealmHighlight.class)) {
            throw RealmProxyMediator.g("hk.obnelor.elibraryplusreader.data.models.highlight.RealmHighlight");
        }
        if (superclass.equals(RealmGlossary.class)) {
            throw RealmProxyMediator.g("hk.obnelor.elibraryplusreader.data.models.glossary.RealmGlossary");
        }
        if (superclass.equals(RealmChapter.class)) {
            throw RealmProxyMediator.g("hk.obnelor.elibraryplusreader.data.models.chapter.RealmChapter");
        }
        if (superclass.equals(RealmBookmark.class)) {
            throw RealmProxyMediator.g("hk.obnelor.elibraryplusreader.data.models.bookmark.RealmBookmark");
        }
        if (superclass.equals(RealmBookInfo.class)) {
            throw RealmProxyMediator.g("hk.obnelor.elibraryplusreader.data.models.bookInfo.RealmBookInfo");
        }
        if (superclass.equals(RealmBook.class)) {
            throw RealmProxyMediator.g("hk.obnelor.elibraryplusreader.data.models.book.RealmBook");
        }
        if (superclass.equals(RealmProgressLog.class)) {
            throw RealmProxyMediator.g("hk.obnelor.elibraryplusreader.data.models.activity.RealmProgressLog");
        }
        if (superclass.equals(RealmProgress.class)) {
            throw RealmProxyMediator.g("hk.obnelor.elibraryplusreader.data.models.activity.RealmProgress");
        }
        if (superclass.equals(RealmActivity.class)) {
            throw RealmProxyMediator.g("hk.obnelor.elibraryplusreader.data.models.activity.RealmActivity");
        }
        // A target whose superclass is none of the thirteen models reaches this line. The method
        // has no path that returns normally.
        throw RealmProxyMediator.getMissingProxyClassException(superclass);
    }
}
