package hk.obnelor.elibraryplusreader.utils

/**
 * Represents a component in a CFI (Canonical Fragment Identifier) string,
 * which can be the spine item (base), the path, a start point (start), or an end point (end).
 */
data class CFIComponent(
    val steps: List<CFIStep>,
    val terminal: CFITerminal = CFITerminal()
)
