/*
 * Built from an SVD segment by @EdiElt positions, with SVD04 left unmapped. The entity is then fed
 * the child segments of its loop instance: each CAS adds its adjustments to one flat list, and a
 * DTP of type CLAIM_PAID sets the adjudication date. Other children are ignored.
 */
package hdi.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.codeent.CodeEntity;
import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.edient.EdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiSeg;
import hdi.model.enumtype.DateType;
import hdi.model.payment.Adjustment;
import hdi.model.payment.GroupedAdjustments;
import hdi.util.CollectionUtils;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * SVD (837 loop 2430): how another payer adjudicated the line, with its CAS adjustments and its
 * adjudication date (DTP 573).
 */
@Getter
@ToString
@Accessors(fluent = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class LineAdjudication extends BaseEdiEntity {
    @EdiElt(pos = 1) private String payerIdentifier;
    @EdiElt(pos = 2) private BigDecimal paidAmount;
    @EdiElt(pos = 3) private CodeEntity procedure;
    @EdiElt(pos = 5) private BigDecimal paidUnitCount;
    @EdiElt(pos = 6) private Integer bundledLineNumber;
    @EdiElt.Exclude private List<Adjustment> adjustments;
    @EdiElt.Exclude private LocalDate adjudicationDate;

    @Override
    protected void populateFromChildSeg(EdiSeg seg, EdiEntity segEnt) {
        // Several CAS segments accumulate in arrival order rather than replacing each other. With
        // more than one CLAIM_PAID date, the last one wins.
        if (segEnt instanceof GroupedAdjustments cas) {
            adjustments = CollectionUtils.addAllWithInit(adjustments, cas.adjustments());
        } else if (segEnt instanceof DateTimePeriod dtp && dtp.type() == DateType.CLAIM_PAID) {
            adjudicationDate = dtp.date();
        }
    }

    /**
     * Never null: the list is empty when no CAS was seen.
     */
    public List<Adjustment> adjustments() {
        return CollectionUtils.getOrEmpty(adjustments);
    }
}
