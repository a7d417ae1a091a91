package rallania.ui;

import java.io.File;
import java.io.FileFilter;

public final class FileVisibilityFilter implements FileFilter {
    public static final FileVisibilityFilter INSTANCE = new FileVisibilityFilter();

    @Override
    public final boolean accept(File file) {
        return !file.isHidden();
    }
}
