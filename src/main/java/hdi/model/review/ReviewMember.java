/*
 * Models a member whose INS segment opens a group of child segments. The INS elements are mapped
 * onto this object, and every other child segment is passed to a nested ReviewParty built from the
 * same opening segment. The relationship code is also turned into a RelationshipType.
 */
package hdi.model.review;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.dict.annotations.Prop;
import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.EdiSeg;
import hdi.edi.parser.SegmentType;
import hdi.model.patientsubscriber.RelationshipType;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Getter
@Accessors(fluent = true)
@ToString
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class ReviewMember extends BaseEdiEntity
{
	/**
	 * Excluded from element mapping and built by hand in populateFromSegInitial, so it is null
	 * until that method has run.
	 */
	@EdiElt.Exclude private ReviewParty person;

	@EdiElt(seg = "INS", pos = 1) private String memberIndicator;
	@EdiElt(seg = "INS", pos = 2) private String relationshipCode;
	@Prop(edi = "INS02") @EdiElt.Exclude private RelationshipType relationshipType;
	@EdiElt(seg = "INS", pos = 8) private String employmentStatusCode;
	@EdiElt(seg = "INS", pos = 17) private Integer birthSequenceNumber;

	@Override
	public void populateFromSegInitial(EdiSeg seg, EdiParsingResults results)
	{
		super.populateFromSegInitial(seg, results);
		// The person is started from the same INS segment, so its own parent checks accept the
		// same children as this member does.
		person = new ReviewParty();
		person.populateFromSegInitial(seg, results);
	}

	@Override
	public void populateFromSeg(EdiSeg seg, EdiParsingResults results)
	{
		// Segments that are not under this member's own segment are ignored, so segments from
		// other members never reach this member or its person.
		if(!this.seg.isParentOf(seg))
		{
			return;
		}

		if(seg.isInType(SegmentType.INS))
		{
			EDI_MAPPER.populate(this, seg);

			// The raw INS02 string is read again after mapping so RelationshipType.fromEdi gets
			// the element exactly as it appears in the EDI.
			relationshipCode = seg.eltByPosition(2).rawEdiString();
			relationshipType = RelationshipType.fromEdi(relationshipCode);
		}
		else
		{
			person.populateFromSeg(seg, results);
		}
	}
}
