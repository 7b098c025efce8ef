/*
 * Builds one reviewed service line from the segments nested under its opening segment.
 * populateFromSegInitial keeps that segment's key info, and each later populateFromSeg call drops
 * anything outside it. Child segments are routed by their parsed entity or segment type into
 * review information, determination, delivery, tracking numbers, validations, the contact,
 * providers, reference numbers and certification dates. SV1, SV2 and SV3 segments fill the
 * procedure, charge and care-level fields directly, and anything left over goes to ServiceLine.
 */
package hdi.model.review;

import com.fasterxml.jackson.annotation.JsonIgnore;

import hdi.edi.dict.annotations.Prop;
import hdi.edi.edient.EdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.EdiSeg;
import hdi.edi.parser.Elt;
import hdi.edi.parser.SegmentType;
import hdi.model.DateTimePeriod;
import hdi.model.Reference;
import hdi.model.ServiceLine;
import hdi.model.enumtype.DateType;
import hdi.model.enumtype.ReferenceType;
import hdi.model.orgperson.EntityRole;
import hdi.model.orgperson.OrgOrPerson;
import hdi.util.CollectionUtils;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Getter
@Accessors(fluent = true)
@ToString(callSuper = true)
public class ServiceReview  extends ServiceLine
{
	/**
	 * A copy of the opening segment's key info, used only to test parentage, and kept out of
	 * mapping, toString and JSON.
	 */
	@EdiElt.Exclude @ToString.Exclude @JsonIgnore private EdiSeg serviceLevel;

	private ServiceReviewInformation serviceReviewInformation;
	private ReviewDetermination 	 reviewDetermination;
	private HealthcareServiceDelivery serviceDelivery;
	private List<EventTrackingNumber> trackingNumbers;
	private List<RequestValidation> requestValidations;

	@EdiElt(seg= "MSG", pos = 1) private String message;

	@Prop(refType = ReferenceType.ADMINISTRATIVE_REFERENCE_NUMBER) private String administrativeReferenceNumber;
	@Prop(refType = ReferenceType.AUTHORIZATION_NUMBER) private String previousReviewAuthorizationNumber;

	@Prop(dateType = DateType.CERTIFICATION_ISSUE) private LocalDate certificationIssueDate;
	@Prop(dateType = DateType.EXPIRATION) private LocalDate certificationExpirationDate;
	/**
	 * Both effective fields come from one EFFECTIVE date period: its start date and its end date.
	 */
	@Prop(dateType = DateType.EFFECTIVE) private LocalDate certificationEffectiveDateFrom;
	@Prop(dateType = DateType.EFFECTIVE) private LocalDate certificationEffectiveDateTo;

	private List<ReviewParty> providers;
	private OrgOrPerson additionalInformationContact;

	/**
	 * The eighth part of the procedure composite: SV101-8, SV202-8 or SV301-8.
	 */
	@Prop(edi = {"SV101-8", "SV202-8", "SV301-8"}) private String procedureCodeEnd;
	@Prop(edi = {"SV120", "SV210"}) private String nursingHomeLevelOfCareCode;
	@EdiElt(seg = "SV2", pos = 6) private BigDecimal serviceLineRate;

	@Override
	public void populateFromSegInitial(EdiSeg seg, EdiParsingResults results)
	{
		super.populateFromSegInitial(seg, results);
		// populateFromSeg reads this field without a null check, so this method must run first.
		serviceLevel = EdiSeg.cloneKeySegInfo(seg);
	}

	@Override
	public void populateFromSeg(EdiSeg seg, EdiParsingResults results)
	{
		if(!serviceLevel.isParentOf(seg))
		{
			return;
		}

		EdiEntity entity = seg.entity();

		// HI segments under this service are skipped on purpose and never reach the base class.
		if(seg.isInType(SegmentType.HI))
		{
			return;
		}
		else if (seg.isInType(SegmentType.MSG))
		{
			populateServiceSegment(seg);
		}
		else if(entity instanceof ServiceReviewInformation information)
		{
			serviceReviewInformation = information;
		}
		else if(entity instanceof HealthcareServiceDelivery delivery)
		{
			serviceDelivery = delivery;
		}
		else if(entity instanceof ReviewDetermination determination)
		{
			reviewDetermination = determination;
		}
		else if(entity instanceof EventTrackingNumber trackingNumber)
		{
			trackingNumbers = CollectionUtils.addWithInit(trackingNumbers, trackingNumber);
		}
		else if(entity instanceof RequestValidation validation)
		{
			requestValidations = CollectionUtils.addWithInit(requestValidations, validation);
		}
		else if(entity instanceof OrgOrPerson contact && seg.isInLoop(Edi278LoopConst.SERVICE_INFORMATION_CONTACT_LOOP_RESPONSE))
		{
			additionalInformationContact = contact;
		}
		else if(entity instanceof ReviewParty provider)
		{
			// A ReviewParty outside both service-provider loops is dropped and does not fall
			// through to the base class.
			if(seg.isInLoop(Edi278LoopConst.SERVICE_PROVIDER_LOOP_REQUEST, Edi278LoopConst.SERVICE_PROVIDER_LOOP_RESPONSE))
			{
				providers = CollectionUtils.addWithInit(providers, provider);
			}
		}
		else if(entity instanceof Reference ref)
		{
			// Reference types other than these two are ignored.
			if(ref.type() == ReferenceType.ADMINISTRATIVE_REFERENCE_NUMBER)
			{
				administrativeReferenceNumber = ref.identification();
			}
			else if(ref.type() == ReferenceType.AUTHORIZATION_NUMBER)
			{
				previousReviewAuthorizationNumber = ref.identification();
			}
		}
		else if(entity instanceof DateTimePeriod date && date.type() != null)
		{
			switch (date.type())
			{
				case SERVICE:
					serviceDateFrom(date.date());
					serviceDateTo(date.dateTo());
					break;
				case CERTIFICATION_ISSUE:
					certificationIssueDate = date.date();
					break;
				case EXPIRATION:
					certificationExpirationDate = date.date();
					break;
				case EFFECTIVE:
					certificationEffectiveDateFrom = date.date();
					certificationEffectiveDateTo = date.dateTo();
					break;
			}
		}
		else if(seg.isInType(SegmentType.SV1, SegmentType.SV2, SegmentType.SV3))
		{
			populateServiceSegment(seg);
			// The segment's code entities are passed to addCodeEntityForSeg through this callback.
			seg.codeEntityConsumer(this::addCodeEntityForSeg);
			// SV2 carries the procedure composite in position 2, SV1 and SV3 in position 1
			int procedurePosition = seg.isInType(SegmentType.SV2) ? 2 : 1;
			Elt composite = seg.eltByPosition(procedurePosition);
			if(composite != null)
			{
				// For example, an SV1 sets procedureCodeEnd from SV101-8, and if that part is
				// absent the field is reset to null.
				Elt end = composite.eltSet().eltByPosition(8);
				procedureCodeEnd = end == null ? null : end.stringVal();
			}
			// The charge is SV203 for SV2 and element 2 (SV102, SV302) otherwise.
			chargeAmount(seg.eltDecimalValByPosition(seg.isInType(SegmentType.SV2) ? 3 : 2));
			if(seg.isInType(SegmentType.SV1))
			{
				epsdtIndicator(seg.eltStringValByPosition(11));
				nursingHomeLevelOfCareCode = seg.eltStringValByPosition(20);
			}
			else if(seg.isInType(SegmentType.SV2))
			{
				nursingHomeLevelOfCareCode = seg.eltStringValByPosition(10);
			}
		}
		else
		{
			super.populateFromSeg(seg, results);
		}
	}

	@Override
	protected boolean captureProviders()
	{
		return false;
	}

	@Override
	public List<ReviewParty> providers()
	{
		return CollectionUtils.getOrEmpty(providers);
	}

	@Override
	public ReviewParty getProvider(EntityRole role)
	{
		// The first provider whose role matches is returned, or null if none matches.
		return providers().stream().filter(p -> p.entityRole() == role).findFirst().orElse(null);
	}

	public List<EventTrackingNumber> trackingNumbers()
	{
		return CollectionUtils.getOrEmpty(trackingNumbers);
	}

	public List<RequestValidation> requestValidations()
	{
		return CollectionUtils.getOrEmpty(requestValidations);
	}
}
