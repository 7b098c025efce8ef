package hdi.model.orgperson;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;

import hdi.codeent.CodeEntity;
import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.edient.EdiEntity;
import hdi.edi.objmapper.EdiObjectMapper;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.EdiSeg;
import hdi.edi.parser.SegmentType;
import hdi.model.Reference;
import hdi.model.enumtype.IdentificationType;
import hdi.model.enumtype.ReferenceType;
import hdi.util.CollectionUtils;
import hdi.util.SearchWordsUtils;

import java.time.LocalDate;
import java.util.List;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.apache.commons.lang3.Strings;

/**
 * A party named by NM1 or N1 (provider, payer, patient, subscriber...), with the address, contacts,
 * references, taxonomy (PRV) and demographics (DMG) of its own loop instance.
 */
@Getter
@ToString
@Accessors(fluent = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class OrgOrPerson extends BaseEdiEntity {
    /**
     * These NM1 positions do not fit N1, which populateFromSegInitial reads by hand. Position 6 is
     * not mapped.
     */
    @EdiElt(seg = "NM1", pos = 1) private EntityRole entityRole;
    @EdiElt(seg = "NM1", pos = 2) private EntityType entityType;
    @EdiElt(seg = "NM1", pos = 3) private String lastNameOrOrgName;
    @EdiElt(seg = "NM1", pos = 4) private String firstName;
    @EdiElt(seg = "NM1", pos = 5) private String middleName;
    @EdiElt(seg = "NM1", pos = 7) private String suffix;
    @EdiElt(seg = "NM1", pos = 8) private IdentificationType identificationType;
    @Setter @EdiElt(seg = "NM1", pos = 9) private String identifier;

    @EdiElt.Exclude private Address address;
    @EdiElt.Exclude private List<ContactInfo> contacts;
    @EdiElt.Exclude private CodeEntity providerTaxonomy;
    @EdiElt.Exclude private String taxId;
    @EdiElt.Exclude private ReferenceType taxIdType;
    @EdiElt.Exclude private List<Reference> additionalIds;
    @EdiElt.Exclude private LocalDate birthDate;
    @EdiElt.Exclude private String genderCode;
    /** Lines of the claim this party belongs to, set before persistence. */
    @Setter @EdiElt.Exclude private Integer lineCount;
    /**
     * This is filled only by prepForPersistence. It is kept out of JSON and toString.
     */
    @JsonIgnore @ToString.Exclude @EdiElt.Exclude private Set<String> searchWords;

    @Override
    public void populateFromSegInitial(EdiSeg seg, EdiParsingResults results) {
        super.populateFromSegInitial(seg, results);
        // N1 carries role, name, id qualifier and id at positions 1 to 4. It has no person name
        // parts, so first, middle and suffix stay unset.
        if (seg.isInType(SegmentType.N1)) {
            entityRole = EntityRole.fromEdi(seg.eltStringValByPosition(1));
            lastNameOrOrgName = seg.eltStringValByPosition(2);
            identificationType = IdentificationType.fromEdi(seg.eltStringValByPosition(3));
            identifier = seg.eltStringValByPosition(4);
        }
    }

    /**
     * Takes the segments of its own loop instance, when it owns that loop: it starts it or follows
     * its LX. (Several NM1s share the 835 claim loop, whose REF and PER are the claim's.)
     */
    @Override
    protected void populateFromChildSeg(EdiSeg seg, EdiEntity segEnt) {
        EdiSeg start = this.seg.loopStartSeg();
        // This skips segments of another loop instance. Within the same loop, a party owns the
        // segments only when it opened the loop or the loop opened with LX. For example, an NM1*QC
        // inside a CLP loop does not take the claim's REF or PER.
        if (!this.seg.isSameLoopOf(seg) || (start != this.seg && !start.isInType(SegmentType.LX))) {
            return;
        }
        // A later address replaces an earlier one.
        if (segEnt instanceof Address addr) {
            address = addr;
        } else if (segEnt instanceof ContactInfo contact) {
            contacts = CollectionUtils.addWithInit(contacts, contact);
        } else if (segEnt instanceof Reference ref) {
            // Tax id references go to taxId; with several, the last one wins.
            addAdditionalId(ref, true);
        } else if (seg.isInType(SegmentType.PRV)) {
            // PRV03 holds the taxonomy code. PRV01 and PRV02 are not read.
            providerTaxonomy = new CodeEntity(ReferenceType.PROVIDER_TAXONOMY, seg.eltStringValByPosition(3));
        } else if (seg.isInType(SegmentType.DMG)) {
            // DMG02 is the birth date. DMG03 is kept as the raw code, not as a GenderType.
            birthDate = EdiObjectMapper.toDate(seg.eltStringValByPosition(2));
            genderCode = seg.eltStringValByPosition(3);
        }
    }

    /**
     * With takeTaxId, a tax id reference (REF EI, TJ or SY) becomes taxId and taxIdType; any
     * other reference is kept in additionalIds.
     */
    public void addAdditionalId(Reference ref, boolean takeTaxId) {
        if (takeTaxId && Strings.CS.equalsAny(ref.qualifierCode(), "EI", "TJ", "SY")) {
            taxId = ref.identification();
            taxIdType = ref.type();
        } else {
            additionalIds = CollectionUtils.addWithInit(additionalIds, ref);
        }
    }

    /** Builds the search words: names, identifier, tax id, city and state. */
    public void prepForPersistence() {
        // When there is no address, city and state are passed as null.
        searchWords = SearchWordsUtils.tokenizeTextFields(lastNameOrOrgName, firstName, middleName, identifier,
                taxId, address == null ? null : address.city(), address == null ? null : address.stateCode());
    }

    /**
     * This never returns null, even when no PER was seen.
     */
    public List<ContactInfo> contacts() {
        return CollectionUtils.getOrEmpty(contacts);
    }

    /**
     * This never returns null. Tax ids taken by addAdditionalId are not in this list.
     */
    public List<Reference> additionalIds() {
        return CollectionUtils.getOrEmpty(additionalIds);
    }
}
