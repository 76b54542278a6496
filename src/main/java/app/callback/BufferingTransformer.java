/*
 * Turns a loading tracker into a result: type 0 returns the tracker unchanged, and any other type
 * reads the decoder's data buffer and wraps its bytes in a ByteResult. The bytes come either from
 * the buffer's own backing array or from a fresh copy, taken from position 0 up to the limit.
 */
package app.callback;

import app.transform.TransformOptions;

import app.loading.LoadingTracker;

import app.buffer.ByteResult;

import app.slice.ArraySlice;

import app.drawable.BufferSource;
import app.drawable.CloseableHolder;

import app.bytes.ReferenceHolder;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

public final class BufferingTransformer implements ResultTransformer {
    /**
     * Shared instance with type 0, so its transform is a pass-through.
     */
    public static final BufferingTransformer INSTANCE = new BufferingTransformer(0);
    public final int type;

    @Override
    public final LoadingTracker transform(LoadingTracker tracker, TransformOptions options) {
        switch (this.type) {
            case 0:
                return tracker;
            default:
                byte[] array;
                // Casts the tracker's value down through its loader to the decoder data; a value
                // of any other type throws ClassCastException.
                ByteBuffer buffer = ((CloseableHolder) ((BufferSource) tracker.get()).state.loader).decoder.data.asReadOnlyBuffer();
                AtomicReference bufferRef = ReferenceHolder.bufferRef;
                ArraySlice slice;
                if (!buffer.isReadOnly() && buffer.hasArray()) {
                    slice = new ArraySlice(buffer.array(), buffer.arrayOffset(), buffer.limit());
                } else {
                    slice = null;
                }
                // The backing array is reused only when it covers the whole buffer; otherwise the bytes are copied.
                if (slice == null || slice.offset != 0 || slice.limit != ((byte[]) slice.data).length) {
                    ByteBuffer asReadOnlyBuffer = buffer.asReadOnlyBuffer();
                    array = new byte[asReadOnlyBuffer.limit()];
                    // get fills the array from the current position, so rewinding to 0 makes the
                    // copy start at the first byte; a limit of 0 gives an empty array.
                    asReadOnlyBuffer.position(0);
                    asReadOnlyBuffer.get(array);
                } else {
                    array = buffer.array();
                }
                return new ByteResult(array);
        }
    }

    public BufferingTransformer(int type) {
        this.type = type;
    }
}
