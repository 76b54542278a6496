package hk.obnelor.elibraryplusreader.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

import hk.obnelor.elibraryplusreader.R
import hk.obnelor.elibraryplusreader.Role
import hk.obnelor.elibraryplusreader.data.models.BookType
import hk.obnelor.elibraryplusreader.data.models.ReaderSettings
import hk.obnelor.elibraryplusreader.data.models.bookInfo.BookInfoRealmDao
import hk.obnelor.elibraryplusreader.data.models.bookInfo.EPUBBookInfo

import java.io.ByteArrayOutputStream

import logging.AppLogger

import org.json.JSONObject

/**
 * Helper class for managing book information injection
 */
object BookInfoHelper {

    /**
     * Allow safe HTML tags for formatting but escape dangerous ones
     * Allows: p, strong, b, em, i, u, span, div, br
     * Blocks: script, iframe, object, embed, and any other tag not in the allowed list
     */
    private fun allowSafeHTML(str: String?): String {
        if (str.isNullOrEmpty()) return ""

        // Convert newlines to <br /> tags (self-closing for XHTML compatibility)
        var result = str.replace("\r\n", "<br />")
        // "\r\n" was replaced first, so a CRLF pair gives one break, not two.
        result = result.replace("\n", "<br />")
        result = result.replace("\r", "<br />")

        // Swap allowed tags for placeholders so they survive escaping
        val brPlaceholder = "___SAFE_TAG_"
        val brMap = mutableMapOf<String, String>()
        var brCounter = 0

        // Allow br and a few formatting tags; every other tag gets escaped
        val allowedTags = setOf("br", "p", "strong", "b", "em", "i", "u", "span", "div")
        val selfClosingTags = setOf("br")

        // Group 1 is the closing slash, group 2 the tag name, group 3 the attributes and group 4 a
        // trailing slash. The <br /> tags made from newlines above are matched here as well, so
        // they are swapped for placeholders and survive escaping. Attributes are dropped, so <span
        // style="x"> is rebuilt as <span>.
        result = Regex("<(/?)(\\w+)([^>]*)(/?)>", RegexOption.IGNORE_CASE).replace(result) { matchResult ->
            val isClosing = matchResult.groupValues[1] == "/"
            val tagName = matchResult.groupValues[2].lowercase()
            val hasSpaceBeforeSlash = matchResult.groupValues[4] == "/"

            // A tag outside the list, such as <script>, is left in the text and turned into
            // &lt;script&gt; by the escaping below.
            if (allowedTags.contains(tagName)) {
                // Keep allowed tags behind a numbered placeholder
                val brKey = "$brPlaceholder${brCounter}___"
                // The counter keeps each placeholder distinct, for example ___SAFE_TAG_0___ and
                // ___SAFE_TAG_1___.
                brCounter++

                // Reconstruct the tag without its attributes
                val escapedTag = when {
                    // br is checked before isClosing, so <br>, <br/> and </br> all become <br />.
                    selfClosingTags.contains(tagName) || hasSpaceBeforeSlash -> "<$tagName />"
                    isClosing -> "</$tagName>"
                    else -> "<$tagName>"
                }

                // Placeholder keys hold only letters, digits and underscores, so the escaping step
                // leaves them intact and they can be found again.
                brMap[brKey] = escapedTag
                brKey
            } else {
                // Non-allowed tags stay as text and are escaped below
                matchResult.value
            }
        }

        // Escape HTML special characters (allowed tags are already replaced by placeholders)
        result = result
            .replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\"", "&quot;")
            .replace("'", "&#39;")

        // Restore allowed tags in reverse order
        for ((placeholder, tag) in brMap.entries.reversed()) {
            result = result.replace(placeholder, tag)
        }

        // For example, A & <b class=x>B</b> becomes A &amp; <b>B</b>.
        return result
    }

    /**
     * Generate HTML for book information from the bundled template with the CSS embedded inline
     *
     * @param context Context for loading assets and drawable resources
     * @param bookInfo The EPUBBookInfo object containing book metadata
     * @param bookType BookType indicating whether book is INTERACTIVE (.xhtml) or TEXT (.epub)
     * @param currentTheme Current theme (LIGHT or DARK) for logo selection
     * @param role User role; teachers also get the worksheet answer download
     * @return HTML string with book information section including logo (base64 encoded), or empty string if the template cannot be loaded
     */
    fun generateBookInfoHTML(
        context: Context,
        bookInfo: EPUBBookInfo,
        bookType: BookType = BookType.TEXT,
        currentTheme: ReaderSettings.Theme = ReaderSettings.Theme.LIGHT,
        role: Role = Role.STUDENT
    ): String {
        // Load template from assets/supportingFiles/bookInfo/book_info.xhtml
        val template = loadBookInfoTemplate(context)
        // Without a template nothing else can be built. Both callers pass this "" on: the
        // injection script returns "" and ensureBookInfoHTML returns it instead of null.
        if (template.isEmpty()) {
            return ""
        }
        
        // Replace logo placeholder with a hidden transparent 1x1 PNG
        val transparentPixel = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="
        val logoPlaceholder = "<img src=\"../Images/eclass_logo.png\" class=\"eclass-icon\" />"
        val transparentLogoImg = "<img src=\"data:image/png;base64,$transparentPixel\" alt=\"\" class=\"eclass-icon\" style=\"display: none;\" />"
        val logoPlaceholderRegex = Regex("<img[^>]*src=[\"']\\.\\./Images/eclass_logo\\.png[\"'][^>]*class=[\"']eclass-icon[\"'][^>]*/?>")
        
        // The literal replace handles the exact placeholder, and the regex catches variants with
        // other spacing or quotes as long as src comes before class. The image is hidden, so an
        // absent real logo shows nothing.
        var html = template.replace(logoPlaceholder, transparentLogoImg)
        html = logoPlaceholderRegex.replace(html, transparentLogoImg)
        
        // Embed CSS inline instead of the external link
        val externalCSS = loadBookInfoCSS(context)
        // If the CSS fails to load, the external link is left unchanged.
        if (externalCSS.isNotEmpty()) {
            // Replace external stylesheet link with inline CSS
            html = html.replace(
                "<link href=\"../css/book_info.css\" rel=\"stylesheet\" type=\"text/css\" />",
                "<style type=\"text/css\">\n$externalCSS\n</style>"
            )
        }
        
        // Add class to body content for interactive books (.xhtml)
        if (bookType == BookType.INTERACTIVE) {
            // Only this exact opening tag is matched, so the template must keep it character for
            // character.
            html = html.replace(
                "<div class=\"book-content\">",
                "<div class=\"book-content interactive-book\">"
            )
        }
        
        // Prepare values for template replacement
        // Allow safe HTML tags for formatting (p, strong, em, etc.) but escape dangerous ones
        val titleValue = allowSafeHTML(bookInfo.title)
        // These fields keep no tags at all. author_type and remarks_type are also used as label
        // lookups, so they must stay plain text.
        val categoryValue = escapeHTML(bookInfo.category)
        val authorTypeValue = escapeHTML(bookInfo.author_type)
        val authorValue = allowSafeHTML(bookInfo.author)
        val adaptedByValue = allowSafeHTML(bookInfo.adapted_by)
        val abridgedByValue = allowSafeHTML(bookInfo.abridged_by)
        val editedByValue = allowSafeHTML(bookInfo.edited_by)
        val isbnValue = escapeHTML(bookInfo.isbn)
        val publisherValue = allowSafeHTML(bookInfo.publisher)
        val epublisherValue = allowSafeHTML(bookInfo.epublisher)
        val copyrightYearValue = allowSafeHTML(bookInfo.copyright_year)
        val copyrightStatementValue = allowSafeHTML(bookInfo.copyright_statement)
        val remarksTypeValue = escapeHTML(bookInfo.remarks_type)
        val remarksValue = allowSafeHTML(bookInfo.remarks)

        // Build level value
        val levelValue = buildString {
            // Level 3 with lexile 500L gives "Level 3 · 500L". A null level with 500L gives
            // "500L". With neither, the result is "" and the level div is removed.
            if (bookInfo.level != null) {
                append("Level ${escapeHTML("${bookInfo.level}")}")
                if (hasValue(bookInfo.lexile_level)) {
                    append(" · ${escapeHTML(bookInfo.lexile_level)}")
                }
            } else if (hasValue(bookInfo.lexile_level)) {
                append(escapeHTML(bookInfo.lexile_level))
            }
        }

        // Replace content placeholders in template

        // Title
        html = html.replace(
            "<div class=\"book-title\"></div>",
            "<div class=\"book-title\">$titleValue</div>"
        )

        // Category
        html = html.replace(
            "<div class=\"book-category\"></div>",
            "<div class=\"book-category\">$categoryValue</div>"
        )

        // Level (if empty, remove the div)
        html = if (levelValue.isEmpty()) {
            // An empty level removes the div instead of leaving an empty box.
            html.replace("<div class=\"book-level\"></div>", "")
        } else {
            html.replace(
                "<div class=\"book-level\"></div>",
                "<div class=\"book-level\">$levelValue</div>"
            )
        }

        // Handle logo: if eclass_logo != 1, remove logo section with margin-right
        val hasEclassLogo = bookInfo.eclass_logo == 1
        
        // Replace logo with base64 encoded image
        // - Light theme: elpr_eclass_logo
        // - Dark theme: elpr_eclass_logo_white
        val logoDrawableName = if (currentTheme == ReaderSettings.Theme.DARK) {
            "elpr_eclass_logo_white"
        } else {
            "elpr_eclass_logo"
        }
        
        // Determine which logo to use (or remove if eclass_logo != 1)
        html = if (hasEclassLogo) {
            // Load and inject the logo
            val logoImgTagResult: String = try {
                // getIdentifier returns 0 when no drawable has that name.
                val resourceId = context.resources.getIdentifier(
                    logoDrawableName,
                    "drawable",
                    context.packageName
                )
                if (resourceId != 0) {
                    val bitmap = BitmapFactory.decodeResource(context.resources, resourceId)
                    if (bitmap != null) {
                        val base64Logo = bitmapToBase64(bitmap)
                        // Any failure here leaves the result "", which removes the logo section
                        // below.
                        if (base64Logo != null && base64Logo.isNotEmpty()) {
                            lastLogoName = logoDrawableName
                            AppLogger.debug("[BookInfoHelper] ✅ Successfully loaded eClass logo: $logoDrawableName")
                            "<img src=\"$base64Logo\" alt=\"eClass Logo\" class=\"eclass-icon\" />"
                        } else {
                            AppLogger.warn("[BookInfoHelper] ⚠️ Base64 conversion returned ${if (base64Logo == null) "null" else "empty string"} for logo: $logoDrawableName")
                            ""
                        }
                    } else {
                        AppLogger.warn("[BookInfoHelper] ⚠️ Failed to decode bitmap for logo: $logoDrawableName")
                        ""
                    }
                } else {
                    AppLogger.warn("[BookInfoHelper] ⚠️ Logo resource not found: $logoDrawableName (resourceId: 0)")
                    ""
                }
            } catch (e: Exception) {
                AppLogger.error(e, "[BookInfoHelper] ❌ Exception while loading eClass logo: $logoDrawableName")
                ""
            }
            // Replace placeholder (which is now a transparent PNG) with actual logo
            // Try the transparent placeholder pattern first, then any eclass-icon image as fallback
            if (logoImgTagResult.isNotEmpty()) {
                // This pattern must match the image written from transparentPixel above, with the
                // '+' escaped because it is a regex quantifier. If transparentPixel changes, this
                // pattern must change with it, or the class-only fallback below is used instead.
                val transparentLogoPattern = Regex("<img[^>]*src=[\"']data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk\\+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==[\"'][^>]*class=[\"']eclass-icon[\"'][^>]*/?>")
                val replacedHtml = html.replace(transparentLogoPattern, logoImgTagResult)
                // Equal strings mean the placeholder pattern found nothing.
                if (replacedHtml == html) {
                    // If exact pattern didn't match, try regex with just the class
                    val logoPlaceholderRegex2 = Regex("<img[^>]*class=[\"']eclass-icon[\"'][^>]*/?>")
                    // Every image with class eclass-icon is replaced with the logo.
                    val finalHtml = html.replace(logoPlaceholderRegex2, logoImgTagResult)
                    AppLogger.debug("[BookInfoHelper] Used regex replacement for logo")
                    finalHtml
                } else {
                    AppLogger.debug("[BookInfoHelper] Used string replacement for logo")
                    replacedHtml
                }
            } else {
                // Remove logo if generation failed
                AppLogger.warn("[BookInfoHelper] ⚠️ Logo loading failed, removing logo section")
                val headerWithLogoPattern = "<div class=\"book-header with-logo\">"
                val headerWithoutLogoPattern = "<div class=\"book-header\">"
                // Dropping with-logo first lets the header lay out without logo space.
                html = html.replace(headerWithLogoPattern, headerWithoutLogoPattern)
                val logoDivPattern = Regex("<div class=\"book-header-left\">[\\s\\S]*?<img[^>]*class=[\"']eclass-icon[\"'][^>]*/?>[\\s\\S]*?</div>")
                // The lazy match removes book-header-left only when the first </div> after the
                // logo image closes that div.
                logoDivPattern.replace(html, "")
            }
        } else {
            // Remove the logo div if eclass_logo != 1
            val headerWithLogoPattern = "<div class=\"book-header with-logo\">"
            val headerWithoutLogoPattern = "<div class=\"book-header\">"
            // This is the same removal as on the failure path above.
            html = html.replace(headerWithLogoPattern, headerWithoutLogoPattern)
            val logoDivPattern = Regex("<div class=\"book-header-left\">[\\s\\S]*?<img[^>]*class=[\"']eclass-icon[\"'][^>]*/?>[\\s\\S]*?</div>")
            logoDivPattern.replace(html, "")
        }

        // Load download icon images and worksheet strings
        val downloadImgTag: String = try {
            // A missing download icon gives "", so the link shows only its label.
            val resourceId = context.resources.getIdentifier(
                "elpr_download",
                "drawable",
                context.packageName
            )
            if (resourceId != 0) {
                val bitmap = BitmapFactory.decodeResource(context.resources, resourceId)
                if (bitmap != null) {
                    val base64Image = bitmapToBase64(bitmap)
                    if (base64Image != null) {
                        "<img src=\"$base64Image\" alt=\"Download\" class=\"download-icon\" />"
                    } else ""
                } else ""
            } else ""
        } catch (e: Exception) {
            AppLogger.error(e, "[BookInfoHelper] Failed to load download icon")
            ""
        }

        val downloadTeacherImgTag: String = try {
            val resourceId = context.resources.getIdentifier(
                "elpr_download_teacher",
                "drawable",
                context.packageName
            )
            if (resourceId != 0) {
                val bitmap = BitmapFactory.decodeResource(context.resources, resourceId)
                if (bitmap != null) {
                    val base64Image = bitmapToBase64(bitmap)
                    if (base64Image != null) {
                        "<img src=\"$base64Image\" alt=\"Download\" class=\"download-icon\" />"
                    } else ""
                } else ""
            } else ""
        } catch (e: Exception) {
            AppLogger.error(e, "[BookInfoHelper] Failed to load download_teacher icon")
            ""
        }

        // The labels are escaped because they are inserted as HTML text.
        val worksheetLabel = escapeHTML(context.getString(R.string.elpr_worksheet))
        val worksheetAnswerLabel = escapeHTML(context.getString(R.string.elpr_worksheet_answer))

        /**
         * Escape file path for use in HTML attributes
         * Escapes &, ", < and >
         */
        fun escapePathForHTML(path: String): String {
            // '&' is replaced first so the entities added after it are not escaped again. Single
            // quotes are left alone because the attributes below are double-quoted.
            return path
                .replace("&", "&amp;")
                .replace("\"", "&quot;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
        }

        // Build download container with Android WebView-compatible links
        val downloadContainer = buildString {
            // Worksheet download button - rendered if worksheet filename exists
            if (hasValue(bookInfo.worksheet_filename)) {
                // The same relative path fills href and data-file-path; the click handler in the
                // injection script reads data-file-path.
                val worksheetFilePath = escapePathForHTML("../External/${bookInfo.worksheet_filename}")
                append("""
                    <!-- WORKSHEET_DOWNLOAD_START -->
                    <a href="$worksheetFilePath" class="download-button worksheet-download" data-file-path="$worksheetFilePath">
                        $downloadImgTag $worksheetLabel
                    </a>
                    <!-- WORKSHEET_DOWNLOAD_END -->
                """.trimIndent())
            }

            // Worksheet answer download button - rendered if user is teacher and answer filename exists
            if (role == Role.TEACHER && hasValue(bookInfo.worksheet_answer_filename)) {
                // The answer link is built only for teachers who have an answer file.
                val answerFilePath = escapePathForHTML("../External/${bookInfo.worksheet_answer_filename}")
                append("""
                    <!-- WORKSHEET_ANSWERS_DOWNLOAD_START -->
                    <a href="$answerFilePath" class="download-button only-teacher worksheet-download" data-file-path="$answerFilePath">
                        $downloadTeacherImgTag $worksheetAnswerLabel
                    </a>
                    <!-- WORKSHEET_ANSWERS_DOWNLOAD_END -->
                """.trimIndent())
            }
        }

        // Replace download container in template
        if (downloadContainer.isNotEmpty()) {
            // This runs only when there is at least one button; otherwise the template's own
            // container content stays.
            val downloadContainerPattern = Regex("<div class=\"download-container\">[\\s\\S]*?</div>")
            // escapeReplacement keeps a '$' or '\' in a file name or label literal. The lazy
            // pattern ends at the first </div> after the opener, so the template's container must
            // not hold a nested div.
            html = downloadContainerPattern.replace(html, Regex.escapeReplacement("""
                    <div class="download-container">
                        $downloadContainer
                    </div>
                """.trimIndent()))
        }

        // Build metadata items HTML - only include non-empty items
        // Use getLocalizedLabel() to get localized labels from string resources
        val metadataHTML = buildString {
            // Author (shown if available, using author_type as label)
            if (hasValue(authorTypeValue) && hasValue(authorValue)) {
                // The escaped author_type picks the label, so author_type Author looks up
                // elpr_book_info_author.
                append("""
                    <div class="metadata-item">
                        <div class="metadata-label">${getLocalizedLabel(context, authorTypeValue)}</div>
                        <div class="metadata-value">$authorValue</div>
                    </div>
                """.trimIndent())
            }

            // Adapted by
            if (hasValue(adaptedByValue)) {
                append("""
                    <div class="metadata-item">
                        <div class="metadata-label">${getLocalizedLabel(context, "adapted_by")}</div>
                        <div class="metadata-value">$adaptedByValue</div>
                    </div>
                """.trimIndent())
            }

            // Abridged by
            if (hasValue(abridgedByValue)) {
                append("""
                    <div class="metadata-item">
                        <div class="metadata-label">${getLocalizedLabel(context, "abridged_by")}</div>
                        <div class="metadata-value">$abridgedByValue</div>
                    </div>
                """.trimIndent())
            }

            // Edited by
            if (hasValue(editedByValue)) {
                append("""
                    <div class="metadata-item">
                        <div class="metadata-label">${getLocalizedLabel(context, "edited_by")}</div>
                        <div class="metadata-value">$editedByValue</div>
                    </div>
                """.trimIndent())
            }

            // Publisher
            if (hasValue(publisherValue)) {
                append("""
                    <div class="metadata-item">
                        <div class="metadata-label">${getLocalizedLabel(context, "publisher")}</div>
                        <div class="metadata-value">$publisherValue</div>
                    </div>
                """.trimIndent())
            }

            // E-Publisher
            if (hasValue(epublisherValue)) {
                append("""
                    <div class="metadata-item">
                        <div class="metadata-label">${getLocalizedLabel(context, "epublisher")}</div>
                        <div class="metadata-value">$epublisherValue</div>
                    </div>
                """.trimIndent())
            }

            // ISBN
            if (hasValue(isbnValue)) {
                append("""
                    <div class="metadata-item">
                        <div class="metadata-label">${getLocalizedLabel(context, "isbn")}</div>
                        <div class="metadata-value">$isbnValue</div>
                    </div>
                """.trimIndent())
            }

            // Copyright
            if (hasValue(copyrightYearValue) || hasValue(copyrightStatementValue)) {
                // The year and the statement are joined by <br /> only when both are present.
                append("""
                    <div class="metadata-item">
                        <div class="metadata-label">${getLocalizedLabel(context, "copyright")}</div>
                        <div class="metadata-value">
                            ${if (hasValue(copyrightYearValue)) copyrightYearValue else ""}
                            ${if (hasValue(copyrightYearValue) && hasValue(copyrightStatementValue)) "<br />" else ""}
                            ${if (hasValue(copyrightStatementValue)) copyrightStatementValue else ""}
                        </div>
                    </div>
                """.trimIndent())
            }

            // Remarks - use the remarks_type as the label
            if (hasValue(remarksTypeValue) && hasValue(remarksValue)) {
                // "remarks" and "acknowledgment" types get a localized label
                val label: String
                // remarks and acknowledgment match in any case and get localized labels. Any other
                // type is shown as its escaped text.
                if (remarksTypeValue.lowercase() == "remarks") {
                    label = getLocalizedLabel(context, remarksTypeValue)
                } else if (remarksTypeValue.lowercase() == "acknowledgment") {
                    label = getLocalizedLabel(context, remarksTypeValue)
                } else {
                    label = remarksTypeValue
                }
                append("""
                    <div class="metadata-item">
                        <div class="metadata-label">$label</div>
                        <div class="metadata-value">$remarksValue</div>
                    </div>
                """.trimIndent())
            }
        }

        // Replace the content of the book-metadata div with the generated items
        val metadataPattern = Regex("<div class=\"book-metadata\" dir=\"ltr\">[\\s\\S]*?</div>\\s*(?=</div>)")
        // The lazy match stops at the first </div> that is followed only by whitespace and another
        // </div>. The lookahead keeps that outer </div> in place. If nothing matches, no metadata
        // is inserted.
        val metadataReplacement = "<div class=\"book-metadata\" dir=\"ltr\">\n                $metadataHTML</div>\n            "
        // escapeReplacement stops '$' or '\' in book text from being read as group references.
        html = metadataPattern.replace(html, Regex.escapeReplacement(metadataReplacement))

        return html
    }

    /**
     * Generate JavaScript code to inject book information HTML into the EPUB document
     * Uses base64 encoding to safely embed HTML content in JavaScript
     *
     * @param context Context for loading assets and drawable resources
     * @param bookInfo The EPUBBookInfo object containing book metadata
     * @param bookType BookType indicating whether book is INTERACTIVE (.xhtml) or TEXT (.epub)
     * @param currentTheme Current theme (LIGHT or DARK) for logo selection
     * @param role User role passed on to the HTML generation
     * @return JavaScript code as a string, or empty string if generation fails
     */
    fun generateBookInfoInjectionScript(
        context: Context,
        bookInfo: EPUBBookInfo,
        bookType: BookType = BookType.TEXT,
        currentTheme: ReaderSettings.Theme = ReaderSettings.Theme.LIGHT,
        role: Role = Role.STUDENT
    ): String {
        val bookInfoHTML = generateBookInfoHTML(context, bookInfo, bookType, currentTheme, role)
        if (bookInfoHTML.isEmpty()) {
            return ""
        }

        // Load CSS directly from assets - it is injected separately as a <style> tag
        val cssContent = loadBookInfoCSS(context)
        
        // Use base64 encoding to safely embed HTML and CSS content in JavaScript
        // This avoids escaping issues with quotes, newlines, and special characters
        val base64HTML = Base64.encodeToString(
            bookInfoHTML.toByteArray(Charsets.UTF_8),
            Base64.NO_WRAP
        )
        
        val base64CSS = Base64.encodeToString(
            cssContent.toByteArray(Charsets.UTF_8),
            Base64.NO_WRAP
        )

        // The base64 alphabet has no quotes or backslashes, and NO_WRAP keeps it on one line, so
        // the values cannot break the string literals. The script copies only element children of
        // the parsed body, so top-level text is dropped. It adds CSS only if no data-book-info-css
        // style exists yet, copies the title, and ignores every error.
        return """
        (function() {
            try {
                var base64HTML = "$base64HTML";
                var base64CSS = "$base64CSS";
                
                // Decode base64 to get actual content (properly handles UTF-8 including Chinese characters)
                function base64Decode(str) {
                    try {
                        var binaryString = atob(str);
                        // Convert binary string to Uint8Array for proper UTF-8 handling
                        var bytes = new Uint8Array(binaryString.length);
                        for (var i = 0; i < binaryString.length; i++) {
                            bytes[i] = binaryString.charCodeAt(i);
                        }
                        // Use TextDecoder for proper UTF-8 decoding (handles multi-byte characters like Chinese)
                        if (typeof TextDecoder !== 'undefined') {
                            return new TextDecoder('utf-8').decode(bytes);
                        } else {
                            // Fallback for older browsers (may not handle all UTF-8 correctly)
                            var utf8String = '';
                            for (var i = 0; i < bytes.length; i++) {
                                utf8String += String.fromCharCode(bytes[i]);
                            }
                            return utf8String;
                        }
                    } catch (e) {
                        return null;
                    }
                }
                
                var htmlString = base64Decode(base64HTML);
                var cssString = base64Decode(base64CSS);
                
                if (!htmlString || htmlString.length === 0) {
                    return;
                }
                
                // Parse the new HTML using DOMParser
                var parser = new DOMParser();
                var doc = parser.parseFromString(htmlString, "text/html");
                
                if (doc.body) {
                    try {
                        // Clear existing body content
                        while (document.body.firstChild) {
                            document.body.removeChild(document.body.firstChild);
                        }
                        
                        // Clone and append children from parsed document
                        var children = doc.body.children;
                        for (var i = 0; i < children.length; i++) {
                            var clonedChild = children[i].cloneNode(true);
                            document.body.appendChild(clonedChild);
                        }
                        
                        // Fallback if body is empty
                        if (document.body.innerHTML.length === 0) {
                            document.body.innerHTML = doc.body.innerHTML;
                        }
                    } catch (e) {
                        // Fallback on error
                        document.body.innerHTML = doc.body.innerHTML;
                    }
                    
                    // Ensure CSS is injected
                    var existingStyle = document.querySelector('style[data-book-info-css]');
                    if (!existingStyle && cssString && cssString.length > 0) {
                        var style = document.createElement('style');
                        style.setAttribute('data-book-info-css', 'true');
                        style.textContent = cssString;
                        document.head.appendChild(style);
                    }
                    
                    // Update title
                    if (doc.title) {
                        document.title = doc.title;
                    }
                }
            } catch (error) {
                // Error injecting book info HTML
            }
        })();
        """.trimIndent()
    }
    
    /**
     * Return the cached book info HTML, or generate it from the book info stored in Realm
     *
     * @param context Context for accessing resources
     * @param bookId Book ID
     * @param cachedHTML Existing cached HTML if available (optional)
     * @param currentTheme Current theme for logo selection
     * @param role User role - defaults to STUDENT
     * @return HTML string with book information section, or null if generation fails
     */
    suspend fun ensureBookInfoHTML(
        context: Context,
        bookId: Int,
        cachedHTML: String? = null,
        currentTheme: ReaderSettings.Theme = ReaderSettings.Theme.LIGHT,
        role: Role = Role.STUDENT
    ): String? {
        // Fast path: If we have cached HTML, return it immediately
        if (cachedHTML != null) {
            // Cached HTML is returned as is, even if theme or role now differ. An empty string
            // also counts as cached.
            return cachedHTML
        }
        
        // No cached HTML - retrieve bookInfo from Realm and generate HTML
        try {
            val bookInfoRealmDao = BookInfoRealmDao()
            val retrievedBookInfo = bookInfoRealmDao.getBookInfo(bookId)
            
            if (retrievedBookInfo != null) {
                // This path always passes BookType.TEXT, so the interactive-book class is never
                // added here.
                return generateBookInfoHTML(context, retrievedBookInfo, BookType.TEXT, currentTheme, role)
            }
        } catch (e: Exception) {
            AppLogger.error(e, "[BookInfoHelper] Error retrieving book info from Realm")
        }
        
        // null means the book info is missing or the lookup threw. A template that fails to load
        // yields "" instead.
        return null
    }
    
    /**
     * Escape HTML to prevent XSS attacks
     */
    private fun escapeHTML(str: String?): String {
        // '&' goes first so the entities added later are not escaped twice. For example, a<b & "c"
        // becomes a&lt;b &amp; &quot;c&quot;.
        if (str.isNullOrEmpty()) return ""
        return str
            .replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\"", "&quot;")
            .replace("'", "&#39;")
    }
    
    /**
     * Escape HTML but preserve <br /> tags
     */
    private fun escapeHTMLPreserveBR(str: String?): String {
        // Every <br>, <br/> and <BR /> is rebuilt as <br />, and all other markup is escaped. The
        // placeholders hold only letters and underscores, so escaping leaves them intact.
        if (str.isNullOrEmpty()) return ""
        // Replace <br /> tags with a placeholder
        var result = str.replace(Regex("(?i)<br\\s*/?>"), "___BR_TAG_PLACEHOLDER___")
        // Also handle <br /> with space
        result = result.replace(Regex("(?i)<br\\s+/>"), "___BR_SELF_CLOSING_TAG_PLACEHOLDER___")
        // Escape HTML special characters
        result = result
            .replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\"", "&quot;")
            .replace("'", "&#39;")
        // Restore <br /> tags
        result = result
            .replace("___BR_SELF_CLOSING_TAG_PLACEHOLDER___", "<br />")
            .replace("___BR_TAG_PLACEHOLDER___", "<br />")
        return result
    }
    
    /**
     * Convert Bitmap to base64 data URI string
     * 
     * @param bitmap The bitmap to convert
     * @return Data URI string (data:image/png;base64,...) or null if conversion fails
     */
    private fun bitmapToBase64(bitmap: Bitmap): String? {
        return try {
            val outputStream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            val imageBytes = outputStream.toByteArray()
            // NO_WRAP keeps the data URI on one line so it fits in an attribute.
            val base64 = Base64.encodeToString(imageBytes, Base64.NO_WRAP)
            "data:image/png;base64,$base64"
        } catch (e: Exception) {
            AppLogger.error(e, "[BookInfoHelper] Failed to convert bitmap to base64")
            null
        }
    }
    
    /**
     * Create a lightweight script to inject book info HTML/CSS into the document body
     * The body and CSS are passed to the script as an escaped JSON string
     *
     * @param bodyContent Body-only HTML content
     * @param styleContent CSS style content
     * @param targetSelector CSS selector for the target container (falls back to document.body)
     * @param includeHeight If true, also return the body height; if false, return just success
     * @return JavaScript code to inject the content
     */
    fun createBookInfoInjectionScript(
        bodyContent: String,
        styleContent: String,
        targetSelector: String,
        includeHeight: Boolean = false
    ): String {
        // Create JSON object and convert to string
        val jsonObject = org.json.JSONObject().apply {
            // JSONObject.toString escapes the values for JSON, and the lines below escape the
            // result again for a double-quoted JS literal. Backslashes go first so those added for
            // quotes are not doubled. For example, body a"b appears in the JSON as a\"b and in the
            // script as a\\\"b, which JSON.parse reads back as a"b.
            put("body", bodyContent)
            put("style", styleContent)
        }
        val jsonString = jsonObject.toString()
        
        // Escape the JSON string for safe injection into JavaScript string literal
        // We need to escape: backslashes, quotes, and newlines
        val escapedJsonString = jsonString
            .replace("\\", "\\\\")  // Backslashes first
            .replace("\"", "\\\"")  // Double quotes
            .replace("\n", "\\n")   // Newlines
            .replace("\r", "\\r")   // Carriage returns
            .replace("`", "\\`")    // Backticks (for template literals)
            .replace("$", "\\$")    // Dollar signs
        
        // Construct the JavaScript injection script using string concatenation
        val heightReturn = if (includeHeight) """
                // Force a reflow to ensure changes are visible
                var height = document.body.offsetHeight;
                
                // Trigger a repaint
                if (window.getComputedStyle) {
                    window.getComputedStyle(document.body).display;
                }
                
                return JSON.stringify({ success: true, bodyLength: document.body.innerHTML.length, height: height });""".trimIndent() else """
                // Force a reflow
                document.body.offsetHeight;
                
                return JSON.stringify({ success: true, bodyLength: document.body.innerHTML.length });""".trimIndent()
        
        val jsBuilder = StringBuilder()
        jsBuilder.append("\n        (function() {\n")
        jsBuilder.append("            try {\n")
        jsBuilder.append("                // Parse the JSON content\n")
        jsBuilder.append("                var jsonString = \"" + escapedJsonString + "\";\n")
        jsBuilder.append("                var contentData = JSON.parse(jsonString);\n")
        jsBuilder.append("                var bodyContent = contentData.body;\n")
        jsBuilder.append("                var styleContent = contentData.style;\n")
        jsBuilder.append("                \n")
        jsBuilder.append("                // Find the target element\n")
        // targetSelector is placed verbatim inside single quotes, so it must not contain a single
        // quote or a backslash. If nothing matches, document.body is the target.
        jsBuilder.append("                var targetElement = document.querySelector('" + targetSelector + "') || document.body;\n")
        jsBuilder.append("                \n")
        jsBuilder.append("                if (!targetElement) {\n")
        jsBuilder.append("                    return JSON.stringify({ success: false, error: 'Target element not found' });\n")
        jsBuilder.append("                }\n")
        jsBuilder.append("                \n")
        jsBuilder.append("                // Parse HTML using DOMParser to ensure valid structure before injecting\n")
        jsBuilder.append("                // This handles invalid XML gracefully by using HTML parser\n")
        jsBuilder.append("                try {\n")
        jsBuilder.append("                    var parser = new DOMParser();\n")
        jsBuilder.append("                    // Wrap in a container div for parsing\n")
        // Wrapping in a div and copying childNodes keeps top-level text nodes as well as elements.
        jsBuilder.append("                    var wrappedContent = '<div>' + bodyContent + '</div>';\n")
        jsBuilder.append("                    var doc = parser.parseFromString(wrappedContent, 'text/html');\n")
        jsBuilder.append("                    \n")
        jsBuilder.append("                    if (doc.body && doc.body.firstElementChild) {\n")
        jsBuilder.append("                        // Clear target and clone nodes from parsed document\n")
        jsBuilder.append("                        targetElement.innerHTML = '';\n")
        jsBuilder.append("                        var container = doc.body.firstElementChild;\n")
        jsBuilder.append("                        var children = container.childNodes;\n")
        jsBuilder.append("                        for (var i = 0; i < children.length; i++) {\n")
        jsBuilder.append("                            targetElement.appendChild(children[i].cloneNode(true));\n")
        jsBuilder.append("                        }\n")
        jsBuilder.append("                    } else {\n")
        jsBuilder.append("                        // Fallback: try direct innerHTML (may fail in XML context)\n")
        jsBuilder.append("                        targetElement.innerHTML = bodyContent;\n")
        jsBuilder.append("                    }\n")
        jsBuilder.append("                } catch (parseError) {\n")
        jsBuilder.append("                    // Fallback: try direct innerHTML assignment\n")
        jsBuilder.append("                    try {\n")
        jsBuilder.append("                        targetElement.innerHTML = bodyContent;\n")
        jsBuilder.append("                    } catch (innerHTMLError) {\n")
        jsBuilder.append("                        // Last resort: set as text content (loses formatting but prevents crash)\n")
        jsBuilder.append("                        targetElement.textContent = bodyContent;\n")
        jsBuilder.append("                        return JSON.stringify({ success: false, error: 'Failed to inject HTML: ' + innerHTMLError.message });\n")
        jsBuilder.append("                    }\n")
        jsBuilder.append("                }\n")
        jsBuilder.append("                \n")
        jsBuilder.append("                // Inject CSS\n")
        jsBuilder.append("                if (styleContent && styleContent.length > 0) {\n")
        jsBuilder.append("                    var existingStyle = document.querySelector('style[data-book-info-css]');\n")
        jsBuilder.append("                    if (existingStyle) {\n")
        // Any earlier book info style is removed so the newest CSS always wins.
        jsBuilder.append("                        existingStyle.remove();\n")
        jsBuilder.append("                    }\n")
        jsBuilder.append("                    var newStyle = document.createElement('style');\n")
        jsBuilder.append("                    newStyle.setAttribute('data-book-info-css', 'true');\n")
        jsBuilder.append("                    newStyle.textContent = styleContent;\n")
        jsBuilder.append("                    // Append at the end of head to ensure it overrides other styles\n")
        jsBuilder.append("                    document.head.appendChild(newStyle);\n")
        jsBuilder.append("                    \n")
        jsBuilder.append("                    // Force reapply styles to download buttons immediately and repeatedly\n")
        jsBuilder.append("                    function applyButtonColors() {\n")
        // Buttons carrying data-answer-link-hidden keep their colour; the others get an inline
        // !important colour.
        jsBuilder.append("                        var buttons = document.querySelectorAll('.download-button:not(.only-teacher)');\n")
        jsBuilder.append("                        buttons.forEach(function(btn) {\n")
        jsBuilder.append("                            if (!btn.hasAttribute('data-answer-link-hidden')) {\n")
        jsBuilder.append("                                btn.style.setProperty('color', '#02a0ba', 'important');\n")
        jsBuilder.append("                                var span = btn.querySelector('span');\n")
        jsBuilder.append("                                if (span) span.style.setProperty('color', '#02a0ba', 'important');\n")
        jsBuilder.append("                            }\n")
        jsBuilder.append("                        });\n")
        jsBuilder.append("                        var teacherButtons = document.querySelectorAll('.download-button.only-teacher');\n")
        jsBuilder.append("                        teacherButtons.forEach(function(btn) {\n")
        jsBuilder.append("                            if (!btn.hasAttribute('data-answer-link-hidden')) {\n")
        jsBuilder.append("                                btn.style.setProperty('color', '#E25752', 'important');\n")
        jsBuilder.append("                                var span = btn.querySelector('span');\n")
        jsBuilder.append("                                if (span) span.style.setProperty('color', '#E25752', 'important');\n")
        jsBuilder.append("                            }\n")
        jsBuilder.append("                        });\n")
        jsBuilder.append("                    }\n")
        jsBuilder.append("                    \n")
        jsBuilder.append("                    // Apply immediately\n")
        jsBuilder.append("                    applyButtonColors();\n")
        jsBuilder.append("                    \n")
        jsBuilder.append("                    // Apply after a short delay to catch any late-loading styles\n")
        // Colours are reapplied at 10, 50 and 100 ms after injection.
        jsBuilder.append("                    setTimeout(applyButtonColors, 10);\n")
        jsBuilder.append("                    setTimeout(applyButtonColors, 50);\n")
        jsBuilder.append("                    setTimeout(applyButtonColors, 100);\n")
        jsBuilder.append("                    \n")
        jsBuilder.append("                    // Use MutationObserver to reapply when DOM changes\n")
        jsBuilder.append("                    if (window.MutationObserver) {\n")
        jsBuilder.append("                        if (window._bookInfoColorObserver) {\n")
        jsBuilder.append("                            window._bookInfoColorObserver.disconnect();\n")
        jsBuilder.append("                        }\n")
        jsBuilder.append("                        var observer = new MutationObserver(function(mutations) {\n")
        jsBuilder.append("                            applyButtonColors();\n")
        jsBuilder.append("                        });\n")
        jsBuilder.append("                        observer.observe(document.body, {\n")
        jsBuilder.append("                            childList: true,\n")
        jsBuilder.append("                            subtree: true,\n")
        jsBuilder.append("                            attributes: true,\n")
        jsBuilder.append("                            attributeFilter: ['style', 'class']\n")
        jsBuilder.append("                        });\n")
        jsBuilder.append("                        window._bookInfoColorObserver = observer;\n")
        jsBuilder.append("                    }\n")
        jsBuilder.append("                }\n")
        jsBuilder.append("                \n")
        jsBuilder.append("                // Setup worksheet download handlers (only once)\n")
        // The window flag attaches the capturing click listener once per page, even when this
        // script runs again.
        jsBuilder.append("                if (!window._worksheetHandlersSetup) {\n")
        jsBuilder.append("                    window._worksheetHandlersSetup = true;\n")
        jsBuilder.append("                    document.body.addEventListener('click', function(e) {\n")
        jsBuilder.append("                        var target = e.target;\n")
        // Walking up from the clicked node means a click on the icon inside the link still counts.
        // The capture flag and preventDefault keep the WebView from following the ../External
        // href. If the AndroidDownloadFile bridge is absent, the click does nothing.
        jsBuilder.append("                        while (target && target !== document.body) {\n")
        jsBuilder.append("                            if (target.classList && target.classList.contains('worksheet-download')) {\n")
        jsBuilder.append("                                e.preventDefault();\n")
        jsBuilder.append("                                e.stopPropagation();\n")
        jsBuilder.append("                                var filePath = target.getAttribute('data-file-path');\n")
        jsBuilder.append("                                if (filePath && window.AndroidDownloadFile && typeof window.AndroidDownloadFile.onDownloadFile === 'function') {\n")
        jsBuilder.append("                                    window.AndroidDownloadFile.onDownloadFile(JSON.stringify({filePath: filePath}));\n")
        jsBuilder.append("                                }\n")
        jsBuilder.append("                                return false;\n")
        jsBuilder.append("                            }\n")
        jsBuilder.append("                            target = target.parentElement;\n")
        jsBuilder.append("                        }\n")
        jsBuilder.append("                    }, true);\n")
        jsBuilder.append("                }\n")
        jsBuilder.append("                \n")
        jsBuilder.append("                ")
        jsBuilder.append(heightReturn)
        jsBuilder.append("\n")
        jsBuilder.append("            } catch (error) {\n")
        jsBuilder.append("                return JSON.stringify({ success: false, error: error.message });\n")
        jsBuilder.append("            }\n")
        jsBuilder.append("        })();\n")
        jsBuilder.append("        ")
        
        return jsBuilder.toString().trimIndent()
    }

    /**
     * Extract body and style content from generated HTML
     * This allows us to inject body content separately and reuse existing CSS
     *
     * @param bookInfoHTML Full HTML generated by generateBookInfoHTML
     * @return Pair of the <body> content and the <style> content, or null if no body content is found
     */
    fun extractBookInfoContent(bookInfoHTML: String): Pair<String, String>? {
        // Extract body content (only content within <body> tags)
        val bodyMatch = Regex("<body[^>]*>([\\s\\S]*)</body>", RegexOption.IGNORE_CASE).find(bookInfoHTML)

        // Extract style content
        val styleMatch = Regex("<style[^>]*>([\\s\\S]*?)</style>", RegexOption.IGNORE_CASE).find(bookInfoHTML)

        // The body match is greedy up to the last </body>. The style match takes only the first
        // style block, which is the inlined CSS when it loaded, and "" otherwise.
        val bodyContent = bodyMatch?.groupValues?.get(1) ?: ""
        val styleContent = styleMatch?.groupValues?.get(1) ?: ""

        // Validate that we have at least body content
        if (bodyContent.isEmpty()) {
            // Without body content there is nothing to inject.
            return null
        }

        return Pair(bodyContent, styleContent)
    }
    
    /**
     * Check if a field has a valid value (not NULL, not empty, not "XX")
     */
    private fun hasValue(value: String?): Boolean {
        // "XX" counts as absent, so an isbn of "XX" omits the row. Escaping leaves "XX" intact, so
        // checks on escaped values behave the same.
        return value != null && value.isNotEmpty() && value != "XX"
    }
    
    /**
     * Get localized label from string resources based on property name
     * Format: elpr_book_info_<property_name> (e.g., elpr_book_info_adapted_by)
     * 
     * @param context Context for accessing string resources
     * @param propertyName The property name (e.g., "adapted_by", "author", "remarks")
     * @return Localized label string, or the resource name if not found
     */
    private fun getLocalizedLabel(context: Context, propertyName: String): String {
        // For example, adapted_by looks up elpr_book_info_adapted_by. If that string resource is
        // missing, the resource name itself is shown as the label.
        val resourceName = "elpr_book_info_${propertyName.lowercase()}"
        val resourceId = context.resources.getIdentifier(resourceName, "string", context.packageName)
        return if (resourceId != 0) {
            context.getString(resourceId)
        } else {
            resourceName
        }
    }
    
    /**
     * Load book_info.css from assets/supportingFiles/bookInfo/
     */
    private fun loadBookInfoCSS(context: Context): String {
        return try {
            val assetManager = context.assets
            // A missing or unreadable asset is logged and gives "".
            val inputStream = assetManager.open("supportingFiles/bookInfo/book_info.css")
            inputStream.use { stream ->
                stream.bufferedReader(Charsets.UTF_8).use { reader ->
                    reader.readText()
                }
            }
        } catch (e: Exception) {
            AppLogger.error(e, "[BookInfoHelper] Failed to load book_info.css from assets")
            ""
        }
    }
    
    /**
     * Load book_info.xhtml template from assets/supportingFiles/bookInfo/
     * The template has <link href="../css/book_info.css" rel="stylesheet" type="text/css" />
     * which will be replaced with inline CSS when generating the HTML
     */
    private fun loadBookInfoTemplate(context: Context): String {
        return try {
            val assetManager = context.assets
            // A failure gives "", which makes generateBookInfoHTML return "".
            val inputStream = assetManager.open("supportingFiles/bookInfo/book_info.xhtml")
            inputStream.use { stream ->
                stream.bufferedReader(Charsets.UTF_8).use { reader ->
                    reader.readText()
                }
            }
        } catch (e: Exception) {
            AppLogger.error(e, "[BookInfoHelper] Failed to load book_info.xhtml from assets")
            ""
        }
    }

    /**
     * Handle the result of the injection script
     * Parses the JSON result and logs a warning when the injection failed
     *
     * @param jsResult The JSON string result from JavaScript execution
     */
    fun handleInjectionResult(jsResult: String?) {
        // A script that returns nothing comes back as the text "null", so there is nothing to
        // parse.
        if (jsResult == null || jsResult == "null") {
            return
        }

        try {
            // Decode quoted JavaScript string
            val cleaned = jsResult.removeSurrounding("\"")
                .replace("\\\"", "\"")
                .replace("\\n", "\n")
                .replace("\\r", "")

            val resultJson = JSONObject(cleaned)
            // A missing success field counts as failure.
            val success = resultJson.optBoolean("success", false)
            val bodyLength = resultJson.optInt("bodyLength", -1)
            val height = resultJson.optInt("height", -1)
            // A missing error gives null, which is logged as "unknown".
            val error = resultJson.optString("error", null)

            if (!success) {
                // Injection failed
                val errorMsg = error ?: "unknown"
                AppLogger.warn("[BookInfoHelper] Injection failed. Error: $errorMsg")
            }
        } catch (e: Exception) {
            AppLogger.error(e, "[BookInfoHelper] Error parsing injection result")
        }
    }
    
    /**
     * Track the last injected logo name to avoid unnecessary updates
     */
    @Volatile
    private var lastLogoName: String? = null

    /**
     * Generate JavaScript code to update the eClass logo based on the current theme
     * This is called when the theme changes to update the logo image
     *
     * @param context Context for loading drawable resources
     * @param isDarkTheme Whether the current theme is dark
     * @param previousLogoName Optional: Pass the last injected logo name to compare (if null, uses internal tracking)
     * @return JavaScript code as a string to update the logo, or empty string if generation fails or logo hasn't changed
     */
    fun updateLogoForTheme(context: Context, isDarkTheme: Boolean, previousLogoName: String? = null): String {
        // Determine logo name based on theme
        val currentLogoName = if (isDarkTheme) {
            "elpr_eclass_logo_white"
        } else {
            "elpr_eclass_logo"
        }

        // Check if logo name changed - only update if different
        // Use provided previousLogoName or fall back to internal tracking
        val comparisonLogoName = previousLogoName ?: this.lastLogoName
        // An update is skipped only when a previous name is known and equal. On the first call,
        // with no name, a script is always generated. generateBookInfoHTML sets lastLogoName
        // when it embeds a logo.
        if (comparisonLogoName != null && comparisonLogoName == currentLogoName) {
            AppLogger.debug("[BookInfoHelper] ⏭️ Logo name unchanged ($currentLogoName), skipping update")
            return ""
        }

        return try {
            // Load logo from drawable resources
            val resourceId = context.resources.getIdentifier(
                currentLogoName,
                "drawable",
                context.packageName
            )

            if (resourceId != 0) {
                val bitmap = BitmapFactory.decodeResource(context.resources, resourceId)
                if (bitmap != null) {
                    val base64Logo = bitmapToBase64(bitmap)
                    if (base64Logo != null && base64Logo.isNotEmpty()) {
                        // Extract just the base64 data (without data:image/png;base64, prefix)
                        val logoData = if (base64Logo.startsWith("data:image/png;base64,")) {
                            // bitmapToBase64 adds the data URI prefix, and the script below adds
                            // it again, so it is stripped here.
                            base64Logo.substring("data:image/png;base64,".length)
                        } else {
                            base64Logo
                        }
                        
                        if (logoData.isEmpty()) {
                            AppLogger.warn("[BookInfoHelper] ⚠️ Base64 data is empty after extraction for logo: $currentLogoName")
                            return ""
                        }
                        
                        // Escape the logo data for JavaScript string
                        val escapedLogoData = logoData
                            .replace("\\", "\\\\")
                            .replace("\"", "\\\"")
                            .replace("'", "\\'")
                            .replace("\n", "\\n")
                            .replace("\r", "")
                            .replace("`", "\\`")
                            .replace("$", "\\$")
                        
                        AppLogger.debug("[BookInfoHelper] ✅ Generated logo update script for: $currentLogoName")
                        // Track the logo name
                        this.lastLogoName = currentLogoName
                        // Return JavaScript to update logo image src
                        """
                        (function() {
                            function updateLogo() {
                                try {
                                    var logoImg = document.querySelector('.eclass-icon');
                                    if (logoImg) {
                                        // Remove display:none style if present (from initial transparent placeholder)
                                        if (logoImg.style.display === 'none') {
                                            logoImg.style.display = '';
                                        }
                                        // Set the new base64 image source
                                        var newSrc = "data:image/png;base64,${escapedLogoData}";
                                        // Force image reload
                                        if (logoImg.src !== newSrc) {
                                            logoImg.src = newSrc;
                                            return true;
                                        } else {
                                            // Same src, force reload by clearing and resetting
                                            var tempSrc = logoImg.src;
                                            logoImg.src = '';
                                            setTimeout(function() {
                                                logoImg.src = tempSrc;
                                            }, 10);
                                        return true;
                                        }
                                    }
                                } catch (error) {
                                    // Error updating logo
                                }
                                return false;
                            }
                            
                            // Try immediately
                            if (updateLogo()) {
                                return;
                            }
                            
                            // If not found, wait for DOM to be ready
                            if (document.readyState === 'loading') {
                                document.addEventListener('DOMContentLoaded', function() {
                                    setTimeout(function() {
                                        if (!updateLogo()) {
                                            // Try multiple times with increasing delays
                                            setTimeout(updateLogo, 200);
                                            setTimeout(updateLogo, 500);
                                        }
                                    }, 100);
                                });
                            } else {
                                // DOM is ready, try again after a short delay
                                setTimeout(function() {
                                    if (!updateLogo()) {
                                        // Try multiple times with increasing delays
                                        setTimeout(updateLogo, 200);
                                        setTimeout(updateLogo, 500);
                                    }
                                }, 100);
                            }
                        })();
                        """.trimIndent()
                    } else {
                        AppLogger.warn("[BookInfoHelper] ⚠️ Base64 conversion returned ${if (base64Logo == null) "null" else "empty string"} for logo update: $currentLogoName")
                        ""
                    }
                } else {
                    AppLogger.warn("[BookInfoHelper] ⚠️ Failed to decode bitmap for logo update: $currentLogoName")
                    ""
                }
            } else {
                AppLogger.warn("[BookInfoHelper] ⚠️ Logo resource not found for update: $currentLogoName (resourceId: 0)")
                ""
            }
        } catch (e: Exception) {
            AppLogger.error(e, "[BookInfoHelper] ❌ Exception while generating logo update script: $currentLogoName")
            ""
        }
    }
}
