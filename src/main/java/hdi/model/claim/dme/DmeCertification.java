/*
 * Holds a CR3 segment's certification type, duration unit and duration, all required and filled by
 * position.
 */
package hdi.model.claim.dme;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * CR3: durable medical equipment certification (type and duration).
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@ToString
@EqualsAndHashCode(callSuper = false)
@Accessors(fluent = true)
public class DmeCertification extends BaseEdiEntity {
    @EdiElt(pos = 1, isRequired = true)
    private String certificationTypeCode;
    @EdiElt(pos = 2, isRequired = true, desc = "Unit of the duration, months")
    private String unitCode;
    /**
     * An Integer count in the unit of CR302. For example, 6 with a months unit means six months of
     * certification.
     */
    @EdiElt(pos = 3, isRequired = true)
    private Integer duration;
}
