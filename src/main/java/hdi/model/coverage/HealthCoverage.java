package hdi.model.coverage;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.edient.EdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.EdiSeg;
import hdi.model.Amount;
import hdi.model.DateTimePeriod;
import hdi.model.Reference;
import hdi.util.CollectionUtils;

import java.time.LocalDate;
import java.util.List;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * HD (834 loop 2300): one health coverage of the member, with its benefit begin/end dates
 * (DTP 348/349), other dates, amounts, references, ID cards, providers (2310) and coordination of
 * benefits (2320).
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@ToString
@Accessors(fluent = true)
public class HealthCoverage extends BaseEdiEntity {
    @EdiElt(seg = "HD", pos = 1) private String maintenanceTypeCode;
    /** HLT health, DEN dental, VIS vision, PDG prescription drug... */
    @EdiElt(seg = "HD", pos = 3) private String insuranceLineCode;
    @EdiElt(seg = "HD", pos = 4) private String planCoverageDescription;
    /** EMP employee only, FAM family, ESP employee and spouse... */
    @EdiElt(seg = "HD", pos = 5) private String coverageLevelCode;
    @EdiElt.Exclude private LocalDate beginDate;
    @EdiElt.Exclude private LocalDate endDate;
    @EdiElt.Exclude private List<DateTimePeriod> dates;
    @EdiElt.Exclude private List<Amount> amounts;
    @EdiElt.Exclude private List<Reference> references;
    @EdiElt.Exclude private List<IdCard> idCards;
    @EdiElt.Exclude private List<ProviderWithChangeReason> providers;
    /**
     * Every list stays null until its first element, and the getters below wrap it with
     * getOrEmpty.
     */
    @EdiElt.Exclude private List<CoordinationOfBenefits> coordinationOfBenefits;

    /** The 2310 loop starts with LX, so its NM1 comes as a descendant, not as a child loop start. */
    @Override
    protected void populateFromDescendantSeg(EdiSeg seg, EdiEntity segEnt, EdiParsingResults results) {
        // Only providers are taken from descendants. Any other descendant entity is ignored here.
        if (segEnt instanceof ProviderWithChangeReason provider) {
            providers = CollectionUtils.addWithInit(providers, provider);
        }
    }

    @Override
    protected void populateFromChildSeg(EdiSeg seg, EdiEntity segEnt) {
        // Children are appended in arrival order. A child of any other type is dropped without
        // notice.
        if (segEnt instanceof CoordinationOfBenefits cob) {
            coordinationOfBenefits = CollectionUtils.addWithInit(coordinationOfBenefits, cob);
        } else if (segEnt instanceof IdCard idCard) {
            idCards = CollectionUtils.addWithInit(idCards, idCard);
        } else if (segEnt instanceof Reference ref) {
            references = CollectionUtils.addWithInit(references, ref);
        } else if (segEnt instanceof Amount amount) {
            amounts = CollectionUtils.addWithInit(amounts, amount);
        } else if (segEnt instanceof DateTimePeriod date) {
            // DateType has no constants for the benefit dates, so the raw qualifiers are compared.
            switch (String.valueOf(date.qualifierCode())) {
                // String.valueOf turns a null qualifier into "null", which falls to default and is
                // kept in dates rather than making the switch throw. Qualifiers 348 and 349 never
                // reach dates, and a repeated one overwrites the earlier one.
                case "348" -> beginDate = date.date();
                case "349" -> endDate = date.date();
                default -> dates = CollectionUtils.addWithInit(dates, date);
            }
        }
    }

    /**
     * The getters return the field through getOrEmpty instead of handing out the raw null.
     */
    public List<DateTimePeriod> dates() {
        return CollectionUtils.getOrEmpty(dates);
    }

    public List<Amount> amounts() {
        return CollectionUtils.getOrEmpty(amounts);
    }

    public List<Reference> references() {
        return CollectionUtils.getOrEmpty(references);
    }

    public List<IdCard> idCards() {
        return CollectionUtils.getOrEmpty(idCards);
    }

    public List<ProviderWithChangeReason> providers() {
        return CollectionUtils.getOrEmpty(providers);
    }

    public List<CoordinationOfBenefits> coordinationOfBenefits() {
        return CollectionUtils.getOrEmpty(coordinationOfBenefits);
    }
}
