package hdi.model.status;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.EdiTransaction;
import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.edient.EdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.EdiSeg;
import hdi.model.ObjectType;
import hdi.model.Reference;
import hdi.model.RootObj;
import hdi.model.orgperson.OrgOrPerson;
import hdi.util.CollectionUtils;

import java.util.List;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.bson.types.ObjectId;

/**
 * A 277CA status at the receiver, provider or claim level: the party of its name loop and the
 * statuses (STC), references (REF) and batch trace number (TRN) of its status loop.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@ToString
@Accessors(fluent = true)
public abstract class ReceiverProviderClaimStatus extends BaseEdiEntity implements RootObj {
    /**
     * Assigned at construction, so every instance has an id before it is stored.
     */
    @ToString.Exclude @EdiElt.Exclude private String id = ObjectId.get().toHexString();
    @ToString.Exclude @EdiElt.Exclude private final ObjectType objectType;
    @ToString.Exclude @EdiElt.Exclude private String transactionId;
    @ToString.Exclude @EdiElt.Exclude private EdiTransaction transaction;
    /** HL01 and HL02 of the receiver and provider levels: they link a provider to its receiver. */
    @EdiElt(seg = "HL", pos = 1) private String hierarchicalIdNumber;
    @EdiElt(seg = "HL", pos = 2) private String hierarchicalParentIdNumber;
    /**
     * Protected so ClaimStatus can take the party from an entity parsed before its TRN.
     */
    @EdiElt.Exclude protected OrgOrPerson party;
    @EdiElt.Exclude private List<StatusInfo> statusInfos;
    @EdiElt.Exclude private List<Reference> references;
    /** The TRN of the receiver and provider levels' status loop (2200B, 2200C). */
    @EdiElt.Exclude private BatchStatus batchStatus;

    protected ReceiverProviderClaimStatus(ObjectType objectType) {
        this.objectType = objectType;
    }

    /** The loop of the level's party (2100B, 2100C, 2100D). */
    protected abstract String partyLoop();

    /** The loop of the level's statuses (2200B, 2200C, 2200D). */
    protected abstract String statusLoop();

    @Override
    public void populateFromSegInitial(EdiSeg seg, EdiParsingResults results) {
        super.populateFromSegInitial(seg, results);
        // Without parsing results, the transaction stays unset until setTransaction is called.
        if (results != null) {
            transaction = results.curTransaction();
        }
    }

    @Override
    protected void populateFromDescendantSeg(EdiSeg seg, EdiEntity segEnt, EdiParsingResults results) {
        // Only entities whose segment lies in this level's party or status loop are taken; others
        // are ignored. A later party or TRN replaces the earlier one, while STC and REF entities
        // accumulate.
        if (segEnt instanceof OrgOrPerson person && seg.isInLoop(partyLoop())) {
            party = person;
        } else if (segEnt instanceof StatusInfo status && seg.isInLoop(statusLoop())) {
            statusInfos = CollectionUtils.addWithInit(statusInfos, status);
        } else if (segEnt instanceof Reference ref && seg.isInLoop(statusLoop())) {
            references = CollectionUtils.addWithInit(references, ref);
        } else if (segEnt instanceof BatchStatus batch && seg.isInLoop(statusLoop())) {
            batchStatus = batch;
        }
    }

    /**
     * An empty list, not null, when no STC was seen. The returned list must not be modified.
     */
    public List<StatusInfo> statusInfos() {
        return CollectionUtils.getOrEmpty(statusInfos);
    }

    public List<Reference> references() {
        return CollectionUtils.getOrEmpty(references);
    }

    @Override
    public void setTransaction(EdiTransaction ediTransaction) {
        this.transaction = ediTransaction;
    }

    @Override
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
