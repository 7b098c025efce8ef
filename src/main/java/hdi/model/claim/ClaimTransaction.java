/*
 * Holds one claim transaction for persistence, together with its code entities, charge amount,
 * provider set and billing provider, and reaches the claim's lines and source file data through
 * the linked Claim. Before saving, prepForPersistence gives the object a fresh hex ObjectId and
 * creation time, then writes the claim's current line count into each provider and runs each
 * provider's own preparation. Provider lookups that are not held locally go to ProvidersUtils,
 * which receives this transaction as context. Accessors that go through the claim return null, or
 * an empty list, when no claim is set.
 */
package hdi.model.claim;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import hdi.codeent.NormalizedCodeEntity;
import hdi.edi.edient.EdiEntity;
import hdi.edi.fileinfo.FileInfo;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.EdiSeg;
import hdi.model.ProvidersUtils;
import hdi.model.ServiceLine;
import hdi.model.orgperson.EntityRole;
import hdi.model.orgperson.OrgOrPerson;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;
import lombok.extern.slf4j.Slf4j;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.LastModifiedDate;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonInclude(JsonInclude.Include.NON_NULL)
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@ToString
@Accessors(fluent = true, chain = true)
@Slf4j
public class ClaimTransaction implements EdiEntity {
    /**
     * Equality and hashing use only this id, and it stays null until initializeIdentity runs. All
     * unprepared instances therefore compare equal, and the hash code changes once the id is set,
     * so avoid keeping instances in hash-based collections across that call.
     */
    @EdiElt.Exclude
    @JsonIgnore
    @Getter
    @EqualsAndHashCode.Include
    private String id;

    @EdiElt.Exclude
    @JsonIgnore
    @Getter
    @Setter
    @ToString.Exclude
    private List<NormalizedCodeEntity> codeEnts = new ArrayList<>();

    /**
     * Defaults to zero with a scale of one, so the amount is never null until a setter replaces
     * it.
     */
    @JsonIgnore
    @Getter
    @Setter
    private BigDecimal chargeAmount = new BigDecimal("0.0");

    @EdiElt.Exclude
    @JsonIgnore
    @Setter
    private Claim claim;

    /**
     * Insertion order is kept, and a provider already present by OrgOrPerson equality is not added
     * twice. Only addProvider adds to the set.
     */
    @EdiElt.Exclude
    @JsonIgnore
    @Getter
    private Set<OrgOrPerson> providers = new LinkedHashSet<>();

    @JsonIgnore
    @Setter
    private OrgOrPerson billingProvider; // could be found via accessor

    @LastModifiedDate
    @Getter
    private LocalDateTime updateTimestamp;

    /**
     * Also set by hand in initializeIdentity, so it has a value even when no Spring Data auditing
     * is applied.
     */
    @CreatedDate
    @Getter
    private LocalDateTime createTimestamp;

    public void addProvider(OrgOrPerson prov) {
        this.providers.add(prov);
    }

    /**
     * On every read, passes this transaction to the claim's claimTransaction method before
     * returning the claim.
     */
    public Claim claim() {
        if (this.claim!=null) {
            this.claim.claimTransaction(this);
        }
        return this.claim;
    }

    public List<ServiceLine> lines() {
        // The immutable empty list keeps callers such as populateProvidersPatientsLineCount
        // working when no claim is attached.
        List<ServiceLine> lines = List.of();
        if (claim()!=null) {
            lines = claim().lines();
        }
        return lines;
    }

    @Override
    public void populateFromSegInitial(EdiSeg seg, EdiParsingResults ediParsingResults) {
    }

    @Override
    public String summaryString() {
        return this.claim.summaryString();
    }

    /**
     * Prepare object to be saved off to the data store: set identifier and creation timestamp,
     * then update derived fields such as the providers' line counts.
     */
    public void prepForPersistence() {
        initializeIdentity();
        updateDerived();
    }

    void initializeIdentity() {
        // Every call creates a new identifier and timestamp, so running prepForPersistence twice
        // gives the object a different id.
        this.id = ObjectId.get().toHexString();
        this.createTimestamp = LocalDateTime.now();
    }

    void updateDerived() {
        // Line counts are written before each provider prepares itself, so each provider is
        // prepared with the current count.
        populateProvidersPatientsLineCount();
        for (OrgOrPerson prov : this.providers) {
            prov.prepForPersistence();
        }
    }

    public OrgOrPerson billingProvider() {
        // A billing provider stored on the field takes priority. A lookup result is not cached
        // here, so every call without a stored value repeats the search.
        if (billingProvider!=null) return billingProvider;
        // possibly not already initialized at object level
        return findBillingProvider();
    }

    private OrgOrPerson findBillingProvider () {
        return ProvidersUtils.findClaimProvider(EntityRole.BILLING_PROVIDER, this);
    }

    // query and convenience accessors
    public boolean hasClaimOrLineProvider(EntityRole entityRole) {
        // With no claim, a null line list or an empty line list, only the claim-level provider is
        // checked.
        if (claim()==null || claim().lines()==null || claim().lines().isEmpty()) {
            return (ProvidersUtils.findClaimProvider(entityRole, this) != null);
        }
        // claim with lines: check each line, falling back to the claim level
        for (ServiceLine line : claim().lines()) {
            OrgOrPerson foundLineOrClaimProvider = ProvidersUtils.findLineOrClaimProvider(entityRole, line, this);
                    if (foundLineOrClaimProvider != null) return true;
        }
        return false;
    }

    private void populateProvidersPatientsLineCount() {
        int count = lines().size();
        for (OrgOrPerson orgOrPerson : providers) {
            orgOrPerson.lineCount(count);
        }
    }

    /**
     * Null when no claim is attached; otherwise the file info comes from the claim's transaction.
     */
    public FileInfo fileInfo() {
        if (claim() == null) return null;
        return this.claim().transaction().fileInfo();
    }

    public LocalDateTime getCreationDateTime() {
        if (claim() == null) return null;
        return this.claim().transaction().getCreationDateTime();
    }

    public LocalTime creationTime() {
        if (claim() == null) return null;
        return this.claim().transaction().creationTime();
    }


}
