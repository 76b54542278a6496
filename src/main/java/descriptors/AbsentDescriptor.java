/*
 * Provides one shared INSTANCE of a SimpleDecoder subtype that adds no fields or methods.
 */
package descriptors;

import app.json.SimpleDecoder;

public final class AbsentDescriptor extends SimpleDecoder {
    public static final AbsentDescriptor INSTANCE = new AbsentDescriptor();
}
