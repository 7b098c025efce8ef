package hdi.model.status;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * STC (277CA loops 2200B, 2200C, 2200D, 2220D): a status of a batch, claim or line with its
 * date, action code (WQ accepted, U rejected) and amount.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@ToString
@Accessors(fluent = true)
public class StatusInfo extends BaseEdiEntity {
    /**
     * STC01, STC10 and STC11 each hold a C043 composite, so all three map to StatusCode.
     */
    @EdiElt(seg = "STC", pos = 1) private StatusCode status;
    @EdiElt(seg = "STC", pos = 2) private LocalDate effectiveDate;
    @EdiElt(seg = "STC", pos = 3) private String actionCode;
    @EdiElt(seg = "STC", pos = 4) private BigDecimal chargeAmount;
    /**
     * STC05 to STC09 are not mapped.
     */
    @EdiElt(seg = "STC", pos = 10) private StatusCode additionalStatus;
    @EdiElt(seg = "STC", pos = 11) private StatusCode additionalStatus2;
    @EdiElt(seg = "STC", pos = 12) private String message;

    /** The C043 composite: category (A1, A2, A3...), status and entity identifier codes. */
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    @Getter
    @ToString
    @Accessors(fluent = true)
    public static class StatusCode {
        /**
         * These positions are within the composite, not STC element numbers.
         */
        @EdiElt(pos = 1) private String categoryCode;
        @EdiElt(pos = 2) private String statusCode;
        @EdiElt(pos = 3) private String entityIdentifierCode;
    }
}
