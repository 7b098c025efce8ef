/*
 * Holds one X12 transaction set as an entity that is filled while parsing. populateFromSegInitial
 * runs on the ST segment: it keeps the segment, maps the ST-tagged fields and captures the
 * parser's current interchange and group. populateFromSeg then receives later segments, maps BHT,
 * BPR, the header TRN and SE through the shared mapper, and picks up parties from loops 1000A and
 * 1000B. Because each @EdiElt names its segment, one mapper call per segment sets only that
 * segment's fields. Validation issues accumulate in a list that every instance, including a copy,
 * starts empty.
 */
package hdi.edi;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.fileinfo.FileInfo;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.EdiSeg;
import hdi.edi.parser.SegmentType;
import hdi.edi.parser.TransactionType;
import hdi.edi.validation.ValidationIssue;
import hdi.model.ObjectType;
import hdi.model.control.FunctionalGroup;
import hdi.model.control.InterchangeControl;
import hdi.model.orgperson.OrgOrPerson;
import hdi.model.payment.PaymentMethodType;
import hdi.model.payment.TransactionHandlingType;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.apache.commons.lang3.StringUtils;
import org.bson.types.ObjectId;

/**
 * The ST entity: a transaction with its control numbers, envelopes, header dates, 835 payment
 * data and the sender and receiver parties of its 1000A and 1000B loops.
 */
@Getter
@Setter
@Accessors(fluent = true)
@ToString(onlyExplicitlyIncluded = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EdiTransaction extends BaseEdiEntity {
    /**
     * Each new instance gets a random ObjectId in hex form, and the copy constructor overwrites it
     * with the source's id, so a copy keeps the same id.
     */
    @EdiElt.Exclude
    private String id = ObjectId.get().toHexString();
    @EdiElt.Exclude
    private final ObjectType objectType = ObjectType.TRANSACTION;
    @EdiElt.Exclude
    @ToString.Include
    private TransactionType transactionType;
    @EdiElt(seg = "ST", pos = 1)
    @ToString.Include
    private String transactionSetId;
    @EdiElt(seg = "ST", pos = 2)
    @ToString.Include
    private String controlNumber;
    @EdiElt(seg = "ST", pos = 3)
    private String implementationConvention;
    /**
     * SE01 is mapped only when the SE segment reaches populateFromSeg, so it stays null until the
     * trailer has been parsed.
     */
    @EdiElt(seg = "SE", pos = 1)
    private Integer segmentCount;
    /**
     * Taken from the parser's current envelope when ST is seen and left out of JSON output; gen999
     * reads it to build the acknowledgment envelope.
     */
    @JsonIgnore
    @EdiElt.Exclude
    private InterchangeControl interchange;
    @JsonIgnore
    @EdiElt.Exclude
    private FunctionalGroup group;
    @EdiElt(seg = "BHT", pos = 2)
    private String purposeCode;
    @EdiElt(seg = "BHT", pos = 3)
    private String referenceIdentification;
    @EdiElt(seg = "BHT", pos = 4)
    private LocalDate creationDate;
    /**
     * Excluded from mapping and set from BHT05 by toTime instead, because the mapper's convert has
     * no LocalTime case.
     */
    @EdiElt.Exclude
    private LocalTime creationTime;
    @EdiElt(seg = "BPR", pos = 1)
    private TransactionHandlingType transactionHandling;
    @EdiElt(seg = "BPR", pos = 2)
    private BigDecimal totalPaymentAmount;
    @EdiElt(seg = "BPR", pos = 4)
    private PaymentMethodType paymentMethod;
    @EdiElt(seg = "BPR", pos = 16)
    private LocalDate paymentDate;
    @EdiElt(seg = "TRN", pos = 2)
    private String checkOrEftTraceNumber;
    @EdiElt(seg = "TRN", pos = 3)
    private String payerIdentifier;
    @EdiElt.Exclude
    private OrgOrPerson sender;
    @EdiElt.Exclude
    private OrgOrPerson receiver;
    @EdiElt.Exclude
    private FileInfo fileInfo;
    /**
     * Left out of JSON and filled through addValidationIssue; an empty list makes gen999 accept
     * the transaction.
     */
    @JsonIgnore
    @EdiElt.Exclude
    private List<ValidationIssue> validationIssues = new ArrayList<>();

    public EdiTransaction() {
    }

    /** Shallow copy; the validation issues list is not shared. */
    public EdiTransaction(EdiTransaction other) {
        // seg and loop are the base class's protected fields. validationIssues is not assigned
        // here, so the copy keeps its own empty list, and objectType is final and keeps its
        // initial value.
        this.seg = other.seg;
        this.loop = other.loop;
        this.id = other.id;
        this.transactionType = other.transactionType;
        this.transactionSetId = other.transactionSetId;
        this.controlNumber = other.controlNumber;
        this.implementationConvention = other.implementationConvention;
        this.segmentCount = other.segmentCount;
        this.interchange = other.interchange;
        this.group = other.group;
        this.purposeCode = other.purposeCode;
        this.referenceIdentification = other.referenceIdentification;
        this.creationDate = other.creationDate;
        this.creationTime = other.creationTime;
        this.transactionHandling = other.transactionHandling;
        this.totalPaymentAmount = other.totalPaymentAmount;
        this.paymentMethod = other.paymentMethod;
        this.paymentDate = other.paymentDate;
        this.checkOrEftTraceNumber = other.checkOrEftTraceNumber;
        this.payerIdentifier = other.payerIdentifier;
        this.sender = other.sender;
        this.receiver = other.receiver;
        this.fileInfo = other.fileInfo;
    }

    @Override
    public void populateFromSegInitial(EdiSeg seg, EdiParsingResults results) {
        // The base call stores the ST segment and maps the ST-tagged fields. When results is null,
        // interchange and group stay null.
        super.populateFromSegInitial(seg, results);
        if (results != null) {
            interchange = results.curInterchange();
            group = results.curGroup();
        }
    }

    /**
     * Takes the header segments (BHT, BPR, the header TRN, SE) and the 1000A and 1000B parties.
     */
    @Override
    public void populateFromSeg(EdiSeg seg, EdiParsingResults results) {
        // A TRN that sits inside a loop is left to other entities; only the header TRN, which has
        // no loop, fills the trace number and payer identifier.
        if (seg.isInType(SegmentType.BHT, SegmentType.BPR, SegmentType.SE)
                || (seg.isInType(SegmentType.TRN) && seg.loop() == null)) {
            EDI_MAPPER.populate(this, seg);
            if (seg.isInType(SegmentType.BHT)) {
                // BHT04 has already been mapped as the date by the call above; BHT05 supplies the
                // time, so "1430" becomes 14:30.
                creationTime = toTime(seg.eltStringValByPosition(5));
            }
        } else if (seg.entity() instanceof OrgOrPerson party && seg.isInLoop("1000A")) {
            sender = party;
        } else if (seg.entity() instanceof OrgOrPerson party && seg.isInLoop("1000B")) {
            receiver = party;
        }
    }

    private static LocalTime toTime(String hhmm) {
        // StringUtils.length counts null as 0, so a null value or one shorter than four characters
        // gives no time. Longer values are cut to four characters, so "143025" is read as 14:30.
        if (StringUtils.length(hhmm) < 4) {
            return null;
        }
        return LocalTime.parse(hhmm.substring(0, 4), DateTimeFormatter.ofPattern("HHmm"));
    }

    @JsonIgnore
    public LocalDateTime getCreationDateTime() {
        // Without a creation date there is no date-time at all. A date with no BHT05 time is
        // combined with midnight.
        if (creationDate == null) {
            return null;
        }
        return LocalDateTime.of(creationDate, creationTime != null ? creationTime : LocalTime.MIDNIGHT);
    }

    public void addValidationIssue(ValidationIssue issue) {
        validationIssues.add(issue);
    }
}
