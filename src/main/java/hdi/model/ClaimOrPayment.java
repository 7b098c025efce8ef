package hdi.model;

/**
 * Marks the business objects (claims and payments) that master the transaction they come from.
 */
public interface ClaimOrPayment extends RootObj {
}
