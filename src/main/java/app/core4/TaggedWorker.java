package app.core4;

/**
 * One class in several roles, picked by kind; each part adds the roles its screens use. Kind 29
 * is the handle the login screens give each LoginRequest.
 */
public final class TaggedWorker {
    public final int kind;

    public TaggedWorker(int kind) {
        this.kind = kind;
    }
}
