/*
 * Converts book info between the plain EPUBBookInfo model and its Realm-stored form RealmBookInfo,
 * with one extension function for each direction. Both copy the same field set one to one, with no
 * renaming or defaulting. So a field added to one type must be added to the other and to both
 * functions, or it is silently lost on a round trip through the database.
 */
package hk.obnelor.elibraryplusreader.data.models.bookInfo

/**
 * Arguments are passed by position, so their order must match the EPUBBookInfo constructor
 * exactly; since most fields share the type String?, swapping two would still compile and mix up
 * the values.
 */
fun RealmBookInfo.toBookInfo(): EPUBBookInfo {
    return EPUBBookInfo(id,
    title,
    category ,
    author_type,
    author,
    adapted_by,
    abridged_by ,
    edited_by ,
    isbn,
    publisher,
    epublisher,
    copyright_year ,
    copyright_statement,
    eclass_logo,
    level,
    lexile_level,
    remarks,
    remarks_type,
    worksheet_filename,
    language,
    worksheet_answer_filename,
    input_format )
}

/**
 * Inside apply the unqualified names resolve to the new RealmBookInfo, so the labelled
 * this@toRealmBookInfo is what reads from the source; without it each line would assign a field to
 * itself.
 */
fun EPUBBookInfo.toRealmBookInfo() : RealmBookInfo {
    return RealmBookInfo().apply {
        this.id = this@toRealmBookInfo.id
        this.title = this@toRealmBookInfo.title
        this.category = this@toRealmBookInfo.category
        this.author_type = this@toRealmBookInfo.author_type
        this.author = this@toRealmBookInfo.author
        this.adapted_by = this@toRealmBookInfo.adapted_by
        this.abridged_by = this@toRealmBookInfo.abridged_by
        this.edited_by = this@toRealmBookInfo.edited_by
        this.isbn = this@toRealmBookInfo.isbn
        this.publisher = this@toRealmBookInfo.publisher
        this.epublisher = this@toRealmBookInfo.epublisher
        this.copyright_year = this@toRealmBookInfo.copyright_year
        this.copyright_statement = this@toRealmBookInfo.copyright_statement
        this.eclass_logo = this@toRealmBookInfo.eclass_logo
        this.level = this@toRealmBookInfo.level
        this.lexile_level = this@toRealmBookInfo.lexile_level
        this.remarks = this@toRealmBookInfo.remarks
        this.remarks_type = this@toRealmBookInfo.remarks_type
        this.worksheet_filename = this@toRealmBookInfo.worksheet_filename
        this.language = this@toRealmBookInfo.language
        this.worksheet_answer_filename = this@toRealmBookInfo.worksheet_answer_filename
        this.input_format = this@toRealmBookInfo.input_format
    }
}
