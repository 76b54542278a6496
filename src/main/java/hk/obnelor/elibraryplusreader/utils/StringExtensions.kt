package hk.obnelor.elibraryplusreader.utils

fun String.fragment(): String? {
    // Text between the first and second "#": "a#b#c" gives "b". With no "#" the result is null.
    return this.split("#").getOrNull(1)
}

fun String.lastIndexPathComponents(index: Int): String {
    val substring = this.split("/").takeLast(index)
    // When there are fewer components than requested, the whole string is returned, e.g. "a/b"
    // with 3 gives "a/b".
    return if (substring.size < index) {
        this
    } else {
        substring.joinToString("/")
    }
}

fun String.lastPathComponent(): String {
    // A trailing slash yields an empty string.
    return this.split("/").last()
}

fun String.lastPathComponentWithoutFragment(): String {
    return this.withoutFragment().lastPathComponent()
}

fun String.withoutFragment(): String {
    return this.split("#").first()
}

fun String.firstWords(count: Int): String {
    val regex = Regex("\\p{Han}")
    // A single Han character anywhere switches to counting UTF-16 characters, not words.
    return if (regex.containsMatchIn(this)) {
        // Chinese text - take characters up to count
        this.take(count)
    } else {
        // Other languages - split by whitespace
        val whitespaceRegex = Regex("\\s+")
        // Leading whitespace produces an empty first token, so " a b" with 2 gives " a".
        whitespaceRegex.split(this).asSequence().take(count).joinToString(" ")
    }
}

/**
 * Removes escape characters (backslashes) and normalizes whitespace in a string.
 */
fun String.cleanEscapingAndSpaces(): String {
    var cleaned = this
    
    // Remove escape characters (backslashes)
    cleaned = cleaned.replace("\\", "")
    
    // Normalize multiple whitespace (spaces, tabs, newlines) to single space
    cleaned = cleaned.replace(Regex("\\s+"), " ")
    
    // Trim whitespace from both ends
    return cleaned.trim()
}

/**
 * Unescapes double quotes in a string.
 */
fun String.unescapeQuotes(): String {
    return this.replace("\\\"", "\"")
}

/**
 * Extracts the filename from an EPUB CFI like "/2/2/2[OEBPS/08_chapter4.xhtml]"
 * Returns the filename without brackets if found, otherwise returns the string itself.
 */
fun String.extractFilenameFromEPUBCFI(): String {
    // Match pattern: anything in square brackets
    val bracketRegex = Regex("\\[(.*?)\\]")
    // Only the first bracket pair is used, and it ends at the first "]": "/2[a]/4[b]" gives "a".
    val matchResult = bracketRegex.find(this)
    
    return matchResult?.groupValues?.get(1) ?: this
}
