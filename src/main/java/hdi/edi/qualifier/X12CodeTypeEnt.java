package hdi.edi.qualifier;

import com.fasterxml.jackson.annotation.JsonValue;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * A code type that is not an enum of its own, such as the X12 date/time qualifier codes.
 */
@ToString
@EqualsAndHashCode
public class X12CodeTypeEnt implements EdiQualifier {
    private final String name;
    private final String desc;

    public X12CodeTypeEnt(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }

    /**
     * Serialized as the bare name, so desc does not appear in JSON.
     */
    @JsonValue
    @Override
    public String name() {
        return name;
    }

    @Override
    public String ediValue() {
        // The name doubles as the EDI value, so ediValue() and name() always agree.
        return name;
    }

    @Override
    public String desc() {
        return desc;
    }
}
