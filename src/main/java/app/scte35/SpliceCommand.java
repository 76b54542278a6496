/*
 * Base for decoded SCTE-35 commands usable as metadata entries; the default toString names the
 * concrete subclass.
 */
package app.scte35;

import app.metadata.MetadataEntry;

public abstract class SpliceCommand implements MetadataEntry {
    @Override
    public String toString() {
        return "SCTE-35 splice command: type=".concat(this.getClass().getSimpleName());
    }
}
