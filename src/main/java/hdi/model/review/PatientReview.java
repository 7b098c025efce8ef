/*
 * Holds one patient's subscriber, an optional dependent and their patient events.
 * populateFromDescendantSeg sorts each descendant entity into one of these by its type and, for
 * members, by its loop.
 */
package hdi.model.review;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.edient.EdiEntity;
import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.EdiSeg;
import hdi.util.CollectionUtils;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import org.apache.commons.lang3.Strings;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@ToString
@EqualsAndHashCode
public class PatientReview extends BaseEdiEntity {

    private ReviewMember subscriber;
    private ReviewMember dependent;
    private List<PatientEvent> patientEvents;

    @Override
    protected void populateFromDescendantSeg(EdiSeg seg, EdiEntity segEnt,
            EdiParsingResults ediParsingResults) {
        // Events are appended in arrival order whatever their loop is.
        if (segEnt instanceof PatientEvent event)
            patientEvents = CollectionUtils.addWithInit(patientEvents, event);

        // The checks below are independent ifs rather than else-ifs. A second member in the same
        // loop replaces the first, and a ReviewMember outside the subscriber and dependent loops
        // is dropped.
        var loop = seg.loop();

        if (Strings.CI.equalsAny(loop, Edi278LoopConst.SUBSCRIBER_NAME_LOOP_REQUEST,
                Edi278LoopConst.SUBSCRIBER_NAME_LOOP_RESPONSE) &&
                segEnt instanceof ReviewMember member)
            subscriber = member;

        if (Strings.CI.equalsAny(loop, Edi278LoopConst.DEPENDENT_NAME_LOOP_REQUEST,
                Edi278LoopConst.DEPENDENT_NAME_LOOP_RESPONSE) &&
                segEnt instanceof ReviewMember dependent)
            this.dependent = dependent;
    }

    /**
     * Returns an empty list when no event was added, so HealthcareReview.prepForApi can iterate
     * without a null check.
     */
    public List<PatientEvent> patientEvents() {
        return CollectionUtils.getOrEmpty(patientEvents);
    }

}
