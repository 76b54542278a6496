/*
 * Builds EPUB CFI strings from a spine index and DOM child-index paths, parses such strings back
 * into components, and orders them. Each generator builds a base component (a fixed step 2, then
 * the spine index with an optional id assertion) and a path component, plus start and end
 * components for ranges, and passes them to generateCFI, which renders each one through
 * segmentString and joinSteps. Parsing runs the other way: parseCFI splits at "!" and ",",
 * parseComponent splits off the ":" offset, and parseStep turns even numbers into element steps
 * and odd numbers into text steps. compareCFIs and isCFIBetween work on the parsed form. The
 * object keeps no state.
 */
package hk.obnelor.elibraryplusreader.utils

object CFIParser {

    /**
     * Renders "epubcfi(base!path[,start][,end])". Start and end are appended independently, so
     * passing only end gives a single comma segment, which parseCFI reads back as a start with no
     * end.
     */
    fun generateCFI(
        base: CFIComponent,
        path: CFIComponent,
        start: CFIComponent? = null,
        end: CFIComponent? = null
    ): String {
        return buildString {
            append("epubcfi(")
            append(segmentString(base))
            append("!")
            append(segmentString(path))
            if (start != null) {
                append(",")
                append(segmentString(start))
            }
            if (end != null) {
                append(",")
                append(segmentString(end))
            }
            append(")")
        }
    }

    fun generateCFIFromDomPath(
        spineIndex: Int,
        spineId: String? = null,
        domPath: List<Int>,
        characterOffset: Int,
        isTextNode: Boolean = true,
    ): String {
        // Keeps the text after the last slash, or the whole id if there is no slash. A null
        // spineId gives no assertion, so "OEBPS/ch1.xhtml" becomes "ch1.xhtml".
        val baseRef = spineId?.substringAfterLast('/', spineId)
        // Element 2 is written as 6 and spine index s as (s+1)*2, so spineIndex 3 with id
        // "ch1.xhtml" renders "/6/8[ch1.xhtml]".
        val baseComp = CFIComponent(
            steps = listOf(
                CFIStep("element", 2),
                CFIStep("element", spineIndex, baseRef)
            )
        )
        // Example: domPath [4, 6, 3] maps to element 4, element 3 and text 1, written "/10/8/3".
        // Raw 0 values after the first step stay 0.
        val absolutePath = domPath.mapIndexed { index, rawStep ->
            var stepValue = rawStep
            val isLastNode = index == domPath.size - 1
            if (index == 0) {
                // The first step is kept as-is
            } else {
                // Raw values above 1 are halved
                if (stepValue > 1) {
                    stepValue /= 2
                } else if (stepValue == 1) {
                    // First child element is mapped to index 0
                    stepValue = 0
                }
            }
            if (isLastNode && isTextNode) CFIStep("text", stepValue) else CFIStep("element", stepValue)
        }
        // An empty domPath renders a path of only "/" followed by the offset, such as "/:5".
        val pathComp = CFIComponent(steps = absolutePath, terminal = CFITerminal(characterOffset))
        return generateCFI(baseComp, pathComp)
    }

    fun generateCFIWithoutDomPath(
        spineIndex: Int,
        spineId: String? = null
    ): String {
        val baseRef = spineId?.substringAfterLast('/', spineId)
        val baseComp = CFIComponent(
            steps = listOf(
                CFIStep("element", 2),
                CFIStep("element", spineIndex, baseRef)
            )
        )
        // Renders "/4/1:0", the first text node of the first element at offset 0.
        val defaultPath = CFIComponent(
            steps = listOf(CFIStep("element", 1), CFIStep("text", 0)),
            terminal = CFITerminal(0)
        )
        return generateCFI(baseComp, defaultPath)
    }

    fun generateRangeCFIFromDomPath(
        spineIndex: Int,
        spineId: String? = null,
        startDomPath: List<Int>,
        startOffset: Int,
        endDomPath: List<Int>,
        endOffset: Int,
        startIsTextNode: Boolean = true,
        endIsTextNode: Boolean = true,
    ): String {
        val baseRef = spineId?.substringAfterLast('/', spineId)
        val baseComp = CFIComponent(
            steps = listOf(
                CFIStep("element", 2),
                CFIStep("element", spineIndex, baseRef)
            )
        )

        // Find common sub-path of startDomPath and endDomPath to avoid duplicate steps
        val commonSteps = startDomPath.zip(endDomPath).takeWhile { it.first == it.second }
        // zip stops at the shorter list, so for start [4,6,3] and end [4,6,5] the count is 2, and
        // it can equal the full length of the shorter path.
        val commonCount = commonSteps.size

        val commonSharedPath = startDomPath.take(commonCount)
        val startDiffSteps = startDomPath.drop(commonCount)
        val endDiffSteps = endDomPath.drop(commonCount)

        // When the whole start path is shared, its last step is moved out of the prefix
        // and becomes the single text step of both the start and the end point.
        val (pathForPrefix, sharedLastStep) = if (commonCount > 0 && commonCount == startDomPath.size) {
            // commonCount is above 0 here, so the prefix is never empty and lastOrNull never gives
            // null.
            Pair(commonSharedPath.dropLast(1), commonSharedPath.lastOrNull() ?: 0)
        } else {
            Pair(commonSharedPath, 0)
        }
        // Steps after the prefix follow the point CFI mapping at their position in the full path:
        // the first is kept as-is, 1 becomes 0 and others are halved.
        fun pointStep(rawStep: Int, position: Int) = when {
            position == 0 -> rawStep
            rawStep > 1 -> rawStep / 2
            rawStep == 1 -> 0
            else -> rawStep
        }
        // The position is offset by commonCount so that each step is mapped as it would be in
        // generateCFIFromDomPath for the full path.
        fun diffSteps(rawSteps: List<Int>, lastIsText: Boolean) = rawSteps.mapIndexed { index, rawStep ->
            val stepValue = pointStep(rawStep, index + commonCount)
            if (index == rawSteps.size - 1 && lastIsText) CFIStep("text", stepValue) else CFIStep("element", stepValue)
        }
        // Position commonCount-1 is where the moved step sits in the full path, so a one-step
        // shared path keeps its raw value. When nothing was moved, sharedLastStep is 0 and this
        // value is not used.
        val sharedLastValue = pointStep(sharedLastStep, commonCount - 1)

        // The prefix holds only element steps and no offset. When the paths differ at their first
        // step it is empty and renders as "/".
        val pathComp = CFIComponent(
            steps = pathForPrefix.mapIndexed { index, rawStep ->
                var stepValue = rawStep
                if (index == 0) {
                    // The first step is kept as-is
                } else {
                    if (stepValue > 1) {
                        stepValue /= 2
                    } else if (stepValue == 1) {
                        stepValue = 0
                    }
                }
                CFIStep("element", stepValue)
            }
        )

        // Remap start steps (diff steps)
        val startSteps = if (pathForPrefix.size < commonSharedPath.size) {
            // For example, raw 6 becomes text 3, written as "7".
            listOf(CFIStep("text", sharedLastValue))
        } else {
            diffSteps(startDiffSteps, startIsTextNode)
        }
        val startComp = CFIComponent(steps = startSteps, terminal = CFITerminal(startOffset))

        // Remap end steps (diff steps)
        val endDiffMapped = diffSteps(endDiffSteps, endIsTextNode)
        val endSteps = if (pathForPrefix.size < commonSharedPath.size) {
            // The moved step is text only when the end path equals the start path. Example: start
            // [4,6] and end [4,6,2,3] give prefix "/10", start "/7" and end "/8/4/3".
            listOf(CFIStep(if (endDiffSteps.isEmpty()) "text" else "element", sharedLastValue)) + endDiffMapped
        } else {
            endDiffMapped
        }
        val endComp = CFIComponent(steps = endSteps, terminal = CFITerminal(endOffset))

        return generateCFI(baseComp, pathComp, startComp, endComp)
    }

    /**
     * Element index i is written as 2(i+1) and text index i as 2i+1, so element 0 is "2" and text
     * 0 is "1". Other types are written raw.
     */
    private fun joinSteps(steps: List<CFIStep>): String {
        return steps.joinToString("/") { step ->
            val indexStr = when (step.type) {
                "element" -> ((step.index + 1) * 2).toString()
                "text" -> (step.index * 2 + 1).toString()
                else -> step.index.toString()
            }
            if (step.id != null) {
                "$indexStr[${step.id}]"
            } else {
                indexStr
            }
        }
    }

    private fun parseComponent(componentStr: String?): CFIComponent {
        // Null or empty input gives no steps and a terminal with no offset or assertion.
        if (componentStr.isNullOrEmpty()) return CFIComponent(emptyList())
        
        val parts = componentStr.split(":")
        val pathPart = parts[0]
        
        val terminal = if (parts.size > 1) {
            // A non-numeric offset becomes null, text after a second colon is dropped, and parsing
            // never sets the terminal assertion.
            CFITerminal(parts[1].toIntOrNull())
        } else {
            CFITerminal()
        }

        // Steps that are not numeric are dropped by mapNotNull and not reported.
        val steps = pathPart.split("/")
            .filter { it.isNotEmpty() }
            .mapNotNull { parseStep(it) }

        return CFIComponent(steps, terminal)
    }

    /**
     * Reverses joinSteps: "8[ch1]" becomes element 3 with id "ch1", and "3" becomes text 1.
     */
    private fun parseStep(stepStr: String): CFIStep? {
        // If there is a "[" but no "]", the assertion is an empty string, not null.
        val assertion = if (stepStr.contains('[')) stepStr.substringAfter('[', "").substringBefore(']', "") else null
        
        val indexStr = stepStr.substringBefore('[', stepStr)
        return indexStr.toIntOrNull()?.let { rawIndex ->
            val (type, index) = if (rawIndex % 2 == 0) {
                Pair("element", (rawIndex / 2) - 1)
            } else {
                Pair("text", (rawIndex - 1) / 2)
            }
            CFIStep(type, index, assertion)
        }
    }

    /**
     * Always starts with "/", then adds ":offset" and "[assertion]" only when each one is set.
     */
    private fun segmentString(component: CFIComponent): String {
        return buildString {
            append("/")
            append(joinSteps(component.steps))
            component.terminal.offset?.let {
                append(":$it")
            }
            component.terminal.assertion?.let {
                append("[$it]")
            }
        }
    }

    /**
     * Returns -1, 0 or 1. It compares spine position, then step numbers in order, then length, so
     * a path that is a prefix of another sorts first, and last the offset, with a null offset
     * counted as 0. The end component is never used.
     */
    fun compareCFIs(cfi1: ParsedCFI, cfi2: ParsedCFI): Int {
        // 1. Compare spine indices
        if (cfi1.spinePos != cfi2.spinePos) {
            return if (cfi1.spinePos < cfi2.spinePos) -1 else 1
        }
        
        // 2. Compare steps
        val steps1 = if (cfi1.range) cfi1.path.steps + (cfi1.start?.steps ?: emptyList()) else cfi1.path.steps
        val steps2 = if (cfi2.range) cfi2.path.steps + (cfi2.start?.steps ?: emptyList()) else cfi2.path.steps
        
        val term1 = if (cfi1.range) cfi1.start?.terminal ?: cfi1.path.terminal else cfi1.path.terminal
        val term2 = if (cfi2.range) cfi2.start?.terminal ?: cfi2.path.terminal else cfi2.path.terminal

        val minSize = Math.min(steps1.size, steps2.size)
        for (i in 0 until minSize) {
            // Steps are compared by their CFI number, so type counts but id does not.
            if (stepOrder(steps1[i]) != stepOrder(steps2[i])) {
                return if (stepOrder(steps1[i]) < stepOrder(steps2[i])) -1 else 1
            }
        }
        
        if (steps1.size != steps2.size) {
            return if (steps1.size < steps2.size) -1 else 1
        }

        // 3. Compare offsets
        val off1 = term1.offset ?: 0
        // Example: "/4/1:5" against "/4/1:9" with equal steps returns -1.
        val off2 = term2.offset ?: 0
        if (off1 != off2) {
            return if (off1 < off2) -1 else 1
        }
        return 0
    }

    /**
     * Uses the same numbering as joinSteps, so an element step sorts after the text step before
     * it.
     */
    private fun stepOrder(step: CFIStep): Int = when (step.type) {
        "element" -> (step.index + 1) * 2
        "text" -> step.index * 2 + 1
        else -> step.index
    }

    /**
     * Takes the first bracket pair in the whole string, which in the generated CFIs is the spine
     * id assertion in the base.
     */
    fun getFilenameFromCFI(cfi: String): String? {
        val start = cfi.indexOf('[')
        val end = cfi.indexOf(']')
        return if (start != -1 && end != -1 && start < end) {
            cfi.substring(start + 1, end)
        } else null
    }

    fun isCFIBetween(boundaryCFI1: String, boundaryCFI2: String, targetCFI: String): Boolean {
        // A target matching boundaryCFI1 as a string counts as inside and one matching
        // boundaryCFI2 counts as outside, whichever boundary comes first.
        if (targetCFI == boundaryCFI1) return true
        if (targetCFI == boundaryCFI2) return false
        
        val assertion1 = getFilenameFromCFI(boundaryCFI1)
        val assertion2 = getFilenameFromCFI(boundaryCFI2)
        // Only the boundaries' first assertions are compared. Boundaries that differ, or where
        // only one has an assertion, give false, and the target's assertion is not checked.
        if (assertion1 != assertion2) return false
        
        val parsed1 = parseCFI(boundaryCFI1)
        val parsed2 = parseCFI(boundaryCFI2)
        val parsedTarget = parseCFI(targetCFI)
        if (parsed1 == null || parsed2 == null || parsedTarget == null) return false
        
        val compareResult = compareCFIs(parsed1, parsed2)
        // Boundaries at the same position enclose nothing.
        if (compareResult == 0) return false
        
        val (start, end) = if (compareResult < 0) Pair(parsed1, parsed2) else Pair(parsed2, parsed1)
        
        val toStart = compareCFIs(start, parsedTarget)
        val toEnd = compareCFIs(parsedTarget, end)
        
        // Both sides are strict, so a target that is equal in order to a boundary but not equal as
        // a string is outside.
        return toStart < 0 && toEnd < 0
    }

    fun parseCFI(cfiStr: String): ParsedCFI? {
        if (!cfiStr.startsWith("epubcfi(") || !cfiStr.endsWith(")")) return null
        
        // Without a "!", the whole content is read as the base and the path has no steps.
        val content = cfiStr.substringAfter("epubcfi(").substringBeforeLast(")")
        val spinePart = content.substringBefore("!", content)
        val base = parseComponent(spinePart)
        // The second base step holds the spine index, so "/6/8[ch1]" gives 3. A base with fewer
        // than two steps gives -1.
        val spinePos = if (base.steps.size > 1) base.steps[1].index else -1
        
        val pathPart = content.substringAfter("!", "")
        val parts = pathPart.split(",")
        
        val path = parseComponent(parts.getOrNull(0))
        val start: CFIComponent? = if (parts.size > 1) parseComponent(parts[1]) else null
        val end: CFIComponent? = if (parts.size > 2) parseComponent(parts[2]) else null
        
        return ParsedCFI(spinePos, start != null && end != null, base, path, start, end)
    }
}
