package hdi.model.payment;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.codeent.CodeEntity;
import hdi.codeent.PrimaryCodeType;

import java.math.BigDecimal;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * One reason/amount pair of a PLB segment: the adjustment reason code (such as WO, L6, FB) with
 * its optional reference identification, and the amount.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@Accessors(fluent = true)
@ToString
@EqualsAndHashCode
public class ProviderAdjustmentReasonAmount {
    private final CodeEntity reason;
    private final String referenceIdentification;
    private final BigDecimal amount;

    public ProviderAdjustmentReasonAmount(String reasonCode, String referenceIdentification, BigDecimal amount) {
        // A null reason code leaves reason null instead of making an empty code entity. The
        // subtype is always left null here.
        this.reason = reasonCode == null ? null : new CodeEntity(PrimaryCodeType.ADJUSTMENT_REASON, null, reasonCode);
        this.referenceIdentification = referenceIdentification;
        this.amount = amount;
    }

    /**
     * Lets callers sum pairs without null checks. A pair with no amount counts as zero.
     */
    public BigDecimal amountOrZero() {
        return amount == null ? BigDecimal.ZERO : amount;
    }
}
