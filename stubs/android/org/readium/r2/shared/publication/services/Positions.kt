// Stands in for Readium kotlin-toolkit 3.x (org.readium.r2.shared.publication.services.positionsByReadingOrder).
// One position for each reading-order resource.
package org.readium.r2.shared.publication.services

import org.readium.r2.shared.publication.Locator
import org.readium.r2.shared.publication.Publication

suspend fun Publication.positionsByReadingOrder(): List<List<Locator>> =
    readingOrder.mapIndexed { i, link ->
        listOfNotNull(locatorFromLink(link)?.let {
            it.copy(locations = it.locations.copy(position = i + 1, totalProgression = i.toDouble() / readingOrder.size))
        })
    }
