package BraviVan;

import java.io.File;
import java.util.Comparator;

import app.listeners.CalendarUtils;

// Orders ".." first, then files from newest to oldest
public final class FileModifiedComparator implements Comparator {

    public final String[] names;

    public FileModifiedComparator(String[] names) {
        this.names = names;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        String t1 = (String) o1;
        String t2 = (String) o2;
        if (t1.equals("..")) {
            return -1;
        } else if (t2.equals("..")) {
            return 1;
        }
        // Names are looked up by exact match first, then case-insensitively, in names, whose positions must match
        // FileDialog.fileObjects.
        int i1 = indexOfName(t1);
        File f1 = FileDialog.fileObjects[i1];
        i1 = indexOfName(t2);
        File f2 = FileDialog.fileObjects[i1];
        // Newer modification times sort earlier, and equal times compare as 0.
        if (f1.lastModified() >= f2.lastModified()) {
            return f1.lastModified() > f2.lastModified() ? -1 : 0;
        } else {
            return 1;
        }
    }

    private int indexOfName(String name) {
        for (int i = 0; i < this.names.length; i++) {
            if (name.equals(this.names[i])) {
                return i;
            }
        }
        return CalendarUtils.indexOfIgnoreCase(name, this.names);
    }
}
