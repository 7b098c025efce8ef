package hdi.edi.fileinfo;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a fresh stream on a file's content each time it is called.
 */
@FunctionalInterface
public interface InputStreamOpener {
    InputStream openInputStream() throws IOException;
}
