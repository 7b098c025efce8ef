package hdi.edi.dict;

/**
 * Variants of a code entity that use some of its properties only.
 */
public enum VariantType {
    CODE_AMOUNT,
    CODE_DATE,
    INST_DIAGNOSIS
}
