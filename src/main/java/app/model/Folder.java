/*
 * Named folder at a path, holding a raw list of files.
 */
package app.model;

import java.util.ArrayList;

public final class Folder {
    public ArrayList files;
    public String name;
    public String path;

    public Folder(String name, String path) {
        this.name = name;
        this.path = path;
        this.files = new ArrayList();
    }

    /**
     * Leaves files null, so a caller must assign a list before adding to it.
     */
    public Folder() {
    }
}
