package BraviVan;

import java.io.File;

/** Callback for a single File emission. */
public interface FileConsumer extends DialogButtonAction {
    /**
     * Single abstract method, so a lambda or method reference can implement it.
     */
    void accept(File file);
}
