package hdi.edi.qualifier;

import com.fasterxml.jackson.annotation.JsonValue;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * A code that no qualifier enum knows: the raw value is kept and stands for name and description.
 */
@ToString
@EqualsAndHashCode
public class EdiQualifierEnt implements EdiQualifier {
    /**
     * The only state. Equality and hash code depend on this value alone, and null is accepted.
     */
    private final String ediValue;

    public EdiQualifierEnt(String ediValue) {
        this.ediValue = ediValue;
    }

    @Override
    public String name() {
        return ediValue;
    }

    /**
     * Serialized as the bare code string, not as an object.
     */
    @JsonValue
    @Override
    public String ediValue() {
        return ediValue;
    }

    @Override
    public String desc() {
        return ediValue;
    }
}
