package hdi.edi.edient;

import hdi.edi.objmapper.annotations.EdiElt;

import lombok.Getter;
import lombok.ToString;

/**
 * HL: a hierarchical level with its id, its parent's id and its level code.
 */
@Getter
@ToString
public class Hl extends BaseEdiEntity {
    @EdiElt(pos = 1)
    private String hierarchicalIdNumber;
    @EdiElt(pos = 2)
    private String hierarchicalParentIdNumber;
    @EdiElt(pos = 3)
    private String hierarchicalLevelCode;
    @EdiElt(pos = 4)
    private String hierarchicalChildCode;
}
