/*
 * Kinds of failure reported alongside an error message in publication results.
 */
package hk.obnelor.elibraryplusreader.readium

enum class ReadiumErrorType {
    FILE_NOT_FOUND,
    OPENING_FAILED, 
    NOT_IMPLEMENTED,
    UNKNOWN_ERROR
}
