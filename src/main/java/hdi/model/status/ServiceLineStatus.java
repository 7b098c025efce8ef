package hdi.model.status;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.edient.EdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiSeg;
import hdi.model.ServiceLine;
import hdi.util.CollectionUtils;

import java.util.List;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * SVC of 277CA loop 2220D: an acknowledged service line with its statuses (STC), line item
 * control number (REF) and service dates (DTP).
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@ToString(callSuper = true)
@Accessors(fluent = true)
public class ServiceLineStatus extends ServiceLine {
    @EdiElt.Exclude private List<StatusInfo> statusInfos;

    @Override
    protected void populateFromChildSeg(EdiSeg seg, EdiEntity segEnt) {
        // STC entities are kept here and are not passed on. Every other child entity goes to
        // ServiceLine's own mapping.
        if (segEnt instanceof StatusInfo status) {
            statusInfos = CollectionUtils.addWithInit(statusInfos, status);
        } else {
            super.populateFromChildSeg(seg, segEnt);
        }
    }

    /**
     * An empty list, not null, when the line had no STC. The list must not be modified.
     */
    public List<StatusInfo> statusInfos() {
        return CollectionUtils.getOrEmpty(statusInfos);
    }
}
