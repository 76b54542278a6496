/*
 * Realm write-transaction callback storing a review list and a Realm from its constructor. Its
 * execute passes the stored Realm, the list and the executing Realm to
 * ReviewRealmDao$refreshFromServer$2.refreshInTransaction.
 */
package hk.obnelor.elibraryplusreader.data.models.review;

import io.realm.Realm;

import java.util.List;

public final class ReviewRefreshTransaction implements Realm.Transaction {
    public final Realm realm;
    public final List reviews;

    public ReviewRefreshTransaction(List list, Realm realm) {
        this.realm = realm;
        this.reviews = list;
    }

    @Override // io.realm.Realm.Transaction
    public final void execute(Realm realm) {
        ReviewRealmDao$refreshFromServer$2.refreshInTransaction(this.realm, this.reviews, realm);
    }
}
