package api

import hk.obnelor.elibraryplusreader.data.models.review.Review
import hk.obnelor.elibraryplusreader.data.models.review.ReviewMeta

/**
 * The reviews of one reviews response with their summary, when the server sent one.
 */
data class ApiResult(val reviews: List<Review>, val meta: ReviewMeta?)
