/*
 * Holds selected elements of a GS segment, filled by position.
 */
package hdi.model.control;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * GS: a functional group, with its application sender and receiver, control number and version.
 */
@Getter
@Accessors(fluent = true)
@ToString
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class FunctionalGroup extends BaseEdiEntity {
    /**
     * Only GS01, GS02, GS03, GS06 and GS08 are mapped. The other elements are not kept.
     */
    @EdiElt(pos = 1)
    private String functionalIdCode;
    @EdiElt(pos = 2)
    private String senderCode;
    @EdiElt(pos = 3)
    private String receiverCode;
    @EdiElt(pos = 6)
    private String controlNumber;
    @EdiElt(pos = 8)
    private String version;
}
