/*
 * Holds a MEA segment's three required elements, filled by position through the @EdiElt
 * annotations.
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
 * MEA: a test result or measurement of a service line (e.g. hemoglobin, height).
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@ToString
@EqualsAndHashCode(callSuper = false)
@Accessors(fluent = true)
public class Measurement extends BaseEdiEntity {
    @EdiElt(pos = 1, isRequired = true)
    private String measurementReferenceCode;
    @EdiElt(pos = 2, isRequired = true)
    private String measurementQualifier;
    /**
     * The value is read as a BigDecimal, so it keeps the scale written in the segment.
     */
    @EdiElt(pos = 3, isRequired = true)
    private BigDecimal measurementValue;
}
