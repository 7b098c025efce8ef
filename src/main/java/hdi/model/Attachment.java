/*
 * Holds one PWK segment as an entity, keeping each raw code next to its enum form.
 * populateFromSegInitial copies elements by position through a shared mapper. The fluent code
 * setters derive the enum fields, and the CodeOrDesc methods prefer a formatted enum code and
 * description, falling back to the raw code.
 */
package hdi.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.dict.Release;
import hdi.edi.dict.annotations.EdiObj;
import hdi.edi.dict.annotations.Prop;
import hdi.edi.edient.EdiEntity;
import hdi.edi.objmapper.EdiObjectMapper;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.EdiSeg;
import hdi.edi.parser.TransactionType;
import hdi.model.enumtype.AttachmentTransmissionType;
import hdi.model.enumtype.AttachmentType;
import hdi.util.FormattingUtils;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@NoArgsConstructor
@EdiObj(seg = "PWK")
@Getter
@Setter
@ToString
@FieldDefaults(level = AccessLevel.PRIVATE)
public class Attachment implements EdiEntity {

  /**
   * A single static mapper is shared by every instance.
   */
  private static final EdiObjectMapper<Attachment> mapper = new EdiObjectMapper<>();

  @EdiElt(pos = 1)
  @Prop(edi = "PWK01", isRequired = true, desc = "Code indicating the title or contents of a document")
  String reportTypeCode;

  /**
   * Carries no EdiElt position, so it is filled only through reportTypeCode(String), which derives
   * it from the PWK01 code.
   */
  @Prop(
      edi = "PWK01",
      desc = "Attachment type; 'reportTypeCode' expressed as enum (string constant)",
      rel = Release.REL_2_15_0)
  AttachmentType type;

  @EdiElt(pos = 2)
  @Prop(
      edi = "PWK02",
      isRequired = true,
      desc = "Transmission method or format by which attachments are to be sent")
  String reportTransmissionCode;

  @Prop(
      edi = "PWK02",
      desc = "Transmission method; transmission code expressed as enum (string constant)",
      listEnumsClass = AttachmentTransmissionType.class,
      rel = Release.REL_2_15_0)
  AttachmentTransmissionType transmissionType;

  @EdiElt(pos = 6)
  @Prop(edi = "PWK06")
  String controlNumber;

  @EdiElt(pos = 7)
  @Prop(
      edi = "PWK07",
      rel = Release.REL_2_16_1,
      tran = TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE)
  String description;

  @Override
  public void populateFromSegInitial(EdiSeg seg, EdiParsingResults results) {
    // Copies elements by their EdiElt positions; the code setters fill type and transmissionType.
    mapper.populate(this, seg);
  }

  /**
   * Sets the raw code and derives the enum together so the two stay consistent; a code that
   * AttachmentType does not know leaves type null.
   */
  public Attachment reportTypeCode(String reportTypeCode) {
    this.reportTypeCode = reportTypeCode;
    this.type = AttachmentType.fromEdi(reportTypeCode);
    return this;
  }

  /**
   * Works like reportTypeCode(String), but for PWK02 and AttachmentTransmissionType.
   */
  public Attachment reportTransmissionCode(String reportTransmissionCode) {
    this.reportTransmissionCode = reportTransmissionCode;
    this.transmissionType = AttachmentTransmissionType.fromEdi(reportTransmissionCode);
    return this;
  }

  /**
   * When type is null this returns the raw PWK01 code, which may itself be null.
   */
  public String typeCodeOrDesc() {
    return (type != null) ? FormattingUtils.formatCodeDesc(type.ediValue(), type.desc()) : reportTypeCode;
  }

  public String transmissionTypeCodeOrDesc() {
    return (transmissionType != null)
        ? FormattingUtils.formatCodeDesc(transmissionType.ediValue(), transmissionType.desc())
        : reportTransmissionCode;
  }
}
