package hdi.model.payment;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * One reason/amount/quantity triplet of a CAS segment, with the CAS group.
 */
@Getter
@ToString
@AllArgsConstructor
@Accessors(fluent = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class Adjustment {
    /**
     * The CAS01 group is copied onto each triplet, so an adjustment keeps its group once the
     * groups are flattened into one list.
     */
    private AdjustmentGroup group;
    private String reasonCode;
    private BigDecimal amount;
    /**
     * Amount and quantity are null when their element is empty.
     */
    private BigDecimal quantity;

    /** Always null: no enum or data set describes the adjustment reason (CARC) codes. */
    public String reasonDescription() {
        return null;
    }
}
