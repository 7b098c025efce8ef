package hdi.edi.fileinfo;

/**
 * Where a file's content comes from.
 */
public enum FileSourceType {
    FILE, STRING, INPUT_STREAM
}
