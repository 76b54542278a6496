/*
 * Packs two CFI strings, a page number and a flag into nested pairs.
 */
package hk.obnelor.elibraryplusreader.presentation.reader

/**
 * Result shape is ((localCFI, serverCFI), (localPage, serverPage)).
 */
internal suspend fun combineCfiAndPage(
    localCFI: String?,
    serverCFI: String?,
    localPage: Int,
    serverPage: Boolean
) = localCFI to serverCFI to (localPage to serverPage)
