package hdi.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.model.enumtype.ReferenceType;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * REF: a reference identifier and its qualifier.
 */
@Getter
@ToString
@Accessors(fluent = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class Reference extends BaseEdiEntity {
    /**
     * The raw REF01 code. ServiceLine routes on this field, not on type, so codes the enum lacks
     * still route.
     */
    @EdiElt(pos = 1) private String qualifierCode;
    /** REF01 as an enum; null for a code the enum does not carry. */
    @EdiElt(pos = 1) private ReferenceType type;
    @EdiElt(pos = 2) private String identification;
}
