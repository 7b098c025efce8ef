package hdi.model.coverage;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * LUI (834 loop 2100A): a language of the member and how it is used.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@ToString
@Accessors(fluent = true)
public class LanguageInfo extends BaseEdiEntity {
    /**
     * codeQualifier says how languageCode is to be read. Both are kept as raw strings.
     */
    @EdiElt(seg = "LUI", pos = 1) private String codeQualifier;
    @EdiElt(seg = "LUI", pos = 2) private String languageCode;
    /**
     * LUI03 is kept as a separate field, so a description can be present without a code.
     */
    @EdiElt(seg = "LUI", pos = 3) private String description;
    /** 5 reader, 6 writer, 7 speaker, 8 native language. */
    @EdiElt(seg = "LUI", pos = 4) private String useIndicator;
}
