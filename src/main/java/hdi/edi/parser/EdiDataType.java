package hdi.edi.parser;

/**
 * Data type of a schema element: a simple value or a composite of sub-elements.
 */
public enum EdiDataType {
    STRING,
    /**
     * Describes schema elements, whereas DataType describes parsed elements.
     */
    COMPOSITE
}
