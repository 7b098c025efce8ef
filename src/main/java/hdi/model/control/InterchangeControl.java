/*
 * Holds selected elements of the ISA envelope, filled by position.
 */
package hdi.model.control;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * ISA: the interchange envelope, with its parties, date and control number.
 */
@Getter
@Accessors(fluent = true)
@ToString
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class InterchangeControl extends BaseEdiEntity {
    @EdiElt(pos = 5)
    private String senderIdQualifier;
    @EdiElt(pos = 6)
    private String senderId;
    @EdiElt(pos = 7)
    private String receiverIdQualifier;
    @EdiElt(pos = 8)
    private String receiverId;
    /**
     * The ISA date and time are kept as raw strings, not parsed into date types.
     */
    @EdiElt(pos = 9)
    private String date;
    @EdiElt(pos = 10)
    private String time;
    @EdiElt(pos = 12)
    private String version;
    @EdiElt(pos = 13)
    private String controlNumber;
    /**
     * The usage indicator is kept as its raw code.
     */
    @EdiElt(pos = 15)
    private String usageIndicator;
}
