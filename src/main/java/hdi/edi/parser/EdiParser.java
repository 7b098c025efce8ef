/*
 * Turns the text of an X12 file into parsed segments, elements, validation issues and entities,
 * all collected in one EdiParsingResults. parse reads the delimiters from the ISA header, splits
 * the text from ISA onward into segments and feeds each to parseSegment. startTransaction runs
 * just before each ST, and the transaction state is reset just after each SE. Within a transaction
 * that has a schema, placeInLoop keeps a stack of open loop instances, so each segment gets its
 * loop, its loop start and its schema, which then name and validate its elements. All per-file
 * state lives in a State made fresh for each parse call.
 */
package hdi.edi.parser;

import hdi.codeent.CodeEntity;
import hdi.codeent.PrimaryCodeType;
import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.edient.EdiEntFactory;
import hdi.edi.edient.EdiEntity;
import hdi.edi.fileinfo.FileInfo;
import hdi.edi.openedi.ElementSchema;
import hdi.edi.openedi.LoopSchema;
import hdi.edi.openedi.LoopSegRef;
import hdi.edi.openedi.SegOrCompositeElementSchema;
import hdi.edi.openedi.SegSchema;
import hdi.edi.openedi.TransactionSchema;
import hdi.edi.qualifier.EdiQualifier;
import hdi.edi.qualifier.QualifierResolver;
import hdi.edi.validation.ValidationIssue;
import hdi.model.enumtype.DiagType;
import hdi.model.enumtype.DrugIdentificationType;
import hdi.model.enumtype.ProcType;
import hdi.model.enumtype.UbCodeType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads an X12 file into segments, finds their loops with the transaction's OpenEDI schema, names
 * and resolves their elements, and builds the business objects through {@link EdiEntFactory}.
 */
@Slf4j
public class EdiParser {
    /**
     * ISA has sixteen elements, so the sixteenth element separator is the one just before ISA16;
     * parse reads the component separator right after it and the segment terminator right after
     * that.
     */
    private static final int ISA_ELEMENT_COUNT = 16;

    private final EdiEntFactory entFactory = new EdiEntFactory();
    private final QualifierResolver qualifierResolver = new QualifierResolver();

    /** An open loop instance: its schema and the segment that started it. */
    private record OpenLoop(LoopSchema schema, EdiSeg startSeg) { }

    /** Per-parse state: delimiters, the open loops of the current transaction and its schema. */
    private static final class State {
        char elementSep;
        char componentSep;
        /**
         * Null unless ISA11 is one non-alphanumeric character; while it is null, no element is
         * split into repeated values.
         */
        Character repetitionSep;
        /**
         * Null outside a transaction, and also inside one whose type has no schema, which makes
         * parseSegment skip loop placement, validation and entities for its segments.
         */
        TransactionSchema schema;
        TransactionType tranType;
        /**
         * True from ST through SE, the SE itself included.
         */
        boolean inTransaction;
        /**
         * Reset to 0 at ST and incremented before each segment is stamped, so ST gets 1.
         */
        int posInTran;
        /**
         * Stack of open loop instances, outermost first; once ST is parsed with a schema, index 0
         * holds the root loop it started, and only SE or the next ST clears it.
         */
        final List<OpenLoop> openLoops = new ArrayList<>();
    }

    public EdiParsingResults parse(FileInfo fileInfo) {
        EdiParsingResults results = new EdiParsingResults();
        String content = fileInfo.getContentAsString();
        // Text before the first "ISA" is ignored, and null content counts as having no ISA.
        int isaStart = content == null ? -1 : content.indexOf("ISA");
        // At least four characters from ISA are needed, since the element separator is read as the
        // fourth.
        if (isaStart < 0 || content.length() < isaStart + 4) {
            results.addParsingIssue(new ParsingIssue("No ISA segment: the input is not an X12 file", null, null));
            return results;
        }
        State state = new State();
        // The character right after "ISA" is the element separator, for example '*' in
        // "ISA*00*...".
        state.elementSep = content.charAt(isaStart + 3);
        // isa16 is an offset from isaStart, not from the start of content.
        int isa16 = StringUtils.ordinalIndexOf(content.substring(isaStart), String.valueOf(state.elementSep),
                ISA_ELEMENT_COUNT);
        // Two more characters must follow the sixteenth separator: the component separator and the
        // segment terminator.
        if (isa16 < 0 || isaStart + isa16 + 2 >= content.length()) {
            results.addParsingIssue(new ParsingIssue("Incomplete ISA segment", content.substring(isaStart), 1));
            return results;
        }
        state.componentSep = content.charAt(isaStart + isa16 + 1);
        char segmentTerminator = content.charAt(isaStart + isa16 + 2);
        // StringUtils.split drops empty tokens, so consecutive terminators yield no empty
        // segments; segTexts[0] is the ISA segment.
        String[] segTexts = StringUtils.split(content.substring(isaStart), segmentTerminator);
        // Index 0 holds the segment id, so index 11 is ISA11.
        String isa11 = StringUtils.splitPreserveAllTokens(segTexts[0], state.elementSep)[11];
        // In 5010 ISA11 is the repetition separator; an older file has a standards id letter there.
        if (isa11.length() == 1 && !Character.isLetterOrDigit(isa11.charAt(0))) {
            state.repetitionSep = isa11.charAt(0);
        }

        List<String> segStrings = new ArrayList<>();
        // Whitespace-only text between terminators, such as a line break after the last one, is
        // dropped; spaces, tabs and line breaks around each segment are stripped, so "\nGS"
        // compares as "GS".
        for (String text : segTexts) {
            if (StringUtils.isNotBlank(text)) {
                segStrings.add(StringUtils.strip(text, " \r\n\t"));
            }
        }
        // i + 1 is the 1-based number among non-blank segments and serves as the position in
        // parsing issues.
        for (int i = 0; i < segStrings.size(); i++) {
            String[] parts = StringUtils.splitPreserveAllTokens(segStrings.get(i), state.elementSep);
            SegmentType type = SegmentType.fromId(parts[0]);
            // An unknown segment is only reported: it is not added to segs, gets no position and
            // does not affect loops.
            if (type == null) {
                results.addParsingIssue(new ParsingIssue("Unknown segment id " + parts[0], segStrings.get(i), i + 1));
                continue;
            }
            // startTransaction runs before the ST is parsed, so the ST is placed under the new
            // schema and counted as position 1; it gets the following segment's text for the 278
            // BHT check, or an empty string when ST is last.
            if (type == SegmentType.ST) {
                startTransaction(state, parts, i + 1 < segStrings.size() ? segStrings.get(i + 1) : "", results);
            }
            parseSegment(state, type, parts, fileInfo, results);
            // The SE is parsed while the transaction is still open, so it gets its position and
            // loop before the state is reset.
            if (type == SegmentType.SE) {
                state.inTransaction = false;
                state.schema = null;
                state.openLoops.clear();
            }
        }
        return results;
    }

    /**
     * Picks the transaction's type and schema: 837 by its implementation guide (ST03 or GS08),
     * 278 request or response by BHT02 of the next segment.
     */
    private void startTransaction(State state, String[] parts, String nextSeg, EdiParsingResults results) {
        // All earlier transaction state is dropped first, so a missing SE does not carry loops or
        // a schema into this transaction.
        state.inTransaction = true;
        state.posInTran = 0;
        state.openLoops.clear();
        state.schema = null;
        state.tranType = null;
        // The version comes from ST03 when present and non-empty, else from the current functional
        // group's version, else it is empty.
        String version = parts.length > 3 && !parts[3].isEmpty() ? parts[3]
                : results.curGroup() != null ? results.curGroup().version() : "";
        // defaultString turns a null group version into an empty string, so findTransactionType
        // can call contains on it.
        TransactionType type = findTransactionType(parts[1], StringUtils.defaultString(version));
        // Without a type the schema stays null, so the transaction's segments are still counted
        // and split into elements but get no loops, validation or entities.
        if (type == null) {
            results.addParsingIssue(new ParsingIssue("No schema for transaction " + parts[1] + " " + version,
                    String.join(String.valueOf(state.elementSep), parts), null));
            return;
        }
        String schemaName = type.schemaName();
        // bht[2] is BHT02 of the following segment: "BHT*0007*11*..." splits into BHT, 0007, 11,
        // so a 278 switches to the response root; any other value keeps the type's own root
        // schema.
        String[] bht = StringUtils.splitPreserveAllTokens(nextSeg, state.elementSep);
        if (type == TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE && bht.length > 2 && "11".equals(bht[2])) {
            schemaName = "Transaction278Response";
        }
        // load caches by resource path and root name, so each schema is built once and shared by
        // later transactions.
        state.schema = TransactionSchema.load(type.schemaResource(), schemaName);
        state.tranType = type;
    }

    /**
     * For example, "005010X222A1" contains X222 and gives PROF, while an 837 with none of the
     * three guide codes gets null; any other id takes the first TransactionType with that
     * transaction set id.
     */
    private static TransactionType findTransactionType(String tranSetId, String version) {
        if ("837".equals(tranSetId)) {
            return version.contains("X222") ? TransactionType.PROF
                    : version.contains("X223") ? TransactionType.INST
                    : version.contains("X224") ? TransactionType.DENTAL : null;
        }
        return Arrays.stream(TransactionType.values())
                .filter(t -> t.tranSetId().equals(tranSetId) && !"837".equals(tranSetId))
                .findFirst().orElse(null);
    }

    /**
     * Runs for every known segment, inside or outside a transaction: it stamps position and loop,
     * builds and validates the elements, then creates the segment's entity and lets the
     * transaction's other entities read the segment.
     */
    private void parseSegment(State state, SegmentType type, String[] parts, FileInfo fileInfo, EdiParsingResults results) {
        EdiSeg seg = new EdiSeg(parts[0], type);
        boolean withSchema = state.inTransaction && state.schema != null;
        SegSchema segSchema = null;
        if (state.inTransaction) {
            // Envelope segments outside a transaction keep posInTran 0.
            seg.posInTran(++state.posInTran);
        }
        // The ST starts the root loop instance and is its own loop start; the stack is empty here
        // because startTransaction just cleared it.
        if (withSchema && type == SegmentType.ST) {
            seg.loopStartSeg(seg);
            state.openLoops.add(new OpenLoop(state.schema.root(), seg));
            segSchema = findSegSchema(state.schema.root(), parts, state);
        } else if (withSchema) {
            segSchema = placeInLoop(seg, parts, state, results);
        }
        buildElts(seg, parts, segSchema, state, results);
        results.segs().add(seg);
        // Only segments matched to a schema definition are validated; unlisted segments and
        // segments outside a schema raise no validation issues.
        if (segSchema != null) {
            validate(seg, segSchema, results);
        }
        // Without a schema only ISA and GS get entities; GE, IEA and every segment of an
        // unrecognised transaction stop here.
        if (!withSchema && !type.isOneOf(SegmentType.ISA, SegmentType.GS)) {
            return;
        }
        EdiEntity ent = entFactory.createEntityForSeg(seg, results);
        // For ST, the current transaction in results is given the type chosen by startTransaction
        // and the file.
        if (type == SegmentType.ST) {
            results.curTransaction().transactionType(state.tranType).fileInfo(fileInfo);
        }
        seg.entity(ent);
        if (withSchema) {
            // Every other entity already in the current transaction may take data from this
            // segment; iterating a copy keeps the loop steady if populateFromSeg adds entities to
            // that list.
            for (EdiEntity other : new ArrayList<>(results.curTranEntities())) {
                if (other != ent) {
                    other.populateFromSeg(seg, results);
                }
            }
        }
    }

    /**
     * A segment that starts a child loop of the open loop or of an ancestor opens a new loop
     * instance; otherwise it belongs to the innermost open loop that lists it, or else stays in
     * the open loop. Returns the segment's schema, null when no loop lists it.
     */
    private SegSchema placeInLoop(EdiSeg seg, String[] parts, State state, EdiParsingResults results) {
        // The search has three passes in order: loop starts, then listed segments, then the
        // fallback. Searching innermost-first means a segment that can start a loop nested in the
        // current instance opens that nested loop before a sibling or outer loop is considered.
        List<OpenLoop> open = state.openLoops;
        // The code is the first component of the element at the segment type's code position, or
        // empty when the segment is shorter.
        String code = codeAt(parts, SegmentType.codePos(seg.id()), state);
        for (int i = open.size() - 1; i >= 0; i--) {
            for (LoopSegRef ref : open.get(i).schema().refs()) {
                if (ref.child() instanceof LoopSchema child && startsLoop(child, seg.id(), code)) {
                    // Instances deeper than the one listing the child loop are closed: with open
                    // [root, A, B], a segment starting a child loop of A leaves [root, A, C].
                    open.subList(i + 1, open.size()).clear();
                    seg.loop(child.id()).loopStartSeg(seg).parentLoopStart(open.get(i).startSeg());
                    open.add(new OpenLoop(child, seg));
                    // child.refs() is not empty here, since startsLoop required a first segment.
                    results.foundLoopHolder().startLoop(seg, child.refs().get(0));
                    // The schema is the new loop's first segment definition, not a code-based pick
                    // among its other definitions.
                    return child.firstSegment();
                }
            }
        }
        // A segment that starts no loop joins the innermost open loop that lists its id, closing
        // deeper instances; findSegSchema returns non-null whenever the loop lists that id.
        for (int i = open.size() - 1; i >= 0; i--) {
            SegSchema segSchema = findSegSchema(open.get(i).schema(), parts, state);
            if (segSchema != null) {
                open.subList(i + 1, open.size()).clear();
                placeInOpenLoop(seg, open.get(i));
                return segSchema;
            }
        }
        // A segment that no open loop lists stays in the innermost instance with no schema; open
        // is never empty here, because ST put the root loop on it.
        placeInOpenLoop(seg, open.get(open.size() - 1));
        return null;
    }

    /**
     * The segment shares the instance's loop id, start segment and parent start, so isSameLoopOf
     * and isParentOf treat it like the start segment; ST has no parent start, so segments in the
     * root instance get null.
     */
    private static void placeInOpenLoop(EdiSeg seg, OpenLoop openLoop) {
        seg.loop(openLoop.schema().id())
                .loopStartSeg(openLoop.startSeg())
                .parentLoopStart(openLoop.startSeg().parentLoopStart());
    }

    /**
     * A loop starts on its first segment's id; when that segment lists codes, the code must be
     * among them. For example, a first NM1 with codes [85] starts on "NM1*85" but not on "NM1*87",
     * and an empty code list accepts any code.
     */
    private static boolean startsLoop(LoopSchema loop, String segId, String code) {
        SegSchema first = loop.firstSegment();
        return first != null && first.id().equals(segId) && (first.codes().isEmpty() || first.codes().contains(code));
    }

    /** Of the loop's definitions of this segment, the one whose codes hold its code, else the first. */
    private static SegSchema findSegSchema(LoopSchema loop, String[] parts, State state) {
        // Example: for a loop listing REF with codes [G1] and then REF with [9F], "REF*9F*..."
        // gets the second and "REF*XX*..." the first; the result is null when the loop lists no
        // segment with this id.
        String code = codeAt(parts, SegmentType.codePos(parts[0]), state);
        SegSchema found = null;
        for (LoopSegRef ref : loop.refs()) {
            if (ref.child() instanceof SegSchema segSchema && segSchema.id().equals(parts[0])) {
                if (segSchema.codes().contains(code)) {
                    return segSchema;
                }
                if (found == null) {
                    found = segSchema;
                }
            }
        }
        return found;
    }

    /**
     * substringBefore returns the whole value when it has no component separator, so "HC:99213"
     * gives "HC" and "85" stays "85".
     */
    private static String codeAt(String[] parts, int pos, State state) {
        return pos < parts.length ? StringUtils.substringBefore(parts[pos], state.componentSep) : "";
    }

    /**
     * Position 0 holds the segment id, so elements start at 1.
     */
    private void buildElts(EdiSeg seg, String[] parts, SegSchema segSchema, State state, EdiParsingResults results) {
        boolean isa = seg.isInType(SegmentType.ISA);
        for (int pos = 1; pos < parts.length; pos++) {
            String raw = parts[pos];
            // Empty elements get no Elt, so validate sees them as missing; later elements keep
            // their split positions.
            if (raw.isEmpty()) {
                continue;
            }
            ElementSchema eltSchema = segSchema == null ? null : segSchema.findElementByPosition(pos);
            // The fallback designator is the segment id plus a two-digit position, such as "CLM05"
            // for the fifth CLM element.
            Elt elt = newElt(eltSchema, seg.id() + EdiFormattingUtils.formatEltPos(pos), pos, raw);
            // ISA elements are never composites or repeats, since ISA11 and ISA16 hold the
            // separators themselves; otherwise the schema decides, and without one, any value
            // holding the component separator is a composite.
            boolean composite = !isa && (eltSchema != null ? eltSchema.compositeElement() != null
                    : raw.indexOf(state.componentSep) >= 0);
            if (composite) {
                // The composite's own Elt gets no qualifier; each component gets one, and the
                // first two may yield a code entity.
                elt.dataType(DataType.ELT_SET).eltSet(buildComposite(seg, elt, eltSchema, state));
                hangCodeEntity(elt, results);
            } else {
                // StringUtils.split drops empty repetitions, so with '^' as separator "A^^B" gives
                // [A, B].
                if (!isa && state.repetitionSep != null && raw.indexOf(state.repetitionSep) >= 0) {
                    elt.repeats(Arrays.asList(StringUtils.split(raw, state.repetitionSep)));
                }
                // The qualifier is resolved from the whole raw value, repetitions included.
                elt.qualifier(qualifierResolver.resolveEnums(seg, elt.name(), raw));
            }
            seg.setElt(pos, elt);
        }
    }

    private EltSet buildComposite(EdiSeg seg, Elt compositeElt, ElementSchema eltSchema, State state) {
        EltSet eltSet = new EltSet();
        SegOrCompositeElementSchema composite = eltSchema == null ? null : eltSchema.compositeElement();
        // splitPreserveAllTokens keeps empty components so positions stay aligned: "HC::25" yields
        // positions 1 and 3, and 2 is skipped as empty.
        String[] components = StringUtils.splitPreserveAllTokens(compositeElt.rawEdiString(), state.componentSep);
        for (int pos = 1; pos <= components.length; pos++) {
            if (components[pos - 1].isEmpty()) {
                continue;
            }
            ElementSchema componentSchema = composite == null ? null : composite.findElementByPosition(pos);
            // The fallback designator adds the 1-based component position after a hyphen, such as
            // "SV101-2".
            Elt component = newElt(componentSchema, compositeElt.designator() + "-" + pos, pos, components[pos - 1]);
            component.qualifier(qualifierResolver.resolveEnums(seg, component.name(), component.rawEdiString()));
            eltSet.setElt(pos, component);
        }
        return eltSet;
    }

    /** Named from the schema's element, else by its designator, such as "CLM05". */
    private static Elt newElt(ElementSchema eltSchema, String designator, int pos, String raw) {
        if (eltSchema != null && eltSchema.designator() != null) {
            designator = eltSchema.designator();
        }
        String name = eltSchema != null ? eltSchema.name() : designator;
        return new Elt(name, pos, raw).designator(designator);
    }

    /** A composite whose first element is a code type carries its code as a code entity. */
    private void hangCodeEntity(Elt compositeElt, EdiParsingResults results) {
        // Position 1 is the qualifier and position 2 the code; a composite whose qualifier is none
        // of the four code types, or that has no second component, gets no code entity.
        EltSet eltSet = compositeElt.eltSet();
        Elt qualifierElt = eltSet.eltByPosition(1);
        Elt codeElt = eltSet.eltByPosition(2);
        PrimaryCodeType type = qualifierElt == null ? null : primaryCodeType(qualifierElt.qualifier());
        if (type == null || codeElt == null) {
            return;
        }
        // The entity is filled from the components twice, by mapFromEdi and by the shared EDI
        // mapper, then keeps the element set and is both hung on the composite and added to the
        // results.
        CodeEntity codeEnt = new CodeEntity(type, qualifierElt.qualifier(), codeElt.stringVal());
        codeEnt.mapFromEdi(eltSet.elts());
        BaseEdiEntity.EDI_MAPPER.populate(codeEnt, eltSet);
        codeEnt.eltSet(eltSet);
        compositeElt.codeEntity(codeEnt);
        results.addCodeEntity(codeEnt);
    }

    /**
     * The choice goes by the class of the resolved qualifier; any other qualifier, or null,
     * returns null.
     */
    private static PrimaryCodeType primaryCodeType(EdiQualifier qualifier) {
        if (qualifier instanceof ProcType) {
            return PrimaryCodeType.PROCEDURE;
        } else if (qualifier instanceof DiagType) {
            return PrimaryCodeType.DIAGNOSIS;
        } else if (qualifier instanceof UbCodeType) {
            return PrimaryCodeType.UB_CODE;
        } else if (qualifier instanceof DrugIdentificationType) {
            return PrimaryCodeType.DRUG;
        }
        return null;
    }

    /** Missing required elements and codes outside an element's codes become validation issues. */
    private static void validate(EdiSeg seg, SegSchema segSchema, EdiParsingResults results) {
        // Each element the segment definition lists is checked at its position; components are
        // checked only when the element is present and was built as a composite, so a missing
        // composite yields one issue, not one per required component.
        for (ElementSchema eltSchema : segSchema.elts()) {
            Elt elt = seg.eltByPosition(eltSchema.position());
            validateElt(seg, eltSchema, elt, eltSchema.position(), null, results);
            if (elt != null && elt.eltSet() != null && eltSchema.compositeElement() != null) {
                for (ElementSchema componentSchema : eltSchema.compositeElement().elts()) {
                    // Component issues carry both the element position and the component position.
                    validateElt(seg, componentSchema, elt.eltSet().eltByPosition(componentSchema.position()),
                            eltSchema.position(), componentSchema.position(), results);
                }
            }
        }
    }

    private static void validateElt(EdiSeg seg, ElementSchema eltSchema, Elt elt, int pos, Integer componentPos,
                                    EdiParsingResults results) {
        // A missing optional element raises nothing.
        if (elt == null) {
            if (eltSchema.isRequired()) {
                results.addValidationIssue(new ValidationIssue(seg, pos, componentPos, eltSchema.designator(),
                        eltSchema.name(), ValidationIssue.MISSING_REQUIRED_ELEMENT, null,
                        "Missing required element " + eltSchema.designator()));
            }
        } else if (eltSchema.compositeElement() == null && !eltSchema.enumValues().isEmpty()
                && !eltSchema.enumValues().contains(elt.stringVal())) {
            // Only simple elements with a non-empty code list are checked, against the stripped
            // value; an empty list accepts any value.
            results.addValidationIssue(new ValidationIssue(seg, pos, componentPos, eltSchema.designator(),
                    eltSchema.name(), ValidationIssue.INVALID_CODE_VALUE, elt.stringVal(),
                    "Invalid code " + elt.stringVal() + " in " + eltSchema.designator()));
        }
    }
}
