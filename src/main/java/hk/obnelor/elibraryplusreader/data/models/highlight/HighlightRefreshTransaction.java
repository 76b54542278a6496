/*
 * Realm write-transaction callback that holds a highlight list and a Realm captured at
 * construction. When execute runs, it forwards both, plus the executing Realm, to
 * HighlightRealmDao$refreshFromServer$2.refreshInTransaction.
 */
package hk.obnelor.elibraryplusreader.data.models.highlight;

import io.realm.Realm;

import java.util.List;

public final class HighlightRefreshTransaction implements Realm.Transaction {
    public final Realm realm;
    public final List highlights;

    public HighlightRefreshTransaction(List list, Realm realm) {
        this.realm = realm;
        this.highlights = list;
    }

    @Override // io.realm.Realm.Transaction
    public final void execute(Realm realm) {
        HighlightRealmDao$refreshFromServer$2.refreshInTransaction(this.realm, this.highlights, realm);
    }
}
