/*
 * Maps IDC01 to IDC04 straight onto its four fields and has no child entities. IDC03 is read as an
 * Integer count of cards.
 */
package hdi.model.coverage;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * IDC (834 loop 2300): an identification card to issue for the coverage.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@ToString
@Accessors(fluent = true)
public class IdCard extends BaseEdiEntity {
    @EdiElt(seg = "IDC", pos = 1) private String planCoverageDescription;
    @EdiElt(seg = "IDC", pos = 2) private String cardTypeCode;
    @EdiElt(seg = "IDC", pos = 3) private Integer quantity;
    @EdiElt(seg = "IDC", pos = 4) private String actionCode;
}
