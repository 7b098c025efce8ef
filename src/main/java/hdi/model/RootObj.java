package hdi.model;

import hdi.edi.EdiTransaction;
import hdi.edi.edient.EdiEntity;
import hdi.edi.validation.ValidationIssue;

import java.util.List;

/**
 * A top-level business object of a parse: claim, payment, provider adjustment, member coverage,
 * status, review or validation issue.
 */
public interface RootObj extends EdiEntity {

    ObjectType objectType();

    void setTransaction(EdiTransaction ediTransaction);

    void setTransactionId(String transactionId);

    /**
     * Returns null, not an empty list, for objects without validation issues, so callers must
     * check for null.
     */
    default List<ValidationIssue> validationIssues() {
        return null;
    }
}
