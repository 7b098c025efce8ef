/*
 * Maps a DTP or DTM segment to its qualifier, its DateType and one or two dates. The annotated
 * fields come from the base mapping, and the dates are parsed afterwards in
 * populateFromSegInitial.
 */
package hdi.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.objmapper.EdiObjectMapper;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.EdiSeg;
import hdi.edi.parser.SegmentType;
import hdi.model.enumtype.DateType;

import java.time.LocalDate;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * DTP or DTM: a dated qualifier. A DTP range (RD8, CCYYMMDD-CCYYMMDD) gives both date and dateTo.
 */
@Getter
@ToString
@Accessors(fluent = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class DateTimePeriod extends BaseEdiEntity {
    @EdiElt(pos = 1) private String qualifierCode;
    @EdiElt(pos = 1) private DateType type;
    /**
     * Only DTP carries a format qualifier (DTP02), so for DTM this stays null.
     */
    @EdiElt(seg = "DTP", pos = 2) private String formatQualifier;
    @EdiElt.Exclude private LocalDate date;
    @EdiElt.Exclude private LocalDate dateTo;

    @Override
    public void populateFromSegInitial(EdiSeg seg, EdiParsingResults results) {
        super.populateFromSegInitial(seg, results);
        // The date text is DTP03 but DTM02. For a value of the form CCYYMMDD-CCYYMMDD, dateTo is
        // read from the text after the first dash. With no dash, or with a dash at index 0, dateTo
        // stays null.
        String value = seg.eltStringValByPosition(seg.isInType(SegmentType.DTP) ? 3 : 2);
        date = EdiObjectMapper.toDate(value);
        int dash = value == null ? -1 : value.indexOf('-');
        if (dash > 0) {
            dateTo = EdiObjectMapper.toDate(value.substring(dash + 1));
        }
    }
}
