package hdi.model.payment;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * RDM of the 835 payee loop 1000B: how the remittance advice is delivered (transport code such as
 * BM, EM, FT, OL), to whom and where.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@Accessors(fluent = true)
@ToString
@EqualsAndHashCode(callSuper = false)
public class RemittanceDeliveryMethod extends BaseEdiEntity {
    /**
     * Positions are RDM element numbers: RDM01 is the transport code, RDM02 the name and RDM03 the
     * communication number.
     */
    @EdiElt(seg = "RDM", pos = 1) private String reportTransmissionCode;
    @EdiElt(seg = "RDM", pos = 2) private String name;
    @EdiElt(seg = "RDM", pos = 3) private String communicationNumber;
}
