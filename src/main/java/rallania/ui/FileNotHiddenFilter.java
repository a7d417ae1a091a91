/*
 * A shared FileFilter that accepts a file only when File.isHidden reports it is not hidden.
 */
package rallania.ui;

import java.io.File;
import java.io.FileFilter;

public final class FileNotHiddenFilter implements FileFilter {
    public static final FileNotHiddenFilter INSTANCE = new FileNotHiddenFilter();

    @Override
    public final boolean accept(File file) {
        return !file.isHidden();
    }
}
