/*
 * Represents an LQ segment that answers a standardised paper form, holding the form type and form
 * number. The parser hands each child segment to populateFromChildSeg. Only FormQuestionResponse
 * children that belong to this LQ's own loop are collected. responses() then exposes them without
 * a null check.
 */
package hdi.model.claim.form;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.dict.Release;
import hdi.edi.dict.annotations.EdiObj;
import hdi.edi.dict.annotations.ObjType;
import hdi.edi.dict.annotations.Prop;
import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.edient.EdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiSeg;
import hdi.edi.parser.SegmentType;
import hdi.util.CollectionUtils;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

@EqualsAndHashCode
@ToString
@Accessors(fluent = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@EdiObj(segType = SegmentType.LQ, desc = "Response to a standardized paper form, such as DMERC CMN",
        rel = Release.REL_2_14_9)
public class FormResponse extends BaseEdiEntity
{
    @Getter
    @EdiElt(pos = 1, isRequired = true, allowed = {"AS", "UT"}, desc = "Form type")
    private String formTypeCode;

    // may want to create a base form class to correlate this
    @Getter
    @EdiElt(pos = 2, isRequired = true, desc = "Specific form number")
    private String formIdentifier;

    /**
     * Filled only through populateFromChildSeg and skipped when EDI is generated; it stays null
     * until the first matching response arrives.
     */
    @Prop(edi = "FRM", objType = ObjType.FORM_QUESTION_RESPONSE, ignoreForEdiGen = true)
    private List<FormQuestionResponse> responses;

    @Override
    public void populateFromChildSeg(EdiSeg seg, EdiEntity segEnt)
    {
        // Child entities of any other type are ignored here.
        if (segEnt instanceof FormQuestionResponse response)
        {
            // Compares the child segment with this entity's inherited seg, so FRM segments under a
            // sibling LQ loop are not attached to this form.
            if (this.seg.isSameLoopOf(seg))
            {
                // The helper's result is assigned back, which lets it create the list on the first
                // add.
                responses = CollectionUtils.addWithInit(responses, response);
            }
        }
    }

    /**
     * Routes the possibly null field through CollectionUtils.getOrEmpty, so a form with no FRM
     * children is read through this helper rather than the raw field.
     */
    public List<FormQuestionResponse> responses()
    {
        return CollectionUtils.getOrEmpty(responses);
    }
}
