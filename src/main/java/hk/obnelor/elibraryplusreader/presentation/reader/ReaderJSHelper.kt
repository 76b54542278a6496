/*
 * Builds JavaScript snippets, runs them in a WebView with evaluateJavascript, and turns the
 * JSON-encoded results back into Kotlin values for a caller's lambda. Queries come in pairs. One
 * method builds the script, and some of these post it to the view first. A static handler then
 * decodes the raw text, mostly through unquote. The on-screen tests share visibleWidth, so
 * two-page mode widens all of them at once. The object keeps no state of its own; the scripts read
 * and change the live DOM.
 */
package hk.obnelor.elibraryplusreader.presentation.reader

import android.webkit.WebView
import org.json.JSONArray
import org.json.JSONObject

/**
 * The scripts the reader runs in the navigator's web views, and the handlers of their results.
 * Results come back as JSON text (a JS string result is quoted).
 */
object ReaderJSHelper {

    /** The visible part of the page: the viewport, or two viewports side by side in two-page mode. */
    private fun visibleWidth(isTwoPageMode: Boolean) = if (isTwoPageMode) "window.innerWidth * 2" else "window.innerWidth"

    /**
     * evaluateJavascript returns JSON text, so a JS string arrives quoted and escaped. Wrapping it
     * as a one-element array lets JSONArray decode it, turning "a\"b" into a"b. A null result, the
     * text null, or a parse failure all become the empty string.
     */
    private fun unquote(value: String?): String =
        value?.takeIf { it != "null" }?.let { runCatching { JSONArray("[$it]").getString(0) }.getOrNull() } ?: ""

    @JvmStatic
    fun injectFontSizeOverrideCSS(webView: WebView, ratio: Float) {
        // The style element is found by its id and reused, so repeated calls rewrite one rule
        // instead of stacking more. appendChild moves the element to the end of head, after the
        // book's own styles. The size is ratio / 2 * 100, so ratio 3f gives 150.0%.
        val script = """(function() {
            var s = document.getElementById('elpr-font-size') || document.createElement('style');
            s.id = 'elpr-font-size';
            s.textContent = 'html, body { font-size: ${ratio / 2f * 100}% !important; }';
            document.head.appendChild(s);
        })();"""
        webView.evaluateJavascript(script, ReaderJSValueCallback(2))
    }

    /** Gives the images a light background in the dark theme, so that transparent art stays readable. */
    @JvmStatic
    fun applyLeadInImageBackgroundScript(webView: WebView, isDarkTheme: Boolean) {
        val color = if (isDarkTheme) "#FFFFFF" else ""
        webView.evaluateJavascript(
            "document.querySelectorAll('img').forEach(function(i) { i.style.backgroundColor = '$color'; });",
            ReaderJSValueCallback(5)
        )
    }

    @JvmStatic
    fun ignoreLeadInImageResult(result: String?) {}

    @JvmStatic
    fun ignoreGlossaryResult(result: String?) {}

    /** Marks (or unmarks) the glossary words of the page. */
    fun showGlossary(webView: WebView, show: Boolean) {
        // The decoration is set inline on each .glossary element, so "none" overrides any
        // underline from the book's CSS instead of restoring it.
        webView.evaluateJavascript(
            "document.querySelectorAll('.glossary').forEach(function(e) { e.style.textDecoration = '${if (show) "underline dotted" else "none"}'; });",
            ReaderJSValueCallback(4)
        )
    }

    /** "text", "image" or "" for the last content of the document body. */
    fun detectLastContentType(webView: WebView, callback: (String) -> Unit) {
        // WebView calls belong on its UI thread. Posting defers the work to that thread's queue,
        // so the callback runs only after this returns.
        webView.post(ReaderJSHelperRunnable(webView, callback, 1))
    }

    @JvmStatic
    fun evaluateLastContentType(callback: (String) -> Unit, webView: WebView) {
        // Walks every node in document order and lets the last match win: non-blank text sets
        // 'text' and an IMG sets 'image'. A body ending <p>End</p><img> gives 'image'.
        // Whitespace-only text is skipped, and a body with neither gives ''.
        val script = """(function() {
            var w = document.createTreeWalker(document.body, NodeFilter.SHOW_ALL), n, last = '';
            while ((n = w.nextNode())) {
                if (n.nodeType === 3 && n.textContent.trim()) last = 'text';
                else if (n.nodeName === 'IMG') last = 'image';
            }
            return last;
        })();"""
        webView.evaluateJavascript(script, ReaderJSValueCallback(4, callback))
    }

    @JvmStatic
    fun onLastContentTypeResult(callback: (String) -> Unit, value: String?) = callback(unquote(value))

    fun getHref(webView: WebView, callback: (String) -> Unit) {
        webView.post(ReaderJSHelperRunnable(webView, callback, 0))
    }

    @JvmStatic
    fun evaluateHref(callback: (String) -> Unit, webView: WebView) {
        webView.evaluateJavascript("window.location.href", ReaderJSValueCallback(3, callback))
    }

    @JvmStatic
    fun onHrefResult(callback: (String) -> Unit, value: String?) = callback(unquote(value))

    /** Whether the last five visible characters are the document's last five (the end of the chapter is shown). */
    fun checkLastFiveCharactersMatch(webView: WebView, isTwoPageMode: Boolean, callback: (Boolean, String, String) -> Unit) {
        // Whitespace is stripped on both sides so that line breaks can't make equal endings
        // differ; a chapter ending "the end." gives eend. for each. A text node counts when its
        // box has width and overlaps 0 to visibleWidth. JSON.stringify returns a string, so the
        // result comes back quoted twice.
        val script = """(function() {
            var text = document.body.innerText.replace(/\s+/g, ''), visible = '';
            var w = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT), n;
            while ((n = w.nextNode())) {
                var r = document.createRange(); r.selectNodeContents(n);
                var b = r.getBoundingClientRect();
                if (b.width > 0 && b.left < ${visibleWidth(isTwoPageMode)} && b.right > 0) visible += n.textContent.replace(/\s+/g, '');
            }
            return JSON.stringify({ visible: visible.slice(-5), html: text.slice(-5) });
        })();"""
        webView.post(ReaderJSRunnable(webView, script, callback, 1))
    }

    @JvmStatic
    fun evaluateLastFiveCharactersMatch(webView: WebView, script: String, callback: (Boolean, String, String) -> Unit) {
        webView.evaluateJavascript(script, ReaderJSStringCallback(callback, 0))
    }

    @JvmStatic
    fun onLastFiveCharactersResult(callback: (Boolean, String, String) -> Unit, value: String?) = onMatchResult(callback, value)

    /** Whether the last visible image is the document's last image. */
    fun checkLastImageMatch(webView: WebView, isTwoPageMode: Boolean, callback: (Boolean, String, String) -> Unit) {
        // The forEach leaves visible as the src of the last on-screen image in document order.
        // With no images both values are '', and onMatchResult reports no match.
        val script = """(function() {
            var imgs = Array.prototype.slice.call(document.images), visible = '';
            imgs.forEach(function(i) { var b = i.getBoundingClientRect(); if (b.width > 0 && b.left < ${visibleWidth(isTwoPageMode)} && b.right > 0) visible = i.src; });
            return JSON.stringify({ visible: visible, html: imgs.length ? imgs[imgs.length - 1].src : '' });
        })();"""
        webView.post(ReaderJSRunnable(webView, script, callback, 0))
    }

    @JvmStatic
    fun evaluateLastImageMatch(webView: WebView, script: String, callback: (Boolean, String, String) -> Unit) {
        webView.evaluateJavascript(script, ReaderJSStringCallback(callback, 1))
    }

    @JvmStatic
    fun onLastImageMatchResult(callback: (Boolean, String, String) -> Unit, value: String?) = onMatchResult(callback, value)

    private fun onMatchResult(callback: (Boolean, String, String) -> Unit, value: String?) {
        val json = runCatching { JSONObject(unquote(value)) }.getOrNull()
        val visible = json?.optString("visible").orEmpty()
        val html = json?.optString("html").orEmpty()
        // A match needs equal, non-empty values: eend. and eend. give true. Two empty strings give
        // false, whether they come from nothing on screen or from an unparsable result. Both
        // values are passed on either way.
        callback(visible.isNotEmpty() && visible == html, visible, html)
    }

    /** Whether the web view shows any content inside the screen (Readium keeps the pages beside it loaded too). */
    fun checkWebViewContent(webView: WebView, callback: (Boolean) -> Unit) {
        val script = """(function() {
            var b = document.body;
            return !!b && b.innerText.trim().length + document.images.length > 0;
        })();"""
        // The DOM test can't tell whether the view is on screen, so it is joined with isShown.
        // isShown is false when the view or any ancestor is not visible.
        webView.evaluateJavascript(script, ReaderJSValueCallback(1) { visible: Boolean -> callback(visible && webView.isShown) })
    }

    @JvmStatic
    fun onWebViewContentChecked(callback: (Boolean) -> Unit, value: String?) = callback(value == "true")

    /** The DOM paths and offsets of the first and last visible words, from which the page's CFIs are made. */
    fun getVisibleWordPaths(webView: WebView, isTwoPageMode: Boolean, callback: (VisibleWordsResult?) -> Unit) {
        // path lists the child index at each level below html, counting every sibling node, so the
        // first child of body's third child, with body second under html, gives [1, 2, 0]. Words
        // are /\S+/ runs, and charOffset is their index in the text node. Unlike the other
        // scripts, a word must start at or right of the left edge, so a word cut off on the left
        // is not taken. first keeps the earliest match and last the latest.
        val script = """(function() {
            function path(n) { var p = []; while (n && n !== document.documentElement) { var i = 0, s = n; while ((s = s.previousSibling)) i++; p.unshift(i); n = n.parentNode; } return p; }
            var w = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT), n, first = null, last = null;
            while ((n = w.nextNode())) {
                var re = /\S+/g, m;
                while ((m = re.exec(n.textContent))) {
                    var r = document.createRange(); r.setStart(n, m.index); r.setEnd(n, m.index + m[0].length);
                    var b = r.getBoundingClientRect();
                    if (b.width > 0 && b.left >= 0 && b.left < ${visibleWidth(isTwoPageMode)}) {
                        var word = { domPath: path(n), charOffset: m.index, wordLength: m[0].length, fullText: m[0] };
                        if (!first) first = word; last = word;
                    }
                }
            }
            return JSON.stringify({ first: first, last: last });
        })();"""
        webView.evaluateJavascript(script, ReaderJSValueCallback(0, callback))
    }

    @JvmStatic
    fun onVisibleWordPathsResult(callback: (VisibleWordsResult?) -> Unit, value: String?) {
        fun word(wordJson: JSONObject?) = wordJson?.let {
            val domPath = it.getJSONArray("domPath")
            VisibleWordInfo((0 until domPath.length()).map { i -> domPath.getInt(i) }, it.getInt("charOffset"), it.getInt("wordLength"), it.getString("fullText"))
        }
        val json = runCatching { JSONObject(unquote(value)) }.getOrNull()
        // With no on-screen word the JSON holds nulls, which optJSONObject turns into null, so the
        // callback gets a VisibleWordsResult with both words null. Only an unparsable result gives
        // null itself.
        callback(json?.let { VisibleWordsResult(word(it.optJSONObject("first")), word(it.optJSONObject("last"))) })
    }

    /** The visible text, image names and audio sources of the page. */
    fun getVisibleText(webView: WebView, isTwoPageMode: Boolean, callback: (String?) -> Unit) =
        evaluateVisible(webView, isTwoPageMode, "t.join(' ')", callback, 1)

    fun getVisibleImageNames(webView: WebView, isTwoPageMode: Boolean, callback: (String?) -> Unit) =
        evaluateVisible(webView, isTwoPageMode, "JSON.stringify(i)", callback, 2)

    fun getAudioSrcs(webView: WebView, isTwoPageMode: Boolean, callback: (String?) -> Unit) =
        evaluateVisible(webView, isTwoPageMode, "JSON.stringify(a)", callback, 0)

    /**
     * One script gathers all three lists, and result picks which one is returned. Image names are
     * the part of src after its last slash. Audio sources come from every audio element and its
     * source children that have a src, without the on-screen test.
     */
    private fun evaluateVisible(webView: WebView, isTwoPageMode: Boolean, result: String, callback: (String?) -> Unit, kind: Int) {
        val script = """(function() {
            var t = [], i = [], a = [], width = ${visibleWidth(isTwoPageMode)};
            function shown(e) { var b = e.getBoundingClientRect(); return b.width > 0 && b.left < width && b.right > 0; }
            var w = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT), n;
            while ((n = w.nextNode())) { var r = document.createRange(); r.selectNodeContents(n); if (n.textContent.trim() && shown(r)) t.push(n.textContent.trim()); }
            document.querySelectorAll('img').forEach(function(e) { if (shown(e)) i.push(e.src.split('/').pop()); });
            document.querySelectorAll('audio, audio source').forEach(function(e) { if (e.src) a.push(e.src); });
            return $result;
        })();"""
        webView.evaluateJavascript(script, ReaderJsResultCallback(isTwoPageMode, callback, kind))
    }

    /**
     * Empty becomes null, so a page with no on-screen text gives null. The image and audio results
     * are JSON arrays, so an empty one arrives as the text [] instead.
     */
    @JvmStatic
    fun onVisibleTextResult(isTwoPageMode: Boolean, callback: (String?) -> Unit, value: String?) = callback(unquote(value).ifEmpty { null })

    @JvmStatic
    fun onVisibleImageNamesResult(isTwoPageMode: Boolean, callback: (String?) -> Unit, value: String?) = callback(unquote(value).ifEmpty { null })

    @JvmStatic
    fun onAudioSrcsResult(isTwoPageMode: Boolean, callback: (String?) -> Unit, value: String?) = callback(unquote(value).ifEmpty { null })

    /** Outlines the blocks of the page, to see how the navigator lays it out. */
    fun showDebugOverlays(webView: WebView, show: Boolean, callback: (Boolean) -> Unit = {}) {
        // Outlines take no layout space, so showing them doesn't reflow the pages, and the empty
        // value removes them. show is written into the script as a literal that the script
        // returns.
        webView.evaluateJavascript(
            "(function() { document.querySelectorAll('body *').forEach(function(e) { e.style.outline = '${if (show) "1px dashed red" else ""}'; }); return $show; })();",
            ReaderJSValueCallback(2, callback)
        )
    }

    @JvmStatic
    fun onDebugOverlaysToggled(callback: (Boolean) -> Unit, value: String?) = callback(value == "true")

    /** In two-page mode, draws the line between the two pages of an image book. */
    fun injectMiddleLine(webView: WebView, show: Boolean, callback: (Boolean) -> Unit = {}) {
        // Only images at even indices in document order (0, 2, …) get the border, so with four
        // images the first and third do. With show false, the border is cleared on all of them.
        webView.evaluateJavascript(
            "(function() { document.querySelectorAll('img').forEach(function(e, k) { e.style.borderRight = ($show && k % 2 === 0) ? '1px solid #CCCCCC' : ''; }); return $show; })();",
            ReaderJSValueCallback(5, callback)
        )
    }

    @JvmStatic
    fun onMiddleLineImageBorderApplied(callback: (Boolean) -> Unit, value: String?) = callback(value == "true")
}
