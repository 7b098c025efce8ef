package hdi.edi.validation;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import hdi.edi.EdiTransaction;
import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.EdiSeg;
import hdi.model.ObjectType;
import hdi.model.RootObj;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * A segment that breaks its schema: a required element is missing or a code is not one of the
 * element's codes. The codes are the 999's IK3 and IK4 error codes.
 */
@Getter
@Accessors(fluent = true)
@ToString
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ValidationIssue implements RootObj {
    /** IK403: the required element is missing. */
    public static final String MISSING_REQUIRED_ELEMENT = "1";
    /** IK403: the code is not one of the element's codes. */
    public static final String INVALID_CODE_VALUE = "7";
    /** IK304: a segment has data element errors. */
    public static final String SEGMENT_HAS_ELEMENT_ERRORS = "8";

    /**
     * Always VALIDATION. It is written to JSON through field visibility.
     */
    private final ObjectType objectType = ObjectType.VALIDATION;
    private final String segmentId;
    private final int segmentPosition;
    private final String loop;
    private final int elementPosition;
    /**
     * Null when the issue is not about a component, and then left out of the JSON.
     */
    private final Integer componentPosition;
    private final String designator;
    private final String elementName;
    private final String errorCode;
    private final String badValue;
    private final String message;
    /**
     * Kept out of the JSON. It is the only field set after construction, through setTransactionId.
     */
    @JsonIgnore
    private String transactionId;

    public ValidationIssue(EdiSeg seg, int elementPosition, Integer componentPosition, String designator,
                           String elementName, String errorCode, String badValue, String message) {
        this.segmentId = seg.id();
        // Segment data is read once here; the issue keeps no reference to the segment.
        this.segmentPosition = seg.posInTran();
        this.loop = seg.loop();
        this.elementPosition = elementPosition;
        this.componentPosition = componentPosition;
        this.designator = designator;
        this.elementName = elementName;
        this.errorCode = errorCode;
        this.badValue = badValue;
        this.message = message;
    }

    /**
     * Left empty because every field except transactionId is final and is set by the constructor.
     */
    @Override
    public void populateFromSegInitial(EdiSeg seg, EdiParsingResults results) {
    }

    /**
     * Only the transaction id is kept (see setTransactionId); the transaction itself is not.
     */
    @Override
    public void setTransaction(EdiTransaction ediTransaction) {
    }

    @Override
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
