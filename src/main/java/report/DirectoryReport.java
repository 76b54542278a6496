/*
 * Report for a directory: type 2, identified by the directory's name, with its listed entries as
 * its files; getAttributes, getFile and getName return null.
 */
package report;

import java.io.File;
import java.util.Map;
import java.util.Objects;

public final class DirectoryReport implements Report {
    public final File file;

    public DirectoryReport(File file) {
        this.file = file;
    }

    @Override
    public Map getAttributes() {
        return null;
    }

    @Override
    public File getFile() {
        return null;
    }

    @Override
    public File[] getFiles() {
        // listFiles returns null when the path is not a readable directory.
        return file.listFiles();
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getIdentifier() {
        return file.getName();
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void remove() {
        final File file = this.file;
        final File[] filesArray = file.listFiles();
        if (filesArray != null) {
            // Deletion goes one level deep; File.delete returns false for a non-empty
            // subdirectory, and no result is checked.
            for (File f:filesArray) {
                f.getPath();
                f.delete();
            }
        }

        Objects.toString(file);
        file.delete();
    }
}
