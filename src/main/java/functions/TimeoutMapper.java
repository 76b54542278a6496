package functions;

import io.reactivex.functions.Function;

/** BleConnector's timeout check: each second's tick becomes the seconds left (0 ends the check). */
public final class TimeoutMapper implements Function<Long, Long> {
    public final int kind;
    public long timeoutSeconds;

    public TimeoutMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Long apply(Long tick) {
        return timeoutSeconds - tick;
    }
}
