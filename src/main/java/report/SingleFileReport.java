/*
 * Report for one file: type 1, a one-element files array, and attributes copied at construction
 * and handed out read-only.
 */
package report;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class SingleFileReport implements Report {
    public final File file;
    public final HashMap attributes;

    public final File[] filesArray;

    public SingleFileReport(File file, Map attributes) {
        this.file = file;
        filesArray = new File[] {file};
        // Copied so later changes to the caller's map do not show; a null map throws
        // NullPointerException.
        this.attributes = new HashMap(attributes);
    }

    @Override
    public Map getAttributes() {
        return Collections.unmodifiableMap(attributes);
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public File[] getFiles() {
        return filesArray;
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public String getIdentifier() {
        String filename = file.getName();
        // Cuts at the last dot: "log.2.txt" gives "log.2", a name with no dot is returned whole,
        // and ".hidden" gives "".
        int dot = filename.lastIndexOf('.');
        return dot < 0 ? filename : filename.substring(0, dot);
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void remove() {
        final File dr = file;
        dr.getPath();
        // The result of delete is ignored, so a failed delete goes unreported.
        dr.delete();
    }
}
