/*
 * Holds the AAA segment elements at positions 1, 3 and 4, which the EDI mapper fills in and Lombok
 * exposes through fluent getters.
 */
package hdi.model.review;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Getter
@Accessors(fluent = true)
@ToString
@EqualsAndHashCode(callSuper = false)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class RequestValidation extends BaseEdiEntity
{
	@EdiElt(seg= "AAA", pos=1) private String validRequestIndicator;
	/**
	 * Position 2 of AAA has no field, so this one takes position 3.
	 */
	@EdiElt(seg= "AAA", pos=3) private String rejectReasonCode;
	@EdiElt(seg= "AAA", pos=4) private String followUpActionCode;
}
