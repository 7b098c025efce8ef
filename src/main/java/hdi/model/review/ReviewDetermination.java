/*
 * Holds the HCR segment elements at positions 1 to 4, which the EDI mapper fills in. Position 3 is
 * the only repeating value and is kept as a list of strings.
 */
package hdi.model.review;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.util.CollectionUtils;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Getter
@Accessors(fluent = true)
@ToString
@EqualsAndHashCode(callSuper = false)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class ReviewDetermination extends BaseEdiEntity
{
	@EdiElt(seg = "HCR", pos = 1) private String actionCode;
	@EdiElt(seg = "HCR", pos = 2) private String reviewIdentificationNumber;
	@EdiElt(seg = "HCR", pos = 3) private List<String> decisionReasonCodes;
	@EdiElt(seg = "HCR", pos = 4) private String secondSurgicalOpinionIndicator;

	/**
	 * Replaces the generated getter so the list field goes through CollectionUtils.getOrEmpty
	 * rather than being returned as it is when no reason codes were mapped.
	 */
	public List<String> decisionReasonCodes()
	{
		return CollectionUtils.getOrEmpty(decisionReasonCodes);
	}
}
