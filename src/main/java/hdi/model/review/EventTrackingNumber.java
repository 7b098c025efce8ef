/*
 * Maps the four elements of a TRN segment onto string fields by position, and Lombok supplies
 * getters, toString and value equality over them.
 */
package hdi.model.review;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Any field visibility lets Jackson read the private fields directly, since the class has no
 * setters.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@ToString
@EqualsAndHashCode
public class EventTrackingNumber extends BaseEdiEntity {

    @EdiElt(seg = "TRN", pos = 1)
    private String traceTypeCode;
    @EdiElt(seg = "TRN", pos = 2)
    private String traceNumber;
    @EdiElt(seg = "TRN", pos = 3)
    private String originatingCompanyId;
    @EdiElt(seg = "TRN", pos = 4)
    private String originatingCompanyAdditionalId;

}
