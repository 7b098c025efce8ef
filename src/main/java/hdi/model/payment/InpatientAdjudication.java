/*
 * Holds the inpatient values of an MIA segment. It reuses OutpatientAdjudication.remarkCodes with
 * MIA's own positions, so MIA and MOA remark lists are built by the same code and have the same
 * shape.
 */
package hdi.model.payment;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.codeent.CodeEntity;
import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.EdiSeg;
import hdi.util.CollectionUtils;

import java.math.BigDecimal;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * MIA of an 835 claim (loop 2100): inpatient adjudication days and amounts, and the claim remark
 * codes of MIA05 and MIA20-MIA23.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@Accessors(fluent = true)
@ToString
@EqualsAndHashCode(callSuper = false)
public class InpatientAdjudication extends BaseEdiEntity {
    @EdiElt(seg = "MIA", pos = 1) private BigDecimal coveredDays;
    @EdiElt(seg = "MIA", pos = 2) private BigDecimal ppsOperatingOutlierAmount;
    @EdiElt(seg = "MIA", pos = 3) private BigDecimal lifetimePsychiatricDays;
    @EdiElt(seg = "MIA", pos = 4) private BigDecimal drgAmount;
    @EdiElt.Exclude
    private List<CodeEntity> remarks;

    @Override
    public void populateFromSegInitial(EdiSeg seg, EdiParsingResults results) {
        super.populateFromSegInitial(seg, results);
        // The positions are read in the order 5, 20, 21, 22, 23, and the list keeps that order.
        // Blank elements are skipped, and the result is null when all five are blank.
        remarks = OutpatientAdjudication.remarkCodes(seg, 5, 20, 21, 22, 23);
    }

    /**
     * Turns a null remark list into an empty one.
     */
    public List<CodeEntity> remarks() {
        return CollectionUtils.getOrEmpty(remarks);
    }
}
