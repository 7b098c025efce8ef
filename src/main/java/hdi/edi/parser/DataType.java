package hdi.edi.parser;

/**
 * Kind of value an element holds: a plain string or a composite (a set of sub-elements).
 */
public enum DataType {
    STR,
    /**
     * The element's value lives in its eltSet, and stringVal reads the first sub-element.
     */
    ELT_SET
}
