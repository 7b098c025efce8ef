package hdi.model.status;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.codeent.CodeEntity;
import hdi.edi.edient.EdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.EdiSeg;
import hdi.model.DateTimePeriod;
import hdi.model.ObjectType;
import hdi.model.enumtype.DateType;
import hdi.model.orgperson.OrgOrPerson;
import hdi.util.CollectionUtils;

import java.time.LocalDate;
import java.util.List;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * TRN of 277CA loop 2200D: the acknowledgment of one claim, with its patient (the NM1 of the
 * 2100D loop before it), statuses (STC), references (REF 1K payer claim control number, D9...),
 * service dates (DTP 472) and service lines (2220D).
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@ToString(callSuper = true)
@Accessors(fluent = true)
public class ClaimStatus extends ReceiverProviderClaimStatus {
    @EdiElt(seg = "TRN", pos = 1) private String traceTypeCode;
    /** TRN02: the claim's patient control number (CLM01 of the 837). */
    @EdiElt(seg = "TRN", pos = 2) private String patientControlNumber;
    /**
     * Taken from a DTP 472 in the claim's own 2200D loop. A later such DTP overwrites the earlier
     * dates.
     */
    @EdiElt.Exclude private LocalDate serviceDateFrom;
    @EdiElt.Exclude private LocalDate serviceDateTo;
    @EdiElt.Exclude private List<ServiceLineStatus> lines;

    public ClaimStatus() {
        super(ObjectType.CLAIM_STATUS);
    }

    @Override
    protected String partyLoop() {
        return "2100D";
    }

    @Override
    protected String statusLoop() {
        return "2200D";
    }

    /** The patient's 2100D loop precedes the claim's TRN: its party is the latest one. */
    @Override
    public void populateFromSegInitial(EdiSeg seg, EdiParsingResults results) {
        // The base call sets the transaction. Without parsing results there is no patient lookup.
        super.populateFromSegInitial(seg, results);
        if (results == null) {
            return;
        }
        List<EdiEntity> ents = results.curTranEntities();
        // Walking backwards makes the nearest preceding 2100D entity the patient. The loop stops
        // once party is set.
        for (int i = ents.size() - 1; i >= 0 && party == null; i--) {
            if (ents.get(i) instanceof OrgOrPerson person && person.seg() != null
                    && person.seg().isInLoop(partyLoop())) {
                party = person;
            }
        }
    }

    @Override
    protected void populateFromDescendantSeg(EdiSeg seg, EdiEntity segEnt, EdiParsingResults results) {
        // The base class handles the party, STC, REF and TRN. The line and date checks below add
        // to it.
        super.populateFromDescendantSeg(seg, segEnt, results);
        if (segEnt instanceof ServiceLineStatus line) {
            lines = CollectionUtils.addWithInit(lines, line);
        } else if (segEnt instanceof DateTimePeriod date && date.type() == DateType.SERVICE
                && seg.isInLoop(statusLoop())) {
            serviceDateFrom = date.date();
            serviceDateTo = date.dateTo();
        }
    }

    /** Trims the code entities of the lines for API output. */
    public void prepForApi() {
        // Only the lines' code entities are trimmed. The claim's own statuses and references are
        // left as they are.
        lines().forEach(line -> line.allCodeEntities().forEach(CodeEntity::trimNiceToHave));
    }

    public List<ServiceLineStatus> lines() {
        return CollectionUtils.getOrEmpty(lines);
    }
}
