package app.support;

/** A tagged holder; EKeyManager keeps one of kind 15 (SubList) that nothing reads yet. */
public final class TaggedHolder {
    public final int kind;

    public TaggedHolder(int kind) {
        this.kind = kind;
    }
}
