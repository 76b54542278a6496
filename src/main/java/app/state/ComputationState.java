/*
 * Tracks whether a value is uncomputed, computing, or hit recursion.
 */
package app.state;

public enum ComputationState {
    NOT_COMPUTED,
    COMPUTING,
    RECURSION_WAS_DETECTED,
}
