/*
 * Realm write-transaction callback that keeps a note list and a Realm given at construction. Its
 * execute hands both, followed by the Realm running the transaction, to
 * NoteRealmDao$refreshFromServer$2.refreshInTransaction.
 */
package hk.obnelor.elibraryplusreader.data.models.note;

import io.realm.Realm;

import java.util.List;

public final class NoteRefreshTransaction implements Realm.Transaction {
    public final Realm realm;
    public final List notes;

    public NoteRefreshTransaction(List list, Realm realm) {
        this.realm = realm;
        this.notes = list;
    }

    @Override // io.realm.Realm.Transaction
    public final void execute(Realm realm) {
        NoteRealmDao$refreshFromServer$2.refreshInTransaction(this.realm, this.notes, realm);
    }
}
