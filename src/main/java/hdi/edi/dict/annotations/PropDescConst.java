package hdi.edi.dict.annotations;

/**
 * Marks a root object whose id, object type and transaction id properties carry the shared
 * descriptions of the data dictionary.
 */
public interface PropDescConst {
}
