package app.common;

/** The eHomework presenter's reply helper; the presenter keeps it beside its request builders. */
public final class DispatchHelper {
    public final int kind;

    public DispatchHelper(int kind) {
        this.kind = kind;
    }
}
