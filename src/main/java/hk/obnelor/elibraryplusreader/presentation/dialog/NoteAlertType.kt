/*
 * Lists three constants, ADD, EDIT_NOTE and EDIT_HIGHLIGHT, for a note alert's kind.
 */
package hk.obnelor.elibraryplusreader.presentation.dialog

enum class NoteAlertType {
  ADD, EDIT_NOTE, EDIT_HIGHLIGHT
}
