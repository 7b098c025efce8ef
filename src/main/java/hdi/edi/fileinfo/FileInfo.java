/*
 * FileInfo describes one input to ingest: a local file, an uploaded stream or reader, an in-memory
 * string, or a source opened on demand. It also carries metadata such as name, url, modification
 * time and file type. Each constructor sets one content source and derives url, fileSource,
 * timestamp and search words from it. getContent, openInputStream and getContentAsString then pick
 * the first source present, each in its own fixed order. A stored reader or stream is handed out
 * as it is, so it can be read only once, while files and openers yield fresh content on each call.
 * Runtime handles are marked transient and JSON-ignored, so only the metadata is persisted or
 * serialized.
 */
package hdi.edi.fileinfo;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;

import hdi.edi.dict.annotations.Prop;
import hdi.edi.stats.IngestStats;
import hdi.job.JobStat;
import hdi.util.SearchWordsUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Objects;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.SneakyThrows;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;
import org.bson.types.ObjectId;
import org.springframework.data.annotation.Transient;

/**
 * Jackson reads the fields directly, skips nulls, and the fluent accessors are named after the
 * field, e.g. name() rather than getName().
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY)
@JsonInclude(Include.NON_NULL)
@Getter
@ToString
@Accessors(fluent = true)
public class FileInfo {

    /**
     * Generated by the file, opener and copy constructors; the stream, reader and string
     * constructors leave it null.
     */
    @JsonIgnore
    @Setter
    private ObjectId id;

    @JsonIgnore
    @Setter
    private FileSource fileSource;

    @Prop(desc = "File name")
    private String name;

    @JsonIgnore
    @Setter
    private String dataSetName;
    /**
     * Tokens of the name from SearchWordsUtils; stays null while the name is null.
     */
    @JsonIgnore
    @ToString.Exclude
    private Set<String> searchWords;

    @Prop(desc = "URL of the file, including the full path")
    private String url;
    @Prop(desc = "Last modified date and time of the file")
    @Setter
    private ZonedDateTime lastModifiedDateTime;

    @Transient
    @JsonIgnore
    @ToString.Exclude
    private Reader reader;

    @Transient
    @JsonIgnore
    @ToString.Exclude
    private InputStream inputStream;

    @Transient
    @JsonIgnore
    private File file;

    /**
     * Used only when decoding a local file; streams and stream openers are always decoded as
     * UTF-8.
     */
    @Transient
    @JsonIgnore
    private Charset charset = UTF_8;

    @Transient
    @JsonIgnore
    @Setter
    @Accessors(fluent = true)
    private boolean isNewFile;

    @Transient
    @JsonIgnore
    @Setter
    @Accessors(fluent = true)
    private JobStat jobStat;

    @Transient
    @JsonIgnore
    @Setter
    @Accessors(fluent = true)
    private IngestStats ingestStat;

    @Transient
    @JsonIgnore
    @Setter
    @Accessors(fluent = true)
    private Throwable exception;

    @Setter
    @Accessors(fluent = true)
    private FileType fileType;

    /**
     * Called anew on every getContent, so content from an opener can be read more than once.
     */
    @Transient
    @JsonIgnore
    private ReaderOpener readerOpener;

    @Transient
    @JsonIgnore
    @ToString.Exclude
    private InputStreamOpener inputStreamOpener;

    /**
     * Set only by the String constructor; it is not JSON-ignored, so its text is serialized when
     * present.
     */
    private String str;

    public FileInfo() {

    }
    /**
     * The url is the source url plus the percent-encoded name, e.g. source file:/data and name "a
     * b.txt" give file:/data/a%20b.txt.
     */
    public FileInfo(FileSource fileSource, String name, ZonedDateTime lastModifiedDateTime, ReaderOpener readerOpener) {
        this.name = name;
        this.fileSource = fileSource;
        this.url = normalizeUrl(fileSource.url(), name);
        this.readerOpener = readerOpener;
        this.lastModifiedDateTime = lastModifiedDateTime;
        this.id = ObjectId.get();
        prepSearchWords();
    }

    /**
     * Unlike the constructor above, the url is stored as given, without encoding or normalizing.
     */
    public FileInfo(FileSource source, String name, String url, ZonedDateTime modified, InputStreamOpener opener) {
        this.fileSource = source;
        this.name = name;
        this.url = url;
        this.lastModifiedDateTime = modified;
        this.inputStreamOpener = opener;
        this.id = ObjectId.get();
        prepSearchWords();
    }


    /**
     * Shallow copy: the reader, stream and search-word set are shared with the original, and str
     * is not copied, so the copy reads string content through the shared reader. Search words are
     * then rebuilt from the name.
     */
    public FileInfo(FileInfo fileInfo) {
        this.id = fileInfo.id;
        this.fileSource = fileInfo.fileSource;
        this.url = fileInfo.url;
        this.name = fileInfo.name;
        this.file = fileInfo.file;
        this.charset = fileInfo.charset;
        this.reader = fileInfo.reader;
        this.lastModifiedDateTime = fileInfo.lastModifiedDateTime;
        this.searchWords = fileInfo.searchWords;
        this.fileType = fileInfo.fileType;
        this.jobStat = fileInfo.jobStat;
        this.dataSetName = fileInfo.dataSetName;
        this.isNewFile = fileInfo.isNewFile;
        this.inputStream = fileInfo.inputStream;
        this.ingestStat = fileInfo.ingestStat;
        this.exception = fileInfo.exception;
        this.readerOpener = fileInfo.readerOpener;
        this.inputStreamOpener = fileInfo.inputStreamOpener;
        prepSearchWords();
    }

    @SneakyThrows
    public FileInfo(File file) {
        this.file = file;
        this.name = file.getName();
        this.url = normalizeUrl(file.toURI().toURL().toString());
        this.id = ObjectId.get();
        this.fileSource = new FileSource(FileSourceType.FILE, url);
        populateFileLastModifiedDate(file);
        prepSearchWords();
    }

    public FileInfo(File file, Charset charset) {
        this(file);
        // Runs after this(file), so a null charset throws only after all other fields are set.
        this.charset = Objects.requireNonNull(charset, "charset");
    }

    public FileInfo(String name, InputStream inputStream) {
        this(null, name, inputStream);
    }

    /**
     * dataSetName is null when called through the two-argument constructor.
     */
    public FileInfo(String dataSetName, String name, InputStream inputStream) {
        this.dataSetName = dataSetName;
        this.inputStream = inputStream;
        populateForNonFiles(name);
    }

    public FileInfo(String name, Reader reader) {
        this.reader = reader;
        populateForNonFiles(name);
    }

    public FileInfo(FileSource fileSource, File file) {
        this(file);
        // Replaces the FILE source built by this(file), so relative paths are computed against the
        // given source.
        this.fileSource = fileSource;
    }

    /**
     * name and url stay null here, so searchWords stays null and pathRelativeToFileSource returns
     * null.
     */
    public FileInfo(String str) {
        this.fileSource = FileSource.ofString();
        if (str == null) {
            str = "";
        }
        this.str = str;
        this.reader = new StringReader(str);
        prepSearchWords();
    }

    @JsonIgnore
    public boolean isString() {
        return this.fileSource != null && this.fileSource.type() == FileSourceType.STRING;
    }

    @JsonIgnore
    @SneakyThrows
    public String getContentAsString() {
        // Checks str, then the stream opener (its reader is closed after reading), then the stored
        // reader (left open). It returns null when there is no source, and otherwise falls back to
        // getContent.
        if (str != null) {
            return str;
        }
        if (inputStreamOpener != null) {
            try (BufferedReader reader = getContent()) {
                return IOUtils.toString(reader);
            }
        }
        if (reader != null) {
            return IOUtils.toString(reader);
        }
        if (file == null && inputStream == null && readerOpener == null) {
            return null;
        }
        try (BufferedReader reader = getContent()) {
            return IOUtils.toString(reader);
        }
    }

    /**
     * Used by the stream and reader constructors, which have no real location: the url is built
     * under /uploads/ and the timestamp is the current time.
     */
    private void populateForNonFiles(String name) {
        this.name = name;
        this.fileSource = FileSource.ofInputStream();
        this.url = createUrlForUploads(name);
        this.lastModifiedDateTime = ZonedDateTime.now(ZoneId.systemDefault());
        prepSearchWords();
    }

    /**
     * E.g. source file:/data and url file:/data/sub/a.txt give sub/a.txt; a url outside the source
     * is returned whole.
     */
    public String pathRelativeToFileSource() {
        if (this.fileSource == null) {
            return this.url;
        }
        String prefixToRemove = this.fileSource.url();
        if (!Strings.CS.endsWith(prefixToRemove, "/")) {
            prefixToRemove = prefixToRemove + "/";
        }
        return Strings.CS.removeStart(this.url, prefixToRemove);
    }

    @SneakyThrows
    private String createUrlForUploads(String name) {
        if (name == null) {
            return null;
        }
        // On a Unix-like system the name x.csv gives file:/uploads/x.csv.
        File file = new File("/uploads/");
        file = new File(file, name);
        return normalizeUrl(file.toURI().toURL().toString());
    }

    /**
     * A null name leaves any existing searchWords untouched.
     */
    private void prepSearchWords() {
        if (name != null) {
            searchWords = SearchWordsUtils.tokenizeFileName(name);
        }
    }

    private void populateFileLastModifiedDate(File file) {
        // File.lastModified returns 0 for a missing file, which becomes the epoch in the system
        // zone.
        this.lastModifiedDateTime = ZonedDateTime.ofInstant(Instant.ofEpochMilli(file.lastModified()), ZoneId.systemDefault());
    }

    @JsonIgnore
    @SneakyThrows
    public BufferedReader getContent() {
        // Priority is file, reader, stream, stream opener, then reader opener. A file is reopened
        // on each call, and the caller must close the result.
        if (file != null) {
            return decodingReader(Files.newInputStream(file.toPath()), charset);
        }
        if (reader != null) {
            return new BufferedReader(reader);
        }
        if (inputStream != null) {
            return decodingReader(inputStream, StandardCharsets.UTF_8);
        }
        if (inputStreamOpener != null) {
            return decodingReader(openInputStream(), StandardCharsets.UTF_8);
        }
        if (readerOpener != null) {
            return new BufferedReader(readerOpener.openReader());
        }
        throw new IllegalStateException("Don't know how to open reader for file info " + this);
    }

    private static BufferedReader decodingReader(InputStream in, Charset charset) {
        // Invalid byte sequences decode to a single space instead of throwing, so bad bytes never
        // stop ingestion.
        CharsetDecoder decoder = charset
                .newDecoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE)
                .replaceWith(" ");
        return new BufferedReader(new InputStreamReader(in, decoder));
    }

    @SneakyThrows
    public InputStream openInputStream() {
        // Only file, stream and stream opener are supported here; reader- or string-backed
        // instances throw. The stored stream is returned itself, not a fresh one.
        if (file != null) {
            return new FileInputStream(file);
        }
        if (inputStream != null) {
            return inputStream;
        }
        if (inputStreamOpener != null) {
            return inputStreamOpener.openInputStream();
        }
        throw new IllegalStateException("Don't know how to open inputstream for this file info " + this);
    }

    /**
     * A name with a slash gets a leading one, e.g. dir/a.txt becomes /dir/a.txt, while a.txt stays
     * as is. Search words are not recomputed.
     */
    public FileInfo name(String name) {
        this.name = name;
        if (Strings.CS.contains(name, "/")) {
            this.name = Strings.CS.prependIfMissing(name, "/");
        }
        return this;
    }

    public FileInfo url(String url) {
        // URLDecoder applies form decoding, so both %20 and + become a space.
        this.url = URLDecoder.decode(url, UTF_8);
        return this;
    }

    /**
     * E.g. file:/data/a.txt gives file:/data. A url without a slash is returned whole; a blank or
     * null result becomes "/".
     */
    public String fileContainer() {
        String filePath = this.url;
        filePath = StringUtils.substringBeforeLast(filePath, "/");
        if (StringUtils.isBlank(filePath)) {
            filePath = "/";
        }
        return filePath;
    }

    @SneakyThrows
    public static String normalizeUrl(String url) {
        // URI parsing fails with URISyntaxException on characters such as raw spaces. normalize
        // drops dot segments, e.g. file:/a/./b/../c gives file:/a/c.
        URI uri = new URI(url);
        return uri.normalize().toString();
    }

    public static String normalizeUrl(String parent, String fileName) {
        // Encoding comes first, so spaces in the name cannot break the URI parse in normalizeUrl.
        fileName = percentEncodeFileName(fileName);
        if (!Strings.CS.endsWith(parent, "/")) {
            parent = parent + "/";
        }
        String url = parent + fileName;
        return normalizeUrl(url);
    }

    @SneakyThrows
    private static String percentEncodeFileName(String fileName) {
        // The name is turned into an absolute file URL to get the platform's percent-encoding;
        // only the part after its last slash is returned.
        File fakeFile = new File(fileName);
        String encodedUrl = fakeFile.toPath().toUri().toURL().toString();
        return FilenameUtils.getName(encodedUrl);
    }

    @JsonIgnore
    public boolean isNewFile() {
        return isNewFile;
    }

    public FileSourceType fileSourceType() {
        if (this.fileSource == null) {
            return null;
        }
        return this.fileSource.type();
    }

    // Copy without source, id and type; null when there is nothing to identify the file by
    public static FileInfo copyForApi(FileInfo fileInfo) {
        // fileSource and id are already JSON-ignored, so clearing fileType is what changes the
        // JSON; the copy still shares the original's reader, stream and stats.
        if (fileInfo == null || (fileInfo.url() == null && fileInfo.name() == null)) {
            return null;
        }
        FileInfo fileInfoCopy = new FileInfo(fileInfo);
        fileInfoCopy
                .fileSource(null)
                .id(null)
                .fileType(null);
        return fileInfoCopy;
    }

}
