/*
 * Gathers one service line from its service segment and the child segments of its loop.
 * populateFromSegInitial runs first on the SV1, SV2, SV3 or SVC segment. It maps the annotated
 * fields and the charge, unit and revenue elements, routes the line's composite code by subtype,
 * and takes the line number from an opening LX. Each later child of the loop instance then reaches
 * populateFromChildSeg, which files it into the fields below by the type of its entity. Lists stay
 * null until their first item, and the accessors turn null into an empty list.
 */
package hdi.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.codeent.CodeEntity;
import hdi.codeent.PrimaryCodeType;
import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.edient.EdiEntity;
import hdi.edi.edient.Lx;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.EdiSeg;
import hdi.edi.parser.Elt;
import hdi.edi.parser.SegmentType;
import hdi.model.claim.Measurement;
import hdi.model.claim.dme.DmeService;
import hdi.model.claim.form.FormResponse;
import hdi.model.enumtype.AmountType;
import hdi.model.enumtype.DateType;
import hdi.model.enumtype.DiagType;
import hdi.model.enumtype.DrugIdentificationType;
import hdi.model.enumtype.UbCodeType;
import hdi.model.orgperson.EntityRole;
import hdi.model.orgperson.OrgOrPerson;
import hdi.model.payment.Adjustment;
import hdi.model.payment.GroupedAdjustments;
import hdi.util.CollectionUtils;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * A service line: SV1 (professional), SV2 (institutional), SV3 (dental) in an 837, SVC in an 835.
 * Holds the line's codes and the children of its loop: dates, references, amounts, quantities,
 * notes, adjustments, remarks, attachments, DME, measurements, forms, other payers'
 * adjudications and (when captureProviders()) the providers of its child loops.
 */
@Getter
@ToString
@Accessors(fluent = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class ServiceLine extends BaseEdiEntity {
    /** From the LX that opens the line's loop; the claim may set it. */
    @Setter @EdiElt.Exclude private Integer lineNumber;
    /**
     * Set by addCodeEntityForSeg when the segment's composite code is neither a drug, a revenue
     * code nor a diagnosis.
     */
    @EdiElt.Exclude private CodeEntity procedure;
    @EdiElt.Exclude private CodeEntity revenueCode;
    @EdiElt.Exclude private CodeEntity drug;
    /**
     * The charge element is SV102, SV203, SV302 or SVC02, read by mapCounts.
     */
    @Setter @EdiElt.Exclude private BigDecimal chargeAmount;
    /**
     * Comes from SV103 or SV204. It is always null for SV3 and SVC, whose unit code position is
     * passed as 0.
     */
    @EdiElt.Exclude private String unitCode;
    @EdiElt.Exclude private BigDecimal unitCount;
    /**
     * Mapped only from SV1, so it stays null for the other segment types.
     */
    @EdiElt(seg = "SV1", pos = 5) private String placeOfServiceCode;
    @EdiElt.Exclude private List<String> diagnosisCodePointers;
    @Setter @EdiElt(seg = "SV1", pos = 11) private String epsdtIndicator;
    @Setter @EdiElt.Exclude private LocalDate serviceDateFrom;
    @Setter @EdiElt.Exclude private LocalDate serviceDateTo;
    @EdiElt.Exclude private List<OrgOrPerson> providers;
    @EdiElt.Exclude private List<CodeEntity> diags;
    @EdiElt.Exclude private List<DateTimePeriod> dates;
    @EdiElt.Exclude private List<Reference> references;
    @EdiElt.Exclude private List<Amount> amounts;
    @EdiElt.Exclude private List<Quantity> quantities;
    @EdiElt.Exclude private List<Note> notes;
    @EdiElt.Exclude private List<LineAdjudication> adjudications;
    @EdiElt.Exclude private List<Attachment> attachments;
    @EdiElt.Exclude private DmeService dmeService;
    @EdiElt.Exclude private List<Measurement> measurements;
    @EdiElt.Exclude private List<FormResponse> formResponses;
    // 835
    @EdiElt.Exclude private String sourceLineId;
    @EdiElt(seg = "SVC", pos = 3) private BigDecimal paidAmount;
    @EdiElt(seg = "SVC", pos = 7) private BigDecimal originalUnitCount;
    /**
     * The three original* fields split SVC06 by subtype, the same way addCodeEntityForSeg splits
     * the submitted code.
     */
    @EdiElt.Exclude private CodeEntity originalProcedure;
    @EdiElt.Exclude private CodeEntity originalRevenueCode;
    @EdiElt.Exclude private CodeEntity originalDrug;
    @EdiElt.Exclude private List<Adjustment> adjustments;
    @EdiElt.Exclude private List<CodeEntity> remarks;
    /**
     * Comes from child REF segments with qualifier 0K, which are kept out of references.
     */
    @EdiElt.Exclude private List<String> healthcarePolicyIds;

    @Override
    public void populateFromSegInitial(EdiSeg seg, EdiParsingResults results) {
        super.populateFromSegInitial(seg, results);
        // Other segment types that reach this entity get only the base mapping.
        if (seg.isInType(SegmentType.SV1, SegmentType.SV2, SegmentType.SV3, SegmentType.SVC)) {
            populateServiceSegment(seg);
            // SV2 carries the revenue code as plain text at SV201 and its composite code at SV202,
            // while the other segments carry the composite at position 1. Routing runs after
            // populateServiceSegment, so a composite whose subtype is revenue code replaces the
            // revenue code set there.
            CodeEntity code = codeEntityAt(seg, seg.isInType(SegmentType.SV2) ? 2 : 1);
            if (code != null) {
                addCodeEntityForSeg(code);
            }
            // Set only when the loop was opened by an LX. Otherwise lineNumber is left for the
            // claim to set.
            if (seg.loopStartSeg() != null && seg.loopStartSeg().entity() instanceof Lx lx) {
                lineNumber = lx.assignedNumber();
            }
        }
    }

    /** Maps the @EdiElt fields and the simple elements of a service segment (SV1, SV2, SV3, SVC). */
    public void populateServiceSegment(EdiSeg seg) {
        // Maps the annotated fields first; the switch then fills the excluded fields for each
        // segment type.
        EDI_MAPPER.populate(this, seg);
        switch (seg.type()) {
            case SV1 -> mapCounts(seg, 2, 3, 4);
            case SV2 -> {
                revenueCode = revenueCodeAt(seg, 1);
                mapCounts(seg, 3, 4, 5);
            }
            // SV3 has no unit code element, and position 0 makes eltStringValByPosition return
            // null.
            case SV3 -> mapCounts(seg, 2, 0, 6);
            case SVC -> {
                // For SVC, the submitted charge is SVC02, the units are SVC05, the revenue code is
                // text at SVC04, and the original code is at SVC06.
                mapCounts(seg, 2, 0, 5);
                revenueCode = revenueCodeAt(seg, 4);
                CodeEntity original = codeEntityAt(seg, 6);
                if (original == null) {
                    // With no SVC06, this leaves the switch and the original* fields stay null.
                    break;
                }
                if (original.subType() instanceof DrugIdentificationType) {
                    originalDrug = original;
                } else if (original.subType() == UbCodeType.REVENUE_CODE) {
                    originalRevenueCode = original;
                } else {
                    originalProcedure = original;
                }
            }
            default -> { }
        }
        // Diagnosis code pointers are read from SV107 only. A composite gives one pointer per
        // present component, in order: components 1 and 3 give [1, 3]. Otherwise the element's
        // values() is used.
        Elt pointers = seg.isInType(SegmentType.SV1) ? seg.eltByPosition(7) : null;
        if (pointers != null) {
            diagnosisCodePointers = pointers.eltSet() == null ? pointers.values()
                    : pointers.eltSet().elts().stream().map(Elt::stringVal).toList();
        }
    }

    /**
     * Positions are one-based, so a position of 0 or past the segment's end gives null for that
     * field.
     */
    private void mapCounts(EdiSeg seg, int chargePos, int unitCodePos, int unitsPos) {
        chargeAmount = seg.eltDecimalValByPosition(chargePos);
        unitCode = seg.eltStringValByPosition(unitCodePos);
        unitCount = seg.eltDecimalValByPosition(unitsPos);
    }

    private static CodeEntity codeEntityAt(EdiSeg seg, int pos) {
        Elt elt = seg.eltByPosition(pos);
        return elt == null ? null : elt.codeEntity();
    }

    /**
     * Wraps the plain text as a UB revenue code. An empty element gives null rather than an empty
     * code.
     */
    private static CodeEntity revenueCodeAt(EdiSeg seg, int pos) {
        String code = seg.eltStringValByPosition(pos);
        return code == null ? null : new CodeEntity(PrimaryCodeType.UB_CODE, UbCodeType.REVENUE_CODE, code);
    }

    /** Routes a code of the service segment by its subtype: drug, revenue code, diagnosis or procedure. */
    public void addCodeEntityForSeg(CodeEntity codeEntity) {
        // Checks run in this order, so a drug subtype wins over the rest. Diagnoses accumulate,
        // while drug, revenue code and procedure keep the last code routed to them.
        if (codeEntity.subType() instanceof DrugIdentificationType) {
            drug = codeEntity;
        } else if (codeEntity.subType() == UbCodeType.REVENUE_CODE) {
            revenueCode = codeEntity;
        } else if (codeEntity.subType() instanceof DiagType) {
            diags = CollectionUtils.addWithInit(diags, codeEntity);
        } else {
            procedure = codeEntity;
        }
    }

    /** When true, the NM1 parties of the line's child loops (2420x) go to providers(). */
    protected boolean captureProviders() {
        // Subclasses can return false. A child party is then not stored here and falls through to
        // the remaining checks.
        return true;
    }

    /** Children of the line's loop instance, and the starts of its 2410, 2420x, 2430 and 2440 loops. */
    @Override
    protected void populateFromChildSeg(EdiSeg seg, EdiEntity segEnt) {
        // The branch is chosen by the entity built for the child segment. The last two cases look
        // at the raw segment when no entity type matched.
        if (segEnt instanceof DateTimePeriod date) {
            dates = CollectionUtils.addWithInit(dates, date);
            // A SERVICE date sets both ends, with dateTo null unless the DTP held a range. Start
            // and end qualifiers set one end each. Every date is also kept in dates, and a later
            // date overwrites earlier ends.
            if (date.type() == DateType.SERVICE) {
                serviceDateFrom = date.date();
                serviceDateTo = date.dateTo();
            } else if (date.type() == DateType.SERVICE_PERIOD_START) {
                serviceDateFrom = date.date();
            } else if (date.type() == DateType.SERVICE_PERIOD_END) {
                serviceDateTo = date.date();
            }
        } else if (segEnt instanceof Reference ref) {
            // 6R and 0K references are stored only in their own fields. Any other qualifier, null
            // included, goes to references.
            if ("6R".equals(ref.qualifierCode())) {
                sourceLineId = ref.identification();
            } else if ("0K".equals(ref.qualifierCode())) {
                healthcarePolicyIds = CollectionUtils.addWithInit(healthcarePolicyIds, ref.identification());
            } else {
                references = CollectionUtils.addWithInit(references, ref);
            }
        } else if (segEnt instanceof Amount amount) {
            amounts = CollectionUtils.addWithInit(amounts, amount);
        } else if (segEnt instanceof Quantity quantity) {
            quantities = CollectionUtils.addWithInit(quantities, quantity);
        } else if (segEnt instanceof Note note) {
            notes = CollectionUtils.addWithInit(notes, note);
        } else if (segEnt instanceof GroupedAdjustments cas) {
            // CAS segments are flattened into one adjustment list across all CAS children.
            adjustments = CollectionUtils.addAllWithInit(adjustments, cas.adjustments());
        } else if (segEnt instanceof Attachment attachment) {
            attachments = CollectionUtils.addWithInit(attachments, attachment);
        } else if (segEnt instanceof DmeService dme) {
            dmeService = dme;
        } else if (segEnt instanceof Measurement measurement) {
            measurements = CollectionUtils.addWithInit(measurements, measurement);
        } else if (segEnt instanceof LineAdjudication adjudication) {
            adjudications = CollectionUtils.addWithInit(adjudications, adjudication);
        } else if (segEnt instanceof FormResponse form) {
            formResponses = CollectionUtils.addWithInit(formResponses, form);
        } else if (segEnt instanceof OrgOrPerson provider && captureProviders()) {
            providers = CollectionUtils.addWithInit(providers, provider);
        } else if (seg.isInType(SegmentType.LIN)) {
            drug = new CodeEntity(PrimaryCodeType.DRUG, DrugIdentificationType.fromEdi(seg.eltStringValByPosition(2)),
                    seg.eltStringValByPosition(3));
        } else if (seg.isInType(SegmentType.LQ) && "HE".equals(seg.eltStringValByPosition(1))) {
            remarks = CollectionUtils.addWithInit(remarks,
                    new CodeEntity(PrimaryCodeType.REMARK, null, seg.eltStringValByPosition(2)));
        }
    }

    /** The B6 (allowed) amount, or null. */
    public BigDecimal getAllowedAmount() {
        // Takes the first AMT whose type is ALLOWED_ACTUAL, in arrival order, and returns null
        // when there is none.
        return amounts().stream().filter(a -> a.type() == AmountType.ALLOWED_ACTUAL).map(Amount::amount)
                .findFirst().orElse(null);
    }

    /** Procedure, revenue code, drug, the procedure's modifiers, diagnoses and remarks. */
    public List<CodeEntity> allCodeEntities() {
        // Builds a new list on each call, in this order: procedure, revenue code, drug, the
        // procedure's modifiers, diagnoses and remarks. Null codes are skipped.
        List<CodeEntity> all = new ArrayList<>();
        for (CodeEntity code : new CodeEntity[] {procedure, revenueCode, drug}) {
            if (code != null) {
                all.add(code);
            }
        }
        if (procedure != null) {
            all.addAll(procedure.modifiers());
        }
        all.addAll(diags());
        all.addAll(remarks());
        return all;
    }

    /**
     * Searches providers(), which is empty when captureProviders() is false or no party was found.
     */
    public OrgOrPerson getProvider(EntityRole role) {
        return ProvidersUtils.findProvider(role, providers());
    }

    /**
     * Each accessor returns an empty list instead of null for a list that never got an item.
     */
    public List<? extends OrgOrPerson> providers() { return CollectionUtils.getOrEmpty(providers); }
    public List<CodeEntity> diags() { return CollectionUtils.getOrEmpty(diags); }
    public List<DateTimePeriod> dates() { return CollectionUtils.getOrEmpty(dates); }
    public List<Reference> references() { return CollectionUtils.getOrEmpty(references); }
    public List<Amount> amounts() { return CollectionUtils.getOrEmpty(amounts); }
    public List<Quantity> quantities() { return CollectionUtils.getOrEmpty(quantities); }
    public List<Note> notes() { return CollectionUtils.getOrEmpty(notes); }
    public List<LineAdjudication> adjudications() { return CollectionUtils.getOrEmpty(adjudications); }
    public List<Attachment> attachments() { return CollectionUtils.getOrEmpty(attachments); }
    public List<Measurement> measurements() { return CollectionUtils.getOrEmpty(measurements); }
    public List<FormResponse> formResponses() { return CollectionUtils.getOrEmpty(formResponses); }
    public List<Adjustment> adjustments() { return CollectionUtils.getOrEmpty(adjustments); }
    public List<CodeEntity> remarks() { return CollectionUtils.getOrEmpty(remarks); }
    public List<String> healthcarePolicyIds() { return CollectionUtils.getOrEmpty(healthcarePolicyIds); }
    public List<String> diagnosisCodePointers() { return CollectionUtils.getOrEmpty(diagnosisCodePointers); }
    /** The 835 service supplemental amounts (AMT of loop 2110): all the line's amounts. */
    public List<Amount> supplementalAmounts() { return amounts(); }
    /**
     * Returns the same list as quantities(): the line's QTY children under their 835 name.
     */
    public List<Quantity> supplementalQuantities() { return quantities(); }
}
