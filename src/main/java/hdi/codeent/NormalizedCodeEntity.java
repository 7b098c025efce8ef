package hdi.codeent;

/**
 * A claim's code entity kept as a record of its own, one per code of the claim.
 */
public class NormalizedCodeEntity extends CodeEntity {
}
