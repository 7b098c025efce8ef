/*
 * Maps DN2-01 and DN2-02, the tooth number and its status code, with both marked required. equals
 * and hashCode compare only these two fields.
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
 * DN2: the status (missing, extracted...) of one tooth on a dental claim.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@ToString
@EqualsAndHashCode(callSuper = false)
@Accessors(fluent = true)
public class ToothStatus extends BaseEdiEntity {
    @EdiElt(pos = 1, isRequired = true)
    private String toothNumber;
    @EdiElt(pos = 2, isRequired = true)
    private String statusCode;
}
