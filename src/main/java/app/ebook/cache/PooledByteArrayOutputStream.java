/*
 * The constructor used fixes the mode, and each overridden method switches on it. In mode 1 the
 * buffer starts as a pooled array, each write first makes sure there is room by swapping in a
 * larger pooled array, and close returns the buffer to the pool. Mode 0 acts as a plain
 * ByteArrayOutputStream except in toString.
 */
package app.ebook.cache;

import app.request.ByteArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * A {@link java.io.ByteArrayOutputStream} that either recycles its buffers through a
 * {@link ByteArrayPool} (mode 1) or decodes its contents with a charset, dropping a
 * trailing carriage return (mode 0).
 */
public final class PooledByteArrayOutputStream extends ByteArrayOutputStream {
    public final int mode;

    public final Object bufferPool;

    public PooledByteArrayOutputStream(ByteArrayPool pool, int size) {
        super();
        this.mode = 1;
        this.bufferPool = pool;
        // The pool is asked for at least 256 bytes, so a requested size of 10 gets a 256-byte
        // request, while 1000 stays 1000.
        buf = pool.get(Math.max(size, 256));
    }

    public PooledByteArrayOutputStream(BusNearbyController busNearbyController, int size) {
        super(size);
        this.mode = 0;
        this.bufferPool = busNearbyController;
    }

    public void ensureCapacity(int i) {
        // Growth casts bufferPool to ByteArrayPool, so it works only in mode 1; the mode-0 write
        // paths never call it.
        if (count + i <= buf.length) {
            return;
        }

        // The new array is twice the needed size: count 300 plus a 100-byte write asks for 800
        // bytes. The old array goes back to the pool only after its contents are copied.
        byte[] newbuf = ((ByteArrayPool)bufferPool).get((count + i) * 2);
        System.arraycopy(buf, 0, newbuf, 0, count);
        ((ByteArrayPool)bufferPool).put(buf);
        buf = newbuf;
    }

    @Override
    public void close() throws IOException {
        switch (mode) {
            case 1:
                ((ByteArrayPool)bufferPool).put(buf);
                // Once buf is null, a later write fails in ensureCapacity, so the stream must not
                // be written after close.
                buf = null;
                super.close();
                return;
            default:
                super.close();
                return;
        }
    }

    @Override
    public void finalize() throws Throwable {
        switch (mode) {
            case 1:
                ((ByteArrayPool)bufferPool).put(buf);
                return;
            default:
                super.finalize();
                return;
        }
    }

    @Override
    public String toString() {
        switch (mode) {
            case 0:
                int length = count;
                int trim = 0;
                // Only one trailing carriage return is dropped, so the bytes "ab\r" decode as "ab"
                // and "ab\r\n" keep both characters.
                if (length > 0 && buf[count - 1] == '\r') {
                    trim = 1;
                }
                try {
                    // The charset name comes from a Charset object, so the checked encoding
                    // exception is rethrown as an AssertionError.
                    return new String(buf, 0, count - trim, ((BusNearbyController)bufferPool).charset.name());
                } catch (UnsupportedEncodingException e) {
                    throw new AssertionError(e);
                }
            default:
                return super.toString();
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int len) {
        switch (mode) {
            case 1:
                // The lock keeps the capacity check, the buffer swap and the copy together as one
                // step on this stream.
                synchronized (this) {
                    ensureCapacity(len);
                    super.write(buffer, offset, len);
                }
                return;
            default:
                super.write(buffer, offset, len);
                return;
        }
    }

    @Override
    public void write(int oneByte) {
        switch (mode) {
            case 1:
                synchronized (this) {
                    ensureCapacity(1);
                    super.write(oneByte);
                }
                return;
            default:
                super.write(oneByte);
                return;
        }
    }
}
