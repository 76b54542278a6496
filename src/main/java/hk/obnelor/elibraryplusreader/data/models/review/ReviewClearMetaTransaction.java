/*
 * Stateless Realm write-transaction callback that passes the Realm supplied to execute on to
 * ReviewRealmDao$clearReviewMeta$2.clearInTransaction.
 */
package hk.obnelor.elibraryplusreader.data.models.review;

import io.realm.Realm;

public final class ReviewClearMetaTransaction implements Realm.Transaction {
    public ReviewClearMetaTransaction() {
    }

    @Override // io.realm.Realm.Transaction
    public final void execute(Realm realm) {
        ReviewRealmDao$clearReviewMeta$2.clearInTransaction(realm);
    }
}
