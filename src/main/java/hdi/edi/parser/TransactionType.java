/*
 * Ties each transaction kind the parser turns into business objects to its ST01 transaction set
 * id, the classpath resource of its JSON schema and the schema name used for it.
 */
package hdi.edi.parser;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.Accessors;

/**
 * Kinds of transactions the parser turns into business objects, with the ST01 code and the
 * schema resource of each.
 */
@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public enum TransactionType {
    /**
     * The three 837 kinds share ST01 "837" and one schema file, so only schemaName tells them
     * apart.
     */
    PROF("837", "/hdi/edi/schema/837.json", "Transaction837P", true),
    INST("837", "/hdi/edi/schema/837.json", "Transaction837I", true),
    DENTAL("837", "/hdi/edi/schema/837.json", "Transaction837D", true),
    PAYMENT("835", "/hdi/edi/schema/835.json", "Transaction835", true),
    MEMBER_COVERAGE("834", "/hdi/edi/schema/834.json", "Transaction834", true),
    CLAIM_ACK("277", "/hdi/edi/schema/277.json", "Transaction277", true),
    HEALTHCARE_REVIEW_REQUEST_RESPONSE("278", "/hdi/edi/schema/278.json", "Transaction278Request", true);

    private final String tranSetId;
    private final String schemaResource;
    private final String schemaName;
    private final boolean isObjectModel;

    /**
     * Written out so the accessor keeps the name isObjectModel(). Every constant here sets it to
     * true.
     */
    public boolean isObjectModel() {
        return isObjectModel;
    }
}
