/*
 * Keeps two class-keyed maps, one of ObjectEncoders and one of simple value encoders. Each
 * insertion made through this class removes the same class from the other map, so a class
 * registered here sits in only one of them. The constructor preloads String, Boolean and Date as
 * value encoders. registerEncoder moves a class into the object map and returns this for chaining,
 * and the throwing fallback encoder is kept alongside both maps.
 */
package app.encoder;

import encoding.ObjectEncoder;

import java.util.Date;
import java.util.HashMap;

public final class EncoderRegistry {

    /* --- public params or final params --- */

    public static final DateEncoder dateEncoder = new DateEncoder();

    public final HashMap encoders = new HashMap();
    public final HashMap simpleEncoders = new HashMap();
    public final ThrowingEncoder fallbackEncoder = ThrowingEncoder.instance;
    public boolean ignoreNullValues = false;

    /* --- constructor of subClass --- */

    public EncoderRegistry() {
        simpleEncoders.put(String.class, PrimitiveEncoder.stringEncoder);
        encoders.remove(String.class);
        simpleEncoders.put(Boolean.class, PrimitiveEncoder.booleanEncoder);
        encoders.remove(Boolean.class);
        simpleEncoders.put(Date.class, EncoderRegistry.dateEncoder);
        encoders.remove(Date.class);
    }

    /* --- public methods --- */

    public EncoderRegistry registerEncoder(
            Class clazz, ObjectEncoder encoder) {
        encoders.put(clazz, encoder);
        simpleEncoders.remove(clazz);
        return EncoderRegistry.this;
    }

}
