package hdi.model.status;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.edient.EdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiSeg;
import hdi.model.Amount;
import hdi.model.Quantity;
import hdi.util.CollectionUtils;

import java.util.List;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * TRN of 277CA loop 2200B or 2200C: the trace number of the acknowledged batch, with its
 * accepted/rejected quantities (QTY) and amounts (AMT). Held by its receiver or provider status.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@ToString
@Accessors(fluent = true)
public class BatchStatus extends BaseEdiEntity {
    @EdiElt(seg = "TRN", pos = 1) private String traceTypeCode;
    @EdiElt(seg = "TRN", pos = 2) private String traceNumber;
    /**
     * Not element-mapped. The lists are filled from child QTY and AMT entities and stay null until
     * the first one arrives.
     */
    @EdiElt.Exclude private List<Quantity> quantities;
    @EdiElt.Exclude private List<Amount> amounts;

    @Override
    protected void populateFromChildSeg(EdiSeg seg, EdiEntity segEnt) {
        // Child entities of any other type are ignored.
        if (segEnt instanceof Quantity quantity) {
            quantities = CollectionUtils.addWithInit(quantities, quantity);
        } else if (segEnt instanceof Amount amount) {
            amounts = CollectionUtils.addWithInit(amounts, amount);
        }
    }

    /**
     * An empty list rather than null when no QTY was seen. The list must not be modified.
     */
    public List<Quantity> quantities() {
        return CollectionUtils.getOrEmpty(quantities);
    }

    public List<Amount> amounts() {
        return CollectionUtils.getOrEmpty(amounts);
    }
}
