/*
 * Maps each X12 entity identifier code, as used in NM1 name segments, to a named role with a
 * description, a very short label and a flag marking provider roles. Parsing code turns a raw code
 * into a constant through fromEdi, and output code reads the code, labels, taxonomy qualifier or a
 * CodeEntity back from the constant. Labels are resolved lazily: a missing description is built
 * from the constant name, and a missing short label falls back to the description.
 */
package hdi.model.orgperson;

import hdi.codeent.CodeEntity;
import hdi.codeent.PrimaryCodeType;
import hdi.edi.qualifier.EdiQualifier;
import hdi.edi.qualifier.X12CodeTypeEnt;
import hdi.util.WordStringUtils;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.Strings;

@Slf4j
public enum EntityRole implements EdiQualifier {
  ALTERNATE_INSURER("00", "Alternate Insurer"),
  CARRIER("CA", "Carrier"),
  INTERMEDIARY("GG", "Intermediary"),
  PAYEE("PE", "Payee"),
  /**
   * The third argument here is the very short label, used where space is tight; constants without
   * it reuse the full description.
   */
  INSURED_SUBSCRIBER("IL", "Insured Subscriber", "Ins. Subs"),
  PAYER("PR", "Payer"),
  PATIENT("QC", "Patient"),
  DEPENDENT("03", "Dependent"),
  CORRECTED_INSURED("74", "Corrected Insured or Patient", "Corrected Insured"),
  RECEIVER("40", "Receiver"),
  SUBMITTER("41", "Submitter"),
  SUBSCRIBER("44", "Subscriber", "Subs"),
  OTHER_SUBSCRIBER("GB", "Other Subscriber", "Subs"),
  /**
   * The boolean marks provider roles and is read through the Lombok-generated isProvider() getter.
   */
  PAY_TO_PROVIDER("87", "Pay to Address", true),
  BILLING_PROVIDER("85", "Billing Provider", true, "Bill"),
  RENDERING("82", "Rendering Provider", true, "Rend"),
  SUPERVISING("DQ", "Supervising Provider", true, "Super"),
  PURCHASE_SERVICE("QB", "Purchased Service Provider", true, "Purch. Serv"),
  ORDERING("DK", "Ordering Provider", true, "Ord"),
  REFERRING("DN", "Referring Provider", true, "Ref"),
  PRIMARY_CARE("P3", "Primary Care Referring Provider", true, "PCP Ref"),
  SERVICE_FACILITY("77", "Service Facility", true, "Fac"),
  SERVICE_PROVIDER("SJ", "Service Provider", true, "Svc Provider"),
  FACILITY("FA", "Facility", true, "Fac"),
  CLINIC("G3", "Clinic", true),
  /**
   * Shares code QB with PURCHASE_SERVICE, which is declared earlier, so fromEdi("QB") always
   * returns PURCHASE_SERVICE and never this constant.
   */
  PURCHASED("QB", "Purchased Care Provider", true, "Purch. Care"),
  ATTENDING("71", "Attending Provider", true, "Att"),
  OPERATING("72", "Operating Provider", true, "Oper"),
  OTHER_PHYSICIAN("73", "Other Physician", true, "Other"),
  OTHER_OPERATING("ZZ", "Other Operating Provider", true, "Oth"),
  ASSISTANT_SURGEON("DD", "Assistant Surgeon Provider", true, "Surg"),
  PICKUP_ADDRESS("PW", "Pickup Address", true, "Pickup Addr"),
  DROP_OFF_LOCATION("45", "Drop-off Location", true, "Drop-off"),
  ADMITTING_PHYSICIAN("D0", "Admitting Physician", true, "Admitting"),
  ADMITTING_SERVICES("AAJ", "Admitting Services", true, "Admitting"),
  CROSSOVER_CARRIER("TT", "Crossover Carrier", "Crossover"),
  PROVIDER("1P", "Provider", true),
  UTILIZATION_MANAGEMENT_ORGANIZATION("X3", "Utilization Management Organization"),
  EMPLOYEE_NAME("EY", "Employee Name"),
  CLEARINGHOUSE("AY", "Clearinghouse"),
  PATIENT_FACILITY("P0", "Patient Facility", true),
  PREPARER("P1", "Preparer"),
  PRIMARY_INSURED("P2", "Primary Insured"),
  PRIOR_INSURANCE_CARRIER("P4", "Prior Insurance Carrier"),
  PRIOR_INCORRECT_INSURED("70", "Prior Incorrect Insured"),
  EDUCATIONAL_INSTITUTION("M8", "Educational Institution"),
  PLAN_SPONSOR("P5", "Plan Sponsor"),
  INSURER("IN", "Insurer"),
  IN_PATIENT_PHARMACY("IQ", "In-patient Pharmacy", true),
  SELF_INSURED("IR", "Self Insured", true),
  MAILING_ADDRESS("31", "Mailing Address"),
  EMPLOYER("36", "Employer"),
  GROUP("GW", "Group"),
  PARTICIPANT("75", "Participant"),
  TPA("TV", "Third Party Administrator", "TPA"),
  THIRD_PARTY_ADMIN("2B", "Third Party Administrator", "TPA"),
  BROKER_OR_SALES_OFFICE("BO", "Broker or Sales Office", false, null),
  LABORATORY("1X", "Laboratory", true),
  OB_GYN_FACILITY("3D", "OB&GYN Facility", true),
  HOSPITAL("80", "Hospital", true),
  OPTOMETRIST("OD", "Optometrist", true, "Participant"),
  PHARMACY("QA", "Pharmacy", true),
  DENTIST("QN", "Dentist", true),
  MANAGED_CARE("Y2", "Managed Care Organization", true),

  /**
   * Code-only constants have a null description, so desc() derives the text from the constant name
   * and veryShortDesc() then reuses that text.
   */
  CUSTODIAL_PARENT("S3"),
  CASE_MANAGER("6Y"),
  KEY_PERSON("9K"),
  RESPONSIBLE_ENTITY("E1"),
  EXECUTOR_OF_ESTATE("EI"),
  EX_SPOUSE("EXS"),
  GUARDIAN("GD"),
  POWER_OF_ATTORNEY("J6"),
  LEGAL_REPRESENTATIVE("LR"),
  RESPONSIBLE_PARTY("QD"),
  PARENT("S1"),
  SIGNIFICANT_OTHER("TZ"),
  SPOUSE("X4"),

  SHIP_TO("ST", "Ship To"),
  SHIP_SF("SF", "Ship From"),
  REMIT_TO("RI", "Remit To"),
  BROKER("BR", "Broker", false, null),
  BILL_AND_SHIP_TO("BS", "Bill and Ship To", false, null),
  BILL_TO_PARTY("BT", "Bill To Party", false, null),
  MESSAGE_FROM("FR", "Message From", false, null),
  SELLING_PARTY("SE", "Selling Party", false, null),
  SHIPPER("SH", "Shipper", false, null),
  BUYING_PARTY("BY", "Buying Party", false, null),
  INFORMATION_SOURCE("ACV", "Information Source", false, null),
  CONTRACTED_SERVICE_PROVIDER("13", "Contracted Service Provider", true, null),
  INDEPENDENT_PHYSICIANS_ASSOCIATION("I3", true),
  PARTY_TO_RECEIVE_REPORTS("ZD"),
  CONTACT("L5", "Contact", false, null),
  GROUP_PRACTICE("QV", "Group Practice", true, null),
  FINAL_SCHEDULED_DESTINATION("FS"),
  NEXT_DESTINATION("ND"),
  NEXT_SCHEDULED_DESTINATION("R3"),
  /**
   * Shares code ZZ with OTHER_OPERATING, which is declared earlier, so fromEdi("ZZ") returns
   * OTHER_OPERATING and never NONE.
   */
  NONE("ZZ", "None", false, null);


  private final String ediValue;
  private final String desc;
  @Getter private final boolean isProvider;
  private final String veryShortDesc;

  // The short description defaults to the description
  EntityRole(String ediValue, String desc) {
    // Passing desc twice means a null desc also leaves the short label null, so both accessors
    // fall back at read time.
    this(ediValue, desc, false, desc);
  }

  EntityRole(String ediValue, String desc, boolean isProvider) {
    this(ediValue, desc, isProvider, desc);
  }

  EntityRole(String ediValue, String desc, String veryShortDesc) {
    this(ediValue, desc, false, veryShortDesc);
  }

  EntityRole(String ediValue, String desc, boolean isProvider, String veryShortDesc) {
    this.ediValue = ediValue;
    this.desc = desc;
    this.isProvider = isProvider;
    this.veryShortDesc = veryShortDesc;
  }

  private EntityRole(String ediValue) {
    // Delegates with a null description, so the label comes from desc()'s fallback to the constant
    // name.
    this(ediValue, null);
  }

  private EntityRole(String ediValue, boolean isProvider) {
    this(ediValue, null, isProvider);
  }

  /**
   * Scans constants in declaration order and returns the first whose code matches ignoring case,
   * so "pe" gives PAYEE; an unknown or null code is logged at debug level and yields null, which
   * callers must handle.
   */
  public static EntityRole fromEdi(String ediCode) {
    for (EntityRole v: values())
      if (Strings.CI.equals(ediCode, v.ediValue)) return v;

    log.debug("Unknown Entity Role type; EDI code: {}", ediCode);
    return null;
  }

  /**
   * Gets the Provider Taxonomy Qualifier
   * NOTE: Populate this only if corresponding to a known Provider Taxonomy qualifier
   *
   * @return the Provider Taxonomy Qualifier
   */
  public String taxonomyQualifier() {
    // Only these four roles map to a provider taxonomy qualifier; every other role, including
    // other provider roles, returns null.
    switch(this) {
      case ATTENDING:
        return "AT";
      case BILLING_PROVIDER:
        return "BI";
      case REFERRING:
        return "RF";
      case RENDERING:
        return "PE";
      default:
        return null;
    }
  }

  /**
   * Test if this value exists in a list of roles
   *
   * @param roles the roles to check
   * @return true if one of the roles in the list match this value.
   */
  public boolean oneOf(EntityRole... roles) {
    // Compares by identity, which is exact for enum constants; with no arguments the loop never
    // runs and the result is false.
    for (EntityRole role : roles) {
      if (role == this) {
        return true;
      }
    }
    return false;
  }

  private static final EdiQualifier SUBTYPE_FOR_CODE_ENT = new X12CodeTypeEnt(PrimaryCodeType.X12_ENTITY_IDENTIFIER_CODE.name(),
      "X12 Entity Identifier Code");

  @Override
  public String ediValue() { return ediValue; }

  /**
   * Every constant reports the same element id, because all these codes belong to the NM1 segment.
   */
  @Override
  public String ediEltId() { return "NM1"; }

  @Override
  public String desc()
  {
    // Falls back to a description built from the constant name when none was given, as for the
    // code-only constants such as GUARDIAN.
    return desc != null ? desc : WordStringUtils.enumNameToDesc(this);
  }

  public String veryShortDesc()
  {
    // Calls desc() rather than reading the field, so a constant with neither label set still gets
    // its name-derived description.
    return veryShortDesc != null ? veryShortDesc : desc();
  }

  @Override
  public CodeEntity toCodeEntity() {
    CodeEntity codeEnt = new CodeEntity(PrimaryCodeType.X12_ENTITY_IDENTIFIER_CODE, null, ediValue);
    codeEnt.desc(desc());
    // Reads the raw field, not veryShortDesc(), so constants built with an explicit null short
    // label, such as BROKER, pass null here instead of the description.
    codeEnt.shortDesc(veryShortDesc);
    codeEnt.enumName(name());
    return codeEnt;
  }
}
