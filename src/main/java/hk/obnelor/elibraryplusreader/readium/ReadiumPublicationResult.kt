/*
 * The outcome of opening a publication: either the loaded data or a message with its error kind.
 */
package hk.obnelor.elibraryplusreader.readium

sealed class ReadiumPublicationResult {
    data class Success(val publication: ReadiumPublicationData) : ReadiumPublicationResult()
    data class Error(val message: String, val type: ReadiumErrorType) : ReadiumPublicationResult()
}
