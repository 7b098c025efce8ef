package hdi.model.status;

import hdi.model.ObjectType;

import lombok.ToString;

/**
 * HL of 277CA loop 2000C: the status of the billing provider with its 2100C party and 2200C
 * batch status.
 */
@ToString(callSuper = true)
public class ProviderStatus extends ReceiverProviderClaimStatus {
    /**
     * Fixes the object type and the two loops the base class filters descendant segments by.
     */
    public ProviderStatus() {
        super(ObjectType.PROVIDER_STATUS);
    }

    @Override
    protected String partyLoop() {
        return "2100C";
    }

    @Override
    protected String statusLoop() {
        return "2200C";
    }
}
