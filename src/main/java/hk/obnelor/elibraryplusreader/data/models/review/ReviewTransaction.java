/*
 * One Realm write-transaction callback serving three review operations. The constructor stores an
 * int selector and an untyped argument. execute casts the argument to the type the selected
 * operation takes and passes it along with the executing Realm.
 */
package hk.obnelor.elibraryplusreader.data.models.review;

import io.realm.Realm;

import java.util.List;

public final class ReviewTransaction implements Realm.Transaction {
    public final int kind;
    public final Object argument;

    public ReviewTransaction(int kind, Object argument) {
        this.kind = kind;
        this.argument = argument;
    }

    @Override // io.realm.Realm.Transaction
    public final void execute(Realm realm) {
        // kind selects which DAO operation runs with the stored argument
        switch (this.kind) {
            case 0:
                ReviewRealmDao$deleteReviewPermanently$2.deleteInTransaction((RealmReview) this.argument, realm);
                return;
            case 1:
                ReviewRealmDao$insertOrUpdateReviewMeta$2.insertOrUpdateInTransaction((ReviewMeta) this.argument, realm);
                return;
            default:
                // Any kind besides 0 and 1 lands here, so its argument must be a List or the cast
                // throws ClassCastException.
                ReviewRealmDao$updateReviewFromServer$2.updateInTransaction((List) this.argument, realm);
                return;
        }
    }
}
