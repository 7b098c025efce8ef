/*
 * Maps the eight HSD elements, in order, onto typed fields. The quantity and unit qualifiers
 * become QuantityType and UnitType enums, the numeric elements become BigDecimal or Integer, and
 * the time and pattern codes stay as raw strings.
 */
package hdi.model.review;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.model.enumtype.QuantityType;
import hdi.model.enumtype.UnitType;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.ToString;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@ToString
public class HealthcareServiceDelivery extends BaseEdiEntity {

    @EdiElt(seg = "HSD", pos = 1)
    private QuantityType quantityType;
    /**
     * BigDecimal keeps fractional quantities exact, unlike a double.
     */
    @EdiElt(seg = "HSD", pos = 2)
    private BigDecimal quantity;
    @EdiElt(seg = "HSD", pos = 3)
    private UnitType unitType;
    @EdiElt(seg = "HSD", pos = 4)
    private BigDecimal sampleSelectionModulus;
    @EdiElt(seg = "HSD", pos = 5)
    private String timePeriodQualifier;
    @EdiElt(seg = "HSD", pos = 6)
    private Integer periodCount;
    @EdiElt(seg = "HSD", pos = 7)
    private String deliveryFrequencyCode;
    @EdiElt(seg = "HSD", pos = 8)
    private String deliveryPatternTimeCode;

}
