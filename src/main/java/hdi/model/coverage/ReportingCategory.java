/*
 * Maps N1-01 and N1-02 and keeps one REF and one DTP from its child entities. Unlike the
 * list-based classes here, it holds a single value of each.
 */
package hdi.model.coverage;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.edient.EdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiSeg;
import hdi.model.DateTimePeriod;
import hdi.model.Reference;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * N1 of 834 loop 2750: a member reporting category, its value (REF) and effective date (DTP).
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@ToString
@Accessors(fluent = true)
public class ReportingCategory extends BaseEdiEntity {
    @EdiElt(seg = "N1", pos = 1) private String entityIdentifierCode;
    @EdiElt(seg = "N1", pos = 2) private String name;
    @EdiElt.Exclude private Reference reference;
    @EdiElt.Exclude private DateTimePeriod date;

    @Override
    protected void populateFromChildSeg(EdiSeg seg, EdiEntity segEnt) {
        // There is a single field for each, so a second REF or DTP replaces the first and the last
        // one wins. Other entity types are ignored.
        if (segEnt instanceof Reference ref) {
            reference = ref;
        } else if (segEnt instanceof DateTimePeriod period) {
            date = period;
        }
    }
}
