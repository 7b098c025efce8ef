package hdi.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * NTE: a free-form note and the code of what it is about.
 */
@Getter
@ToString
@Accessors(fluent = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class Note extends BaseEdiEntity {
    /**
     * Kept as the raw code with no enum mapping, so any value passes through.
     */
    @EdiElt(pos = 1) private String noteReferenceCode;
    @EdiElt(pos = 2) private String text;
}
