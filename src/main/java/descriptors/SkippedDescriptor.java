/*
 * Provides one shared INSTANCE of a SimpleDecoder subtype that adds no fields or methods.
 */
package descriptors;

import app.json.SimpleDecoder;

public final class SkippedDescriptor extends SimpleDecoder {
    public static final SkippedDescriptor INSTANCE = new SkippedDescriptor();
}
