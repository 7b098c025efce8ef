/*
 * Checks FileInfo built from a file, a string, a stream, a reader and a reader opener. The tests
 * cover charset decoding, source type, URL building with percent-encoding, search words, name
 * normalization and the API copy.
 */
package hdi.edi.fileinfo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileInfoTest {

    @Test
    void fileAndCharset(@TempDir Path dir) throws Exception {
        File file = dir.resolve("claims-2024_v1.edi").toFile();
        // The é is written as one Latin-1 byte, which is not valid UTF-8.
        Files.write(file.toPath(), "ISA*é".getBytes(StandardCharsets.ISO_8859_1));
        FileInfo info = new FileInfo(file, StandardCharsets.ISO_8859_1);
        assertEquals("ISA*é", info.getContentAsString());
        assertEquals(FileSourceType.FILE, info.fileSourceType());
        assertTrue(info.url().startsWith("file:/") && info.url().endsWith("/claims-2024_v1.edi"));
        // The words are the name split at "-", "_" and "." plus the whole file name.
        assertEquals(Set.of("claims", "2024", "v1", "edi", "claims-2024_v1.edi"), info.searchWords());
        // read as UTF-8 the Latin-1 byte is malformed and becomes a space
        assertEquals("ISA* ", new FileInfo(file).getContentAsString());
        // A null charset is rejected with NullPointerException.
        assertThrows(NullPointerException.class, () -> new FileInfo(file, null));
    }

    @Test
    void stringStreamReaderAndOpener() throws Exception {
        // A null string gives empty content and still counts as a string source.
        FileInfo str = new FileInfo((String) null);
        assertTrue(str.isString());
        assertEquals("", str.getContentAsString());

        FileInfo stream = new FileInfo("up load.edi", new ByteArrayInputStream("ST*835".getBytes()));
        // An uploaded stream gets a URL under file:/uploads with the space encoded as %20.
        assertEquals("file:/uploads/up%20load.edi", stream.url());
        assertEquals(FileSourceType.INPUT_STREAM, stream.fileSourceType());
        assertEquals("ST*835", stream.getContentAsString());

        FileInfo reader = new FileInfo("r.edi", new StringReader("ST*837"));
        assertEquals("ST*837", reader.getContentAsString());
        // A reader-backed FileInfo has no byte stream to open, so opening one throws
        // IllegalStateException.
        assertThrows(IllegalStateException.class, reader::openInputStream);

        FileInfo opened = new FileInfo(new FileSource(FileSourceType.FILE, "file:/data"), "a b.edi", null,
                () -> new StringReader("ST*834"));
        // The URL is the source base joined to the encoded name, and the relative path is the
        // encoded name alone.
        assertEquals("file:/data/a%20b.edi", opened.url());
        assertEquals("a%20b.edi", opened.pathRelativeToFileSource());
        assertEquals("ST*834", opened.getContentAsString());
    }

    @Test
    void urlsNamesAndCopyForApi() {
        // The "." and ".." segments are resolved.
        assertEquals("file:/a/c.edi", FileInfo.normalizeUrl("file:/a/./b/../c.edi"));
        FileInfo info = new FileInfo("x.edi", new StringReader("")).name("in/x.edi");
        // The stored name gains a leading slash, and the container stays the uploads base.
        assertEquals("/in/x.edi", info.name());
        assertEquals("file:/uploads", info.fileContainer());

        // An empty FileInfo copies to null.
        assertNull(FileInfo.copyForApi(new FileInfo()));
        FileInfo copy = FileInfo.copyForApi(info);
        // The copy drops the file source and id but keeps the URL.
        assertNull(copy.fileSource());
        assertNull(copy.id());
        assertEquals(info.url(), copy.url());
    }
}
