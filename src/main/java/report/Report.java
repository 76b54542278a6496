/*
 * Contract shared by single-file and directory reports: accessors, a numeric type and remove.
 */
package report;

import java.io.File;
import java.util.Map;

public interface Report {
    Map getAttributes();
    File getFile();
    File[] getFiles();
    String getName();
    String getIdentifier();
    int getType();

    void remove();
}
