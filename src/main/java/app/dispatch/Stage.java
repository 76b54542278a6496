package app.dispatch;

/**
 * Base for parts that belong to an {@link Owner} and are initialized once.
 */
public abstract class Stage extends Base {
    /**
     * Whether {@link #initialize()} has run.
     */
    public boolean initialized;

    /**
     * The owner this stage belongs to.
     */
    public final Owner owner;

    /**
     * Constructor.
     *
     * @param owner owner
     */
    public Stage(Owner owner) {
        // A null owner fails here, before any field is set.
        super(owner.context);
        this.owner = owner;
        // Every constructed stage is counted here, while initialize() separately increments
        // initializedStages.
        owner.pendingStages++;
    }

    /**
     * Get state.
     *
     * @return state
     */
    public final State state() {
        // The owner's state is read on every call, so a state set later is seen.
        State state = owner.state;
        Owner.checkNotNull(state);
        return state;
    }

    /**
     * Check initialized.
     */
    public final void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    /**
     * Initialize.
     */
    public final void initialize() {
        if (initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        // If doInitialize throws, neither the count nor the flag changes, so initialize() can be
        // called again.
        doInitialize();
        owner.initializedStages++;
        initialized = true;
    }

    /**
     * Get result.
     *
     * @return result
     */
    public final Result result() {
        return owner.result();
    }

    /**
     * Get adapter.
     *
     * @return adapter
     */
    public final Adapter adapter() {
        Adapter adapter = owner.adapter;
        Owner.checkNotNull(adapter);
        return adapter;
    }

    /**
     * Do initialization.
     *
     * @return result of the initialization, not used by {@link #initialize()}
     */
    public abstract boolean doInitialize();
}
