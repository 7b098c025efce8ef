/*
 * Constant strings that the schema loader and the loop, segment and reference builders look up in
 * OpenEDI JSON, plus the shared definitions file name.
 */
package hdi.edi.openedi;

/**
 * Keys and separators of the OpenEDI schema JSON.
 */
public interface OpenEdiNames {
    String PREFIX_SUFFIX_STRSEP = "_";
    String DEFINITIONS = "definitions";
    String SHARED_FILE = "common.json";
    String LOOP_ID = "x-openedi-loop-id";
    String SEGMENT_ID = "x-openedi-segment-id";
    String COMPOSITE_ID = "x-openedi-composite-id";
    String ELEMENT_ID = "x-openedi-element-id";
    String REF = "$ref";
    String ITEMS = "items";
    String ENUM = "enum";
}
