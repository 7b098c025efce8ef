/*
 * Holds the CR1 segment data for an ambulance transport, with each field tied to a CR1 element
 * position through its EdiElt annotation. Lombok generates fluent getters, such as
 * transportCode(). Three hand-written fluent setters normalise or derive values before storing
 * them. The reasonCode setter keeps the raw code and the reason enum in step by setting both
 * together.
 */
package hdi.model.claim.ambulance;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.dict.annotations.EdiObj;
import hdi.edi.dict.annotations.Prop;
import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.TransactionType;
import hdi.util.NumbersUtils;

import java.math.BigDecimal;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * Info specific to ambulance transports.
 */
@EqualsAndHashCode
@ToString
@Accessors(fluent = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@EdiObj(seg = "CR1", desc = "Information related to the ambulance service rendered to a patient. Required on all " +
        "claims involving ambulance transport services.")
public class AmbulanceTransportInfo extends BaseEdiEntity {

    @Getter
    @EdiElt(pos = 3, seg = "CR1")
    @Prop(tran = TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE)
    private String transportCode;

    @Getter
    @EdiElt(pos = 2, seg = "CR1")
    private BigDecimal patientWeight;

    @Getter
    @EdiElt(pos = 4, seg = "CR1", isRequired = true)
    private String reasonCode;

    /**
     * Has no EdiElt of its own; it is filled only by the reasonCode setter from the same CR104
     * code, so setting reasonCode any other way would leave it stale.
     */
    @Getter
    @Prop(edi = "CR104", desc = "Ambulance transport reason code as a string constant",
            listEnumsClass = AmbulanceTransportReason.class)
    private AmbulanceTransportReason reason;

    @Getter
    @EdiElt(pos = 6, seg = "CR1", isRequired = true)
    private BigDecimal transportDistance;

    @Getter
    @EdiElt(pos = 9, seg = "CR1")
    private String roundTripPurposeDescription;

    @Getter
    @EdiElt(pos = 10, seg = "CR1")
    private String stretcherPurposeDescription;

    /**
     * Stores the raw code and its enum form in one step, so the two fields always describe the
     * same value after this call; reason is whatever AmbulanceTransportReason.fromEdi yields for
     * the code.
     */
    public AmbulanceTransportInfo reasonCode(String code) {
        this.reasonCode = code;
        this.reason = AmbulanceTransportReason.fromEdi(code);
        return this;
    }

    /**
     * The stored distance is the value returned by NumbersUtils.removeTrailingZerosUpToDecimal,
     * not the argument itself.
     */
    public AmbulanceTransportInfo transportDistance(BigDecimal transportDistance) {
        this.transportDistance = NumbersUtils.removeTrailingZerosUpToDecimal(transportDistance);
        return this;
    }

    /**
     * Normalised with the same helper as transportDistance before it is stored.
     */
    public AmbulanceTransportInfo patientWeight(BigDecimal patientWeight) {
        this.patientWeight = NumbersUtils.removeTrailingZerosUpToDecimal(patientWeight);
        return this;
    }

}
