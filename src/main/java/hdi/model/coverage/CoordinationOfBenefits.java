/*
 * Maps one COB segment into an object: COB01 to COB04 fill the annotated fields, and child
 * entities are sorted in by populateFromChildSeg. Parties and references pile up in lists in
 * arrival order. Only the two coordination-of-benefits date types become beginDate and endDate.
 * The hand-written list getters replace Lombok's fluent getters of the same name, so callers read
 * the lists through CollectionUtils.getOrEmpty instead of the raw fields.
 */
package hdi.model.coverage;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.edient.EdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiSeg;
import hdi.model.DateTimePeriod;
import hdi.model.Reference;
import hdi.model.enumtype.DateType;
import hdi.model.orgperson.OrgOrPerson;
import hdi.util.CollectionUtils;

import java.time.LocalDate;
import java.util.List;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * COB (834 loop 2320): other insurance of the member, with its references, DTP 344/345 dates and
 * the parties of its 2330 loops.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@ToString
@Accessors(fluent = true)
public class CoordinationOfBenefits extends BaseEdiEntity {
    /** P primary, S secondary, T tertiary, U unknown. */
    @EdiElt(seg = "COB", pos = 1) private String payerResponsibilityCode;
    @EdiElt(seg = "COB", pos = 2) private String policyNumber;
    /** 1 coordination of benefits, 5 unknown, 6 no coordination of benefits. */
    @EdiElt(seg = "COB", pos = 3) private String coordinationOfBenefitsCode;
    @EdiElt(seg = "COB", pos = 4) private List<String> serviceTypeCodes;
    @EdiElt.Exclude private LocalDate beginDate;
    @EdiElt.Exclude private LocalDate endDate;
    @EdiElt.Exclude private List<Reference> references;
    @EdiElt.Exclude private List<OrgOrPerson> parties;

    @Override
    protected void populateFromChildSeg(EdiSeg seg, EdiEntity segEnt) {
        // The instanceof chain decides where a child entity goes, and an entity matching none of
        // the branches is dropped. Parties and references each go into their own list.
        if (segEnt instanceof OrgOrPerson party) {
            parties = CollectionUtils.addWithInit(parties, party);
        } else if (segEnt instanceof Reference ref) {
            references = CollectionUtils.addWithInit(references, ref);
        } else if (segEnt instanceof DateTimePeriod date && date.type() == DateType.COB_FROM) {
            beginDate = date.date();
        } else if (segEnt instanceof DateTimePeriod date && date.type() == DateType.COB_TO) {
            endDate = date.date();
        }
    }

    /**
     * Written by hand, so Lombok generates no getter of this name. Callers get the result of
     * getOrEmpty rather than the field itself.
     */
    public List<String> serviceTypeCodes() {
        return CollectionUtils.getOrEmpty(serviceTypeCodes);
    }

    public List<Reference> references() {
        return CollectionUtils.getOrEmpty(references);
    }

    public List<OrgOrPerson> parties() {
        return CollectionUtils.getOrEmpty(parties);
    }
}
