/*
 * Lists four sync states: nothing pending, or a pending add, update or delete.
 */
package hk.obnelor.elibraryplusreader.data.models

enum class PendingSyncStatus {
    NONE,
    ADD,
    UPDATE,
    DELETE
}
