/*
 * Wraps one ClassDescriptor in a SimpleDecoder subtype, keeping it in a final public field.
 */
package descriptors;

import declarations.ClassDescriptor;

import app.json.SimpleDecoder;

public final class DescriptorHolder extends SimpleDecoder {
    public final ClassDescriptor descriptor;

    public DescriptorHolder(ClassDescriptor classDescriptor) {
        this.descriptor = classDescriptor;
    }
}
