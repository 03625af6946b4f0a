package BraviVan;

import java.io.File;
import java.io.FilenameFilter;

/**
 * File-name filter accepting readable entries, restricted to directories in folder-selection mode.
 */
public final class ReadableFileFilter implements FilenameFilter {
        
    /**
     * Tests if a specified file should be listed, by checking in order:
     * (1) That the file can be read, (2) that it is a directory (if
     * {@link FileDialog#selectFoldersMode}).
     */
    @Override
    public final boolean accept(File dir, String name) {
        File f = new File(dir, name);
        
        // Unreadable entries are dropped in every mode, before the directory check.
        if (!f.canRead()) {
            return false;
        }

 		// The static flag is read on each call, so toggling it affects the next listing.
 		if (FileDialog.selectFoldersMode) {
            return f.isDirectory();
        }

        return true;
    }
}
