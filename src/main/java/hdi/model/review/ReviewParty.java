/*
 * Extends OrgOrPerson for parties in a review. Under its own segment it takes References as extra
 * ids and collects RequestValidations into a list. Every other segment goes to OrgOrPerson.
 */
package hdi.model.review;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.EdiSeg;
import hdi.model.Reference;
import hdi.model.orgperson.OrgOrPerson;
import hdi.util.CollectionUtils;

import java.util.List;

import lombok.ToString;

@ToString(callSuper = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class ReviewParty extends OrgOrPerson
{
	private List<RequestValidation> requestValidations;

	@Override
	public void populateFromSeg(EdiSeg seg, EdiParsingResults results)
	{
		if(this.seg.isParentOf(seg))
		{
			// The boolean tells addAdditionalId whether the reference sits in a subscriber or
			// dependent name loop, in either the request or the response form.
			if (seg.entity() instanceof Reference ref)
			{
				addAdditionalId(ref, seg.isInLoop(Edi278LoopConst.SUBSCRIBER_NAME_LOOP_REQUEST,
						Edi278LoopConst.SUBSCRIBER_NAME_LOOP_RESPONSE, Edi278LoopConst.DEPENDENT_NAME_LOOP_REQUEST,
						Edi278LoopConst.DEPENDENT_NAME_LOOP_RESPONSE));
				return;
			}

			if(seg.entity() instanceof RequestValidation validation)
			{
				requestValidations = CollectionUtils.addWithInit(requestValidations, validation);
				return;
			}
		}

		// Reached for segments outside this party as well as for unmatched children, so the parent
		// check above only gates the two special cases.
		super.populateFromSeg(seg, results);
	}

	public List<RequestValidation> requestValidations()
	{
		return CollectionUtils.getOrEmpty(requestValidations);
	}
}
