package hdi.model.orgperson;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * One number of a PER contact (a qualifier/number pair).
 */
@Getter
@ToString
@AllArgsConstructor
@Accessors(fluent = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class ContactNumber {
    /**
     * Kept even when type is null, so an unlisted qualifier code is not lost.
     */
    private String qualifierCode;
    /** Null when the qualifier is not a known code. */
    private ContactNumberType type;
    private String number;

    /**
     * Never returns null. Use it instead of type() when a value is required.
     */
    public ContactNumberType typeOrUnknown() {
        return type != null ? type : ContactNumberType.UNKNOWN;
    }
}
