/*
 * Writes a String (kind 0) or a Boolean (any other kind) as a single JSON value through the
 * writer's JsonWriter, calling prepareValue on the writer first. The two shared instances are the
 * value encoders that EncoderRegistry registers for String and Boolean.
 */
package app.encoder;

import android.util.JsonWriter;

import encoding.ValueEncoder;

import java.io.IOException;

public final class PrimitiveEncoder
        implements ValueEncoder {

    /* --- public params or final params --- */

    public static final PrimitiveEncoder stringEncoder = new PrimitiveEncoder(0);
    public static final PrimitiveEncoder booleanEncoder = new PrimitiveEncoder(1);

    public final int kind;

    /* --- constructor of subClass --- */

    public PrimitiveEncoder(int p) {
        kind = p;
    }

    /* --- public methods --- */

    @Override
    public void encode(Object value, DataWriter writer) throws IOException {
        switch (kind) {
            case 0: {
                String s = (String)value;
                writer.prepareValue();
                ((JsonWriter)writer.jsonWriter).value(s);
                break;
            }
            default: {
                // Unboxing throws NullPointerException for a null Boolean. A null String, by
                // contrast, goes to JsonWriter.value, which writes JSON null.
                boolean booleanValue = (Boolean)value;
                writer.prepareValue();
                ((JsonWriter)writer.jsonWriter).value(booleanValue);
                break;
            }
        }
    }

}
