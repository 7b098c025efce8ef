/*
 * Maps DN1 elements 1 to 4 by position. Because of callSuper = false, equals and hashCode compare
 * only these four fields and ignore base-class state.
 */
package hdi.model.dental;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * DN1: orthodontic treatment months of a dental claim.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@ToString
@EqualsAndHashCode(callSuper = false)
@Accessors(fluent = true)
public class OrthodonticInfo extends BaseEdiEntity {
    /**
     * Position alone picks the element; no segment name is given, unlike the 834 classes.
     */
    @EdiElt(pos = 1)
    private Integer treatmentMonthsCount;
    @EdiElt(pos = 2)
    private Integer treatmentMonthsRemainingCount;
    @EdiElt(pos = 3, desc = "Y when the treatment indicator is set")
    private Boolean treatmentIndicator;
    @EdiElt(pos = 4)
    private String description;
}
