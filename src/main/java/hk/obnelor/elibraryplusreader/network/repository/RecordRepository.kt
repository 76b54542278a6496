/*
 * Pulls a user's reading records from the server and stores each kind locally, while exposing
 * stored reading progress as a flow. The refresh runs one request, checks the HTTP status, then
 * the body, then the success flag in the JSON. It then parses progress, bookmarks, notes,
 * highlights and reviews in that order, handing each parsed list to its matching DAO. Errors are
 * logged, never thrown to the caller.
 */
package hk.obnelor.elibraryplusreader.network.repository

import hk.obnelor.elibraryplusreader.data.models.activity.ActivityParser
import hk.obnelor.elibraryplusreader.data.models.activity.ActivityRealmDao
import hk.obnelor.elibraryplusreader.data.models.activity.EPUBProgress
import hk.obnelor.elibraryplusreader.data.models.bookmark.BookmarkParser
import hk.obnelor.elibraryplusreader.data.models.bookmark.BookmarkRealmDao
import hk.obnelor.elibraryplusreader.data.models.bookmark.EPUBBookmark
import hk.obnelor.elibraryplusreader.data.models.highlight.EPUBHighlight
import hk.obnelor.elibraryplusreader.data.models.highlight.HighlightParser
import hk.obnelor.elibraryplusreader.data.models.highlight.HighlightRealmDao
import hk.obnelor.elibraryplusreader.data.models.note.EPUBNote
import hk.obnelor.elibraryplusreader.data.models.note.NoteParser
import hk.obnelor.elibraryplusreader.data.models.note.NoteRealmDao
import hk.obnelor.elibraryplusreader.data.models.review.Review
import hk.obnelor.elibraryplusreader.data.models.review.ReviewParser
import hk.obnelor.elibraryplusreader.data.models.review.ReviewRealmDao
import hk.obnelor.elibraryplusreader.network.service.GetRecordsRequest
import hk.obnelor.elibraryplusreader.network.service.RecordService
import kotlinx.coroutines.flow.Flow
import org.json.JSONObject
import logging.AppLogger

/**
 * Takes the remote service plus one Realm DAO per record kind; the DAOs are the only place parsed
 * records are written.
 */
class RecordRepository(
    private val service: RecordService,
    private val bookmarkRealmDao: BookmarkRealmDao,
    private val noteRealmDao: NoteRealmDao,
    private val highlightRealmDao: HighlightRealmDao,
    private val reviewRealmDao: ReviewRealmDao,
    private val activityRealmDao: ActivityRealmDao,
) {
    /**
     * Reads straight from the activity DAO on each access, so it reflects stored progress rather
     * than anything held in this class; the value is null when the DAO reports none.
     */
    val progressFlow: Flow<EPUBProgress?> get() = activityRealmDao.getProgressFlow()

    /**
     * Each early return or caught error leaves local data as it was for every kind not yet
     * written, and the caller gets no signal either way.
     */
    suspend fun refreshAllRecordsFromServer(isProgressUpdated: Boolean = true) {
        try {
            val request = GetRecordsRequest()
            val response = service.getRecords(request)
            if (!response.isSuccessful) {
                AppLogger.logger.warn("Record API error: response not successful")
                return
            }
            val body = response.body() ?: run {
                AppLogger.logger.warn("Response body is null")
                return
            }
            // The body is turned into a string and parsed again, so ApiResponseUtil and every
            // parser below work on the same JSONObject.
            val jsonObject = JSONObject(body.toString())
            val (isSuccess, message) = ApiResponseUtil.checkSuccess(jsonObject)
            if (!isSuccess) {
                AppLogger.logger.warn("Record API error: $message")
                return
            }
            // Kept only for the summary log; it stays null when isProgressUpdated is false, when
            // "progress" is absent, or when parsing fails.
            var parsedProgress: EPUBProgress? = null
            if (isProgressUpdated) {
                val progressObj = jsonObject.optJSONObject("progress")
                if (progressObj == null) {
                    AppLogger.logger.debug("[Review UI] No progress data found in response")
                } else {
                    // This inner catch means a bad progress object is logged and skipped, and
                    // bookmarks, notes, highlights and reviews are still refreshed.
                    try {
                        val parser = ActivityParser()
                        val progress = parser.parseProgress(progressObj.toString())
                        parsedProgress = progress
                        activityRealmDao.upsertProgress(progress)
                        AppLogger.logger.debug("[Review UI] Progress parsed and saved: $progress")
                    } catch (e: Exception) {
                        AppLogger.logger.error(e, "Error parsing progress")
                    }
                }
            }
            // A missing "bookmarks" array becomes an empty list that is still passed to
            // refreshFromServer, so absence is treated the same as an empty server list. The same
            // applies to notes, highlights and reviews below.
            val parsedBookmarks = jsonObject.optJSONArray("bookmarks")?.let {
                BookmarkParser.parseBookmarks(it)
            } ?: emptyList()
            bookmarkRealmDao.refreshFromServer(parsedBookmarks)
            AppLogger.logger.debug("[Review UI] Bookmarks refreshed from server: ${parsedBookmarks.size} items")
            parsedBookmarks.forEach { bookmark ->
                AppLogger.logger.debug("[Review UI] Bookmark: id=${bookmark.id}, cfiRange=${bookmark.cfiRange}, color=${bookmark.color}")
            }
            // Kinds are written one after another, so if a later parser throws, the outer catch
            // stops the method with earlier kinds already stored and later ones untouched.
            val parsedNotes = jsonObject.optJSONArray("notes")?.let {
                NoteParser.parseNotes(it)
            } ?: emptyList()
            noteRealmDao.refreshFromServer(parsedNotes)
            AppLogger.logger.debug("[Review UI] Notes refreshed from server: ${parsedNotes.size} items")
            parsedNotes.forEach { note ->
                AppLogger.logger.debug("[Review UI] Note: id=${note.id}, cfiRange=${note.cfiRange}, content=${note.content?.take(50)}...")
            }
            val parsedHighlights = jsonObject.optJSONArray("highlights")?.let {
                HighlightParser.parseHighlights(it)
            } ?: emptyList()
            highlightRealmDao.refreshFromServer(parsedHighlights)
            AppLogger.logger.debug("[Review UI] Highlights refreshed from server: ${parsedHighlights.size} items")
            parsedHighlights.forEach { highlight ->
                AppLogger.logger.debug("[Review UI] Highlight: id=${highlight.id}, cfiRange=${highlight.cfiRange}, color=${highlight.color}")
            }
            val parsedReviews = jsonObject.optJSONArray("reviews")?.let {
                ReviewParser.parseReviews(it)
            } ?: emptyList()
            reviewRealmDao.refreshFromServer(parsedReviews)
            AppLogger.logger.debug("[Review UI] Reviews refreshed from server: ${parsedReviews.size} items")
            parsedReviews.forEach { review ->
                AppLogger.logger.debug("[Review UI] Review: id=${review.id}, rating=${review.stars}, content=${review.content.take(50)}...")
            }
            // The summary counts come from the parsed lists, not from what the DAOs stored.
            AppLogger.logger.info("[Review UI] === RECORDS REFRESH SUMMARY ===")
            AppLogger.logger.info("[Review UI] Progress: ${if (parsedProgress != null) "Found" else "None"}")
            AppLogger.logger.info("[Review UI] Bookmarks: ${parsedBookmarks.size}")
            AppLogger.logger.info("[Review UI] Notes: ${parsedNotes.size}")
            AppLogger.logger.info("[Review UI] Highlights: ${parsedHighlights.size}")
            AppLogger.logger.info("[Review UI] Reviews: ${parsedReviews.size}")
            AppLogger.logger.info("[Review UI] ================================")
        } catch (e: Exception) {
            // Any exception from the request, JSON parsing or a DAO write ends here, including a
            // body that is not valid JSON.
            AppLogger.logger.error(e, "Error refreshing records from server")
        }
    }
}
