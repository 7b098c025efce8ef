/*
 * Maps an AMT segment's qualifier and amount onto fields through @EdiElt positions.
 */
package hdi.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.model.enumtype.AmountType;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * AMT: a monetary amount and its qualifier.
 */
@Getter
@ToString
@Accessors(fluent = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class Amount extends BaseEdiEntity {
    /**
     * AMT01 is mapped twice: as raw text here and as an AmountType in the next field, which
     * ServiceLine compares against.
     */
    @EdiElt(pos = 1) private String qualifierCode;
    @EdiElt(pos = 1) private AmountType type;
    @EdiElt(pos = 2) private BigDecimal amount;
}
