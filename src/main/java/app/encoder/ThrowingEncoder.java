/*
 * Fallback encoder that always fails: encode throws EncodingException naming the value's canonical
 * class name. A null value raises NullPointerException from getClass instead.
 */
package app.encoder;

import encoding.EncodingException;
import encoding.ObjectEncoder;

public final class ThrowingEncoder
        implements ObjectEncoder {

    /* --- public params or final params --- */

    public static final ThrowingEncoder instance = new ThrowingEncoder();

    /* --- public methods --- */

    @Override
    public void encode(Object value, DataWriter writer) {
        throw new EncodingException(
                "Couldn't find encoder for type "
                        + value.getClass().getCanonicalName());
    }

}
