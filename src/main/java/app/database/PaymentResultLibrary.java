package app.database;

// Members of PaymentResult moved out of it, unchanged, with the interface they implemented:
// androidx.sqlite's SimpleSQLiteQuery (bindTo, getSql) merged into it by the shrinker; no app code
// calls them. This file is not compiled (tools/left-out.txt).
abstract class PaymentResultLibrary implements CursorCallback {
    public String value;

    /**
     * Intentionally empty: this result binds nothing to a statement.
     */
    @Override
    public final void apply(Closeable2 statement) {
    }

    @Override
    public final String getValue() {
        return this.value;
    }
}
