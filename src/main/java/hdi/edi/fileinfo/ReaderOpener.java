package hdi.edi.fileinfo;

import java.io.IOException;
import java.io.Reader;

/**
 * Opens a fresh reader on a file's content each time it is called.
 */
@FunctionalInterface
public interface ReaderOpener {
    Reader openReader() throws IOException;
}
