package hdi.edi.parser;

import hdi.codeent.CodeEntity;
import hdi.edi.qualifier.EdiQualifier;

import java.math.BigDecimal;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.apache.commons.lang3.StringUtils;

/**
 * One element of a segment or composite: its name and position, the raw EDI value, the
 * sub-elements of a composite, the repeated values, the resolved qualifier and code entity.
 */
@Getter
@Setter
@Accessors(fluent = true)
@ToString(exclude = "codeEntity")
public class Elt {
    private String name;
    private int position;
    private String designator;
    /**
     * buildElts switches composites to ELT_SET.
     */
    private DataType dataType = DataType.STR;
    private String rawEdiString;
    /** Values of a repeated element (split on the repetition separator); null when not repeated. */
    private List<String> repeats;
    private EltSet eltSet;
    private EdiQualifier qualifier;
    private CodeEntity codeEntity;

    public Elt(String name, int position, String rawEdiString) {
        this.name = name;
        this.position = position;
        this.rawEdiString = rawEdiString;
    }

    public String valAsStr() {
        return rawEdiString;
    }

    /** The stripped value; for a composite, the value of its first sub-element. */
    public String stringVal() {
        if (dataType == DataType.ELT_SET && eltSet != null) {
            return eltSet.eltStringValByPosition(1);
        }
        // Whitespace is stripped, and a null raw value gives null.
        return StringUtils.strip(rawEdiString);
    }

    /** The value as a number, or null when it is blank or not numeric. */
    public BigDecimal bigDecimalVal() {
        String val = stringVal();
        if (StringUtils.isBlank(val)) {
            return null;
        }
        try {
            // Exponent and sign forms such as "1E3" and "-5" are accepted.
            return new BigDecimal(val);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The repeated values, or the single value as a list of one. */
    public List<String> values() {
        // Repeated values are not stripped, while the single value is.
        return repeats != null ? repeats : List.of(stringVal());
    }
}
