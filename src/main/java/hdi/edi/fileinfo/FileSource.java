package hdi.edi.fileinfo;

/**
 * The source of a file: its kind and, for files, the URL of its folder or of the file itself.
 */
public record FileSource(FileSourceType type, String url) {

    public static FileSource ofString() {
        return new FileSource(FileSourceType.STRING, null);
    }

    public static FileSource ofInputStream() {
        return new FileSource(FileSourceType.INPUT_STREAM, null);
    }
}
