/*
 * Holds the elements of a CN1 segment, filled by position through the @EdiElt annotations with no
 * extra parsing.
 */
package hdi.model.claim;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;

import java.math.BigDecimal;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * CN1: contract information of a claim or line.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@ToString
@EqualsAndHashCode(callSuper = false)
@Accessors(fluent = true)
public class ContractInfo extends BaseEdiEntity {
    /**
     * Only CN101 is marked required. Amounts, percentages and codes missing from the segment stay
     * null.
     */
    @EdiElt(pos = 1, isRequired = true)
    private String contractTypeCode;
    @EdiElt(pos = 2)
    private BigDecimal contractAmount;
    @EdiElt(pos = 3)
    private BigDecimal contractPercentage;
    @EdiElt(pos = 4)
    private String contractCode;
    @EdiElt(pos = 5)
    private BigDecimal termsDiscountPercentage;
    @EdiElt(pos = 6)
    private String contractVersionIdentifier;
}
