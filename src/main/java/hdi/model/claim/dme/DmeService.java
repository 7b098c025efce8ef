/*
 * Holds an SV5 segment: a procedure code plus rental and purchase prices, filled by position.
 */
package hdi.model.claim.dme;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.codeent.CodeEntity;
import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;

import java.math.BigDecimal;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * SV5: durable medical equipment service of a professional line (rental and purchase prices).
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@ToString
@EqualsAndHashCode(callSuper = false)
@Accessors(fluent = true)
public class DmeService extends BaseEdiEntity {
    /**
     * SV501 is a composite, so it maps to a CodeEntity rather than a plain string.
     */
    @EdiElt(pos = 1, isRequired = true)
    private CodeEntity procedure;
    @EdiElt(pos = 2, isRequired = true)
    private String unitCode;
    @EdiElt(pos = 3, isRequired = true)
    private BigDecimal length;
    /**
     * Either price may be missing from the segment, and a missing one stays null.
     */
    @EdiElt(pos = 4)
    private BigDecimal rentalPrice;
    @EdiElt(pos = 5)
    private BigDecimal purchasePrice;
    @EdiElt(pos = 6, desc = "Rental unit price (frequency) indicator")
    private String frequencyCode;
}
