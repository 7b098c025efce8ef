package hdi.edi.fileinfo;

/**
 * Kind of a file's content.
 */
public enum FileType {
    EDI, CSV
}
