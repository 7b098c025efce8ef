/*
 * Maps a QTY segment's qualifier and quantity onto fields through @EdiElt positions.
 */
package hdi.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.model.enumtype.QuantityType;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * QTY: a quantity and its qualifier.
 */
@Getter
@ToString
@Accessors(fluent = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class Quantity extends BaseEdiEntity {
    /**
     * QTY01 is mapped twice: as raw text here and as a QuantityType in the next field.
     */
    @EdiElt(pos = 1) private String qualifierCode;
    @EdiElt(pos = 1) private QuantityType type;
    @EdiElt(pos = 2) private BigDecimal quantity;
}
