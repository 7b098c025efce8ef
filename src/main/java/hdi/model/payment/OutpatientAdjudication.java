/*
 * Holds the outpatient values of an MOA segment and builds its remark codes. The static helper
 * remarkCodes builds remark code entities from any segment and any list of positions.
 * InpatientAdjudication uses it as well, which is why the helper is package-visible.
 */
package hdi.model.payment;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.codeent.CodeEntity;
import hdi.codeent.PrimaryCodeType;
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

import org.apache.commons.lang3.StringUtils;

/**
 * MOA of an 835 claim (loop 2100): outpatient adjudication amounts and the claim remark codes of
 * MOA03-MOA07.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@Accessors(fluent = true)
@ToString
@EqualsAndHashCode(callSuper = false)
public class OutpatientAdjudication extends BaseEdiEntity {
    @EdiElt(seg = "MOA", pos = 1) private BigDecimal reimbursementRate;
    @EdiElt(seg = "MOA", pos = 2) private BigDecimal hcpcsPayableAmount;
    @EdiElt(seg = "MOA", pos = 8) private BigDecimal esrdPaymentAmount;
    @EdiElt(seg = "MOA", pos = 9) private BigDecimal nonPayableProfessionalComponentAmount;
    @EdiElt.Exclude
    private List<CodeEntity> remarks;

    @Override
    public void populateFromSegInitial(EdiSeg seg, EdiParsingResults results) {
        super.populateFromSegInitial(seg, results);
        // Reads MOA03 through MOA07 in that order.
        remarks = remarkCodes(seg, 3, 4, 5, 6, 7);
    }

    /**
     * Turns a null remark list into an empty one.
     */
    public List<CodeEntity> remarks() {
        return CollectionUtils.getOrEmpty(remarks);
    }

    /** Remark code entities of the non-blank elements at the given positions; null when none. */
    static List<CodeEntity> remarkCodes(EdiSeg seg, int... positions) {
        // The list stays null until the first non-blank code appears, so a segment with no remarks
        // returns null rather than an empty list.
        List<CodeEntity> codes = null;
        for (int pos : positions) {
            String code = seg.eltStringValByPosition(pos);
            // isNotBlank drops null, empty and whitespace-only elements. For example, MOA03
            // "MA01", an empty MOA04 and MOA05 "MA18" give the two entities MA01 and MA18.
            if (StringUtils.isNotBlank(code)) {
                // Each code becomes a REMARK entity with null as its second argument.
                codes = CollectionUtils.addWithInit(codes, new CodeEntity(PrimaryCodeType.REMARK, null, code));
            }
        }
        return codes;
    }
}
