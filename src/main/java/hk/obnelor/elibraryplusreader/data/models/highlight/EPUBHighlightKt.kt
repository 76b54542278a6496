/*
 * Builds the network request bodies for creating, updating and deleting a highlight from an
 * EPUBHighlight.
 */
package hk.obnelor.elibraryplusreader.data.models.highlight

import hk.obnelor.elibraryplusreader.network.service.CreateHighlightRequest
import hk.obnelor.elibraryplusreader.network.service.DeleteHighlightRequest
import hk.obnelor.elibraryplusreader.network.service.UpdateHighlightRequest

/**
 * Create sends no id, but update and delete do, and pendingSyncStatus is never sent. The type goes
 * out as its lower-case string, and the colour goes out as both its name and its hex code.
 */
fun EPUBHighlight.toCreateHighlightRequest(): CreateHighlightRequest = CreateHighlightRequest(
	userId,
	bookId,
	href,
	cfiRange,
	content.highlight,
	content.before,
	content.after,
	type.getType(),
	color.colorName,
	color.hexCode,
	note,
	date
)

/**
 * Delete carries only the id, user and book, and these positional arguments must match the
 * request's parameter order.
 */
fun EPUBHighlight.toDeleteHighlightRequest(): DeleteHighlightRequest = DeleteHighlightRequest(
	id,
	userId,
	bookId
)

fun EPUBHighlight.toUpdateHighlightRequest(): UpdateHighlightRequest = UpdateHighlightRequest(
	id,
	userId,
	bookId,
	href,
	cfiRange,
	content.highlight,
	content.before,
	content.after,
	type.getType(),
	color.colorName,
	color.hexCode,
	note,
	date
)
