/*
 * Holds a PLA segment's action, entity, effective date and maintenance reason, filled by position.
 */
package hdi.model.coverage;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;

import java.time.LocalDate;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * PLA (834 loop 2310): why and when the member's provider changes.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@ToString
@Accessors(fluent = true)
public class ChangeReason extends BaseEdiEntity {
    /**
     * Each field names "PLA" as its segment, and PLA04 is not mapped.
     */
    @EdiElt(seg = "PLA", pos = 1) private String actionCode;
    @EdiElt(seg = "PLA", pos = 2) private String entityIdentifierCode;
    @EdiElt(seg = "PLA", pos = 3) private LocalDate effectiveDate;
    @EdiElt(seg = "PLA", pos = 5) private String maintenanceReasonCode;
}
