/*
 * Maps one DSB segment: DSB01, DSB07 and DSB08 fill the annotated fields. The start and end dates
 * are not DSB elements. They come from DTP entities that populateFromChildSeg receives.
 */
package hdi.model.coverage;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.edient.EdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiSeg;
import hdi.model.DateTimePeriod;
import hdi.model.enumtype.DateType;

import java.time.LocalDate;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * DSB (834 loop 2200): a disability of the member with its DTP 360/361 start and end dates.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@ToString
@Accessors(fluent = true)
public class Disability extends BaseEdiEntity {
    @EdiElt(seg = "DSB", pos = 1) private String disabilityTypeCode;
    @EdiElt(seg = "DSB", pos = 7) private String diagnosisCodeQualifier;
    @EdiElt(seg = "DSB", pos = 8) private String diagnosisCode;
    @EdiElt.Exclude private LocalDate startDate;
    @EdiElt.Exclude private LocalDate endDate;

    @Override
    protected void populateFromChildSeg(EdiSeg seg, EdiEntity segEnt) {
        // Only the DISABILITY_START and DISABILITY_END date types are read. Any other DTP is
        // ignored. A repeated type overwrites the earlier date, so the last one wins.
        if (segEnt instanceof DateTimePeriod date && date.type() == DateType.DISABILITY_START) {
            startDate = date.date();
        } else if (segEnt instanceof DateTimePeriod date && date.type() == DateType.DISABILITY_END) {
            endDate = date.date();
        }
    }
}
