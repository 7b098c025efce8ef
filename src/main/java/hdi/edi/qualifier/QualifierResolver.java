/*
 * Maps one raw EDI element value to a typed qualifier, choosing the code table from the element
 * name and, for some names, the segment type or loop. A few independent suffix checks run first,
 * then an else-if chain that is checked by exact, prefix, suffix or substring match on the name.
 * Most branches go through enumFromEdiCode, so an unknown code still comes back as an
 * EdiQualifierEnt carrying the stripped code. The generic qualifier branch instead tries several
 * code tables in a fixed order, and its result stays null when none of them knows the code.
 */
package hdi.edi.qualifier;

import hdi.edi.parser.EdiSeg;
import hdi.edi.parser.SegmentType;
import hdi.model.enumtype.ClaimOrEncounterIdentifierType;
import hdi.model.enumtype.DateFormatType;
import hdi.model.enumtype.DateType;
import hdi.model.enumtype.DiagType;
import hdi.model.enumtype.DrugIdentificationType;
import hdi.model.enumtype.IdentificationType;
import hdi.model.enumtype.ProcType;
import hdi.model.enumtype.QuantityType;
import hdi.model.enumtype.ReferenceType;
import hdi.model.enumtype.TransactionSetType;
import hdi.model.enumtype.UbCodeType;
import hdi.model.enumtype.UnitType;
import hdi.model.orgperson.EntityRole;
import hdi.model.orgperson.EntityType;
import hdi.model.orgperson.GenderType;
import hdi.model.orgperson.ProviderType;
import hdi.model.patientsubscriber.PayerRespSequenceType;
import hdi.model.patientsubscriber.RelationshipType;
import hdi.model.payment.AccountNumberQualifier;
import hdi.model.payment.AdjustmentGroup;
import hdi.model.payment.DfiQualifier;
import hdi.model.payment.PaymentMethodType;
import hdi.model.payment.TransactionHandlingType;
import hdi.model.review.Edi278LoopConst;

import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;

public class QualifierResolver {

  /**
   * Returns null for any non-String value, including null, and also when the name matches no
   * branch; a match in the else-if chain replaces whatever a suffix check set.
   */
  public EdiQualifier resolveEnums(EdiSeg seg, String name, Object rawVal) {
    if (!(rawVal instanceof String)) {
      return null;
    }
    // rawVal is known to be a String here, and strip removes surrounding whitespace so that padded
    // codes still match the enum tables.
    String rawStr = StringUtils.strip(rawVal.toString());
    EdiQualifier q = null;

    // These suffix checks are independent ifs, so a later match overwrites an earlier one before
    // the else-if chain runs.
    if (Strings.CS.endsWithAny(name, "date_format", "date_time_period_format", "date_time_period_format_qualifier")) {
      q = enumFromEdiCode(rawStr, DateFormatType::fromEdi);
    }
    if (Strings.CS.endsWithAny(name, "date_time_qualifier")) {
      q = enumFromEdiCode(rawStr, DateType::fromEdi);
    }
    if (Strings.CS.endsWith(name, "gender_code")) {
      q = enumFromEdiCode(rawStr, GenderType::fromEdi);
    }
    if (Strings.CS.endsWith(name, "individual_relationship_code")) {
      q = enumFromEdiCode(rawStr, RelationshipType::fromEdi);
    }

    // quantity_qualifier is only resolved inside HSD segments; anywhere else no branch takes it,
    // so the result is null unless a suffix check above matched.
    if (seg.isInType(SegmentType.HSD) && Strings.CI.equals(name, "quantity_qualifier"))
    {
      q = enumFromEdiCode(rawStr, QuantityType::fromEdi);
    } else if (Strings.CI.equals("Identification_Code_Qualifier", name)) {
      q = enumFromEdiCode(rawStr, IdentificationType::fromEdi);
    } else if (Strings.CI.equals("Entity_Type_Qualifier", name)) {
      q = enumFromEdiCode(rawStr, EntityType::fromEdi);
    } else if (Strings.CI.equalsAny(name, "Entity_Identifier_Code")) {
      q = enumFromEdiCode(rawStr, EntityRole::fromEdi);
    } else if (Strings.CI.equalsAny(name, "Reference_Identification_Qualifier", "receiver_id_qualifier",
        "reference_id_qualifier")) {
      q = enumFromEdiCode(rawStr, ReferenceType::fromEdi);
    } else if (Strings.CI.equals("payer_responsibility_sequence_number_code", name)) {
      q = enumFromEdiCode(rawStr, PayerRespSequenceType::fromEdi);
    } else if (Strings.CI.contains(name, "unit_or_basis_for_measurement")) {
      q = enumFromEdiCode(rawStr, UnitType::fromEdi);
    } else if (Strings.CI.contains(name, "adjustment_group_code")) {
      q = enumFromEdiCode(rawStr, AdjustmentGroup::fromEdi);
    } else if (Strings.CI.equals("diagnosis_type_code", name)) {
      q = enumFromEdiCode(rawStr, DiagType::fromEdi);
    } else if (Strings.CI.equals("hierarchical_level_code", name)) {
      q = enumFromEdiCode(rawStr, HierarchicalLevelType::fromEdi);
    } else if (Strings.CI.equals("hierarchical_child_code", name)) {
      q = enumFromEdiCode(rawStr, HierarchicalChildType::fromEdi);
    } else if (Strings.CI.equals("provider_code", name)) {
      q = enumFromEdiCode(rawStr, ProviderType::fromEdi);
    } else if (Strings.CI.equals(name, "transaction_set_identifier_code")) {
      q = enumFromEdiCode(rawStr, TransactionSetType::fromEdi);
    } else if (Strings.CI.equalsAny(name, "claim_or_encounter_id", "transaction_type_code")) {
      q = enumFromEdiCode(rawStr, ClaimOrEncounterIdentifierType::fromEdi);
    } else if (seg.isInType(SegmentType.BPR) && Strings.CI.equals(name, "transaction_handling_code")) {
      q = enumFromEdiCode(rawStr, TransactionHandlingType::fromEdi);
    } else if (seg.isInType(SegmentType.BPR) && Strings.CI.startsWith(name, "dfi_id_number_qualifier")) {
      q = enumFromEdiCode(rawStr, DfiQualifier::fromEdi);
    } else if (Strings.CI.startsWith(name, "acct_number_qualifier")) {
      q = enumFromEdiCode(rawStr, AccountNumberQualifier::fromEdi);
    } else if (Strings.CI.startsWith(name, "payment_method_code")) {
      q = enumFromEdiCode(rawStr, PaymentMethodType::fromEdi);
    }
    else if (Strings.CI.equalsAny(name, "qualifier_code", "qualifier",
        "code_list_qualifier_code", "code_list_qualifier", "product_service_id_qualifier",
        "procedure_identifier")
        || Strings.CI.endsWith(name, "product_or_service_id_qualifier")) {
      // ProcType.fromEdi is called directly, not through enumFromEdiCode, so an unknown code
      // leaves q null and the fallbacks below get a chance to run.
      q = ProcType.fromEdi(rawStr);

      // In the 278 service request and response loops, SV1 and SV2 codes override whatever
      // ProcType returned: on SV2, ZZ gives ICD_10_PCS and ID gives ICD_9_PCS, while N4 on either
      // segment gives a drug identification type.
      if (seg.isInLoop(Edi278LoopConst.SERVICE_LOOP_RESPONSE, Edi278LoopConst.SERVICE_LOOP_REQUEST) && seg.isInType(SegmentType.SV1, SegmentType.SV2)) {
        if (seg.isInType(SegmentType.SV2) && "ZZ".equals(rawStr)) {
          q = ProcType.ICD_10_PCS;
        }
        else if (seg.isInType(SegmentType.SV2) && "ID".equals(rawStr)) {
          q = ProcType.ICD_9_PCS;
        }
        else if ("N4".equals(rawStr)) {
          q = DrugIdentificationType.fromEdi(rawStr);
        }
      }

      // Drug identification codes are tried for LIN and SVC segments only when no earlier lookup
      // produced a qualifier.
      if (q == null && seg.isInType(SegmentType.LIN, SegmentType.SVC)) {
        q = DrugIdentificationType.fromEdi(rawStr);
      }
      // The UB code table and then the diagnosis table are the last fallbacks; the first lookup
      // that returns non-null wins, and if none does the method returns null.
      if (q == null) {
        q = UbCodeType.fromEdi(rawStr);
      }
      if (q == null) {
        q = DiagType.fromEdi(rawStr);
      }
    }

    return q;
  }

  /**
   * Wraps codes the enum does not know in an EdiQualifierEnt, so callers get a non-null qualifier
   * that keeps the raw code; for example, a gender code absent from GenderType still comes back as
   * an EdiQualifierEnt holding that code.
   */
  private EdiQualifier enumFromEdiCode(String ediCode, Function<String, EdiQualifier> enumFromCodeFun) {
    EdiQualifier q = enumFromCodeFun.apply(ediCode);
    if (q == null) {
      q = new EdiQualifierEnt(ediCode);
    }
    return q;
  }
}
