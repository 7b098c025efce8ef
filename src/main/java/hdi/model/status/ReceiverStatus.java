package hdi.model.status;

import hdi.model.ObjectType;

import lombok.ToString;

/**
 * HL of 277CA loop 2000B: the status of the information receiver (submitter) with its 2100B party and 2200B batch status.
 */
@ToString(callSuper = true)
public class ReceiverStatus extends ReceiverProviderClaimStatus {
    /**
     * Fixes the object type and the 2100B/2200B loops the base class filters descendant segments
     * by.
     */
    public ReceiverStatus() {
        super(ObjectType.RECEIVER_STATUS);
    }

    @Override
    protected String partyLoop() {
        return "2100B";
    }

    @Override
    protected String statusLoop() {
        return "2200B";
    }
}
