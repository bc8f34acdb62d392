// Stand-in for the gallery picker's picked image: the file it was copied to.
package ua;

import java.io.File;

public class i_2 {
    private final File file;

    public i_2(File file) {
        this.file = file;
    }

    public File a() {
        return file;
    }
}
