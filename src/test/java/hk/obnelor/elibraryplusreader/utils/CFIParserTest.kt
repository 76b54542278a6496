/*
 * Checks CFIParser's conversion from DOM paths to EPUB CFI strings and back, and the order it
 * gives positions. Spine index 3 becomes step /8, that is (3+1)×2.
 */
package hk.obnelor.elibraryplusreader.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CFIParserTest {
    @Test
    fun parsesAndOrdersPositions() {
        val early = CFIParser.generateCFIFromDomPath(3, "OEBPS/ch1.xhtml", listOf(4, 6, 3), 5)
        assertEquals("epubcfi(/6/8[ch1.xhtml]!/10/8/3:5)", early)
        val parsed = CFIParser.parseCFI(early)!!
        assertEquals(3, parsed.spinePos)
        assertFalse(parsed.range)
        val later = CFIParser.parseCFI("epubcfi(/6/8[ch1.xhtml]!/10/8/3:9)")!!
        val nextChapter = CFIParser.parseCFI("epubcfi(/6/10!/4/1:0)")!!
        // Within one chapter, offset 5 comes before 9; a CFI in spine step /10 comes after /8
        // whatever its later steps are.
        assertEquals(-1, CFIParser.compareCFIs(parsed, later))
        assertEquals(1, CFIParser.compareCFIs(nextChapter, later))
        assertEquals(0, CFIParser.compareCFIs(later, later))
        assertTrue(CFIParser.isCFIBetween(early, "epubcfi(/6/8[ch1.xhtml]!/10/8/3:20)", "epubcfi(/6/8[ch1.xhtml]!/10/8/3:9)"))
        // A range's steps are the same as the point CFIs of its start and end.
        assertEquals("epubcfi(/6/8[ch1.xhtml]!/10,/8/1:0,/10/1:5)", CFIParser.generateRangeCFIFromDomPath(3, "OEBPS/ch1.xhtml", listOf(4, 6, 1), 0, listOf(4, 8, 1), 5))
        // When the start and end share the same parent path, the common part grows to /10/8 and
        // only /1:0 and /1:5 differ.
        assertEquals("epubcfi(/6/8[ch1.xhtml]!/10/8,/1:0,/1:5)", CFIParser.generateRangeCFIFromDomPath(3, "OEBPS/ch1.xhtml", listOf(4, 6, 1), 0, listOf(4, 6, 1), 5))
    }
}
