package hdi.model;

/**
 * Thrown when parsed content does not fit the requested use, such as claims and payments mixed
 * in one input.
 */
public class IllegalTransactionException extends RuntimeException {
    /**
     * Unchecked. The message carries all the detail, and no cause is attached.
     */
    public IllegalTransactionException(String message) {
        super(message);
    }
}
