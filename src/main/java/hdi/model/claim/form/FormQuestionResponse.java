/*
 * Holds one FRM segment. The question number is required; the answer can be a code, text, date or
 * percent, and unused ones stay null.
 */
package hdi.model.claim.form;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * FRM: the answer to one question of a supporting form (LQ).
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@ToString
@EqualsAndHashCode(callSuper = false)
@Accessors(fluent = true)
public class FormQuestionResponse extends BaseEdiEntity {
    @EdiElt(pos = 1, isRequired = true)
    private String questionNumber;
    @EdiElt(pos = 2, desc = "Yes/no response code")
    private String questionResponse;
    @EdiElt(pos = 3)
    private String responseText;
    /**
     * FRM04 is parsed into a LocalDate rather than kept as raw text.
     */
    @EdiElt(pos = 4)
    private LocalDate responseDate;
    @EdiElt(pos = 5)
    private BigDecimal responsePercent;
}
