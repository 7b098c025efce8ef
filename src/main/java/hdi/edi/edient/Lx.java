package hdi.edi.edient;

import hdi.edi.objmapper.annotations.EdiElt;

import lombok.Getter;
import lombok.ToString;

/**
 * LX: the number of the line (or other counted loop) that follows.
 */
@Getter
@ToString
public class Lx extends BaseEdiEntity {
    @EdiElt(pos = 1)
    private Integer assignedNumber;
}
