/*
 * Models the CR2 spinal manipulation segment as an EDI entity. Each field is tied to a segment
 * element position through EdiElt. The first four positions and position 9 carry Prop tags for the
 * healthcare review request and response transaction. Equality and toString cover only the fields
 * declared here and ignore any state from BaseEdiEntity.
 */
package hdi.model.claim;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.dict.annotations.EdiObj;
import hdi.edi.dict.annotations.Prop;
import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.TransactionType;

import java.math.BigDecimal;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@EdiObj(seg = "CR2", desc = "Spinal manipulation service info. Required on chiropractic claims involving spinal manipulation" +
        " when the information is known to impact the payer’s adjudication process")
@Getter
@ToString
@EqualsAndHashCode(callSuper = false)
@Accessors(fluent = true)
public class SpinalManipulationInfo extends BaseEdiEntity {
    @EdiElt(pos = 1)
    @Prop(tran= TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE)
    private Integer treatmentSeriesNumber;

    /**
     * A BigDecimal, so a count with a fractional part is kept as sent.
     */
    @EdiElt(pos = 2)
    @Prop(tran= TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE)
    private BigDecimal treatmentCount;

    @EdiElt(pos = 3)
    @Prop(tran= TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE)
    private String subluxationLevelCode;

    @EdiElt(pos = 4)
    @Prop(tran= TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE)
    private String endingSubluxationLevelCode;

    /**
     * The only element marked required, and it has no Prop tag.
     */
    @EdiElt(pos = 8, isRequired = true)
    private String conditionCode;

    /**
     * Names its dictionary element, CR209, explicitly, while the elements before it rely on their
     * position alone.
     */
    @EdiElt(pos = 9)
    @Prop(edi = "CR209",
            tran = TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE)
    private String patientConditionIndicator;

    @EdiElt(pos = 10, desc = "Description of the patient’s condition")
    private String description;

    @EdiElt(pos = 11, desc = "Additional description of the patient’s condition")
    private String additionalDescription;

}
