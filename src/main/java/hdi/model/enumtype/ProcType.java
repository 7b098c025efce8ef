package hdi.model.enumtype;

import hdi.edi.qualifier.EdiQualifier;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.Accessors;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.Strings;
import org.jetbrains.annotations.NotNull;
import org.springframework.core.convert.converter.Converter;
import org.springframework.data.convert.ReadingConverter;
import org.springframework.data.convert.WritingConverter;

/**
 * Procedure code qualifiers (SV101-1, SV202-1, SV301-1, SVC01-1, HI for ICD procedures).
 */
@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public enum ProcType implements EdiQualifier {
    /**
     * HCPCS must stay declared before CPT. fromEdi returns the first match, so moving CPT above it
     * would make "HC" resolve to CPT.
     */
    HCPCS("HC", "HCPCS"),
    /** CodeEntity narrows HCPCS to CPT; CPT shares "HC", so fromEdi("HC") gives HCPCS, declared first. */
    CPT("HC", "CPT"),
    HIPPS("HP", "HIPPS"),
    ABC("WK", "ABC Codes"),
    ADA("AD", "ADA Dental (CDT)"),
    ICD_10_PCS("BBR", "ICD-10-PCS"),
    ICD_9_PCS("BR", "ICD-9-CM Procedure"),
    JURISDICTION("ER", "Jurisdiction Specific Procedure and Supply Codes"),
    HIEC("IV", "Home Infusion EDI Coalition (HIEC) Product/Service Code");

    private final String ediValue;
    private final String desc;

    /** Case-insensitive match on the EDI code; null for a null or unknown code. */
    public static ProcType fromEdi(String ediCode) {
        // Declaration order matters here because HCPCS and CPT share "HC". No other code is
        // shared.
        for (ProcType v : values()) {
            if (Strings.CI.equals(ediCode, v.ediValue)) {
                return v;
            }
        }
        return null;
    }

    /** Reads a stored enum name, ignoring case; an unknown name gives null. */
    @ReadingConverter
    public static class FromBson implements Converter<String, ProcType> {
        @Override
        public ProcType convert(@NotNull String value) {
            return EnumUtils.getEnumIgnoreCase(ProcType.class, value);
        }
    }

    /** Stores the enum name, not the EDI code. */
    @WritingConverter
    public static class ToBson implements Converter<ProcType, String> {
        @Override
        public String convert(ProcType value) {
            // CPT and HCPCS store different names. A CPT set elsewhere survives a round trip even
            // though no EDI code yields it.
            return value.name();
        }
    }
}
