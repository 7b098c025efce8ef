/*
 * Models one healthcare code: its qualifier subtype, its descriptions, claim values such as
 * occurrence dates and amounts, and nested CodeEntity lists for modifiers and category levels.
 * Constructors strip the code and may turn an HCPCS qualifier into CPT. Fluent setters then fill
 * the other fields, so most fields may be null, and the derived methods fall back from formatted
 * code to code and from short or full description to desc. The search-word methods gather the
 * code, its modifiers, edits and categories into one token set. The rendering helpers build
 * headers and category paths from the same fields, and equality and hashing use only index, the
 * derived id, type, subType and code.
 */
package hdi.codeent;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import hdi.codeedit.CodeEditRule;
import hdi.edi.dict.annotations.ObjType;
import hdi.edi.dict.annotations.Prop;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.Elt;
import hdi.edi.parser.EltSet;
import hdi.edi.qualifier.EdiQualifier;
import hdi.model.CodeDescUtils;
import hdi.model.ServiceLine;
import hdi.model.enumtype.DrugIdentificationType;
import hdi.model.enumtype.ModifierType;
import hdi.model.enumtype.ProcType;
import hdi.model.enumtype.ProviderTaxonomyType;
import hdi.model.enumtype.RbcsCategoryType;
import hdi.model.enumtype.ReferenceType;
import hdi.model.enumtype.UbCodeType;
import hdi.util.FormattingUtils;
import hdi.util.SearchWordsPrefix;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;
import org.jetbrains.annotations.NotNull;
import org.springframework.data.annotation.Transient;

import static hdi.codeent.PrimaryCodeType.PROCEDURE;
import static hdi.edi.dict.VariantType.CODE_AMOUNT;
import static hdi.edi.dict.VariantType.CODE_DATE;
import static hdi.edi.dict.VariantType.INST_DIAGNOSIS;
import static hdi.edi.parser.DataType.STR;
import static hdi.edi.parser.TransactionType.INST;
import static hdi.edi.qualifier.EdiQualifier.enumNameToNameWithDashes;
import static hdi.model.enumtype.ProcType.ABC;
import static hdi.model.enumtype.ProcType.HIPPS;
import static hdi.model.enumtype.UbCodeType.REVENUE_CODE;
import static hdi.util.CollectionUtils.getOrEmpty;
import static hdi.util.FormattingUtils.concat;
import static hdi.util.NdcUtils.productNdcTo54;
import static hdi.util.SearchWordsPrefix.CAT;
import static hdi.util.SearchWordsPrefix.CODEDATE;
import static hdi.util.SearchWordsUtils.addWordWithPrefix;
import static hdi.util.SearchWordsUtils.prepTokens;
import static hdi.util.SearchWordsUtils.tokenizeTextFields;
import static hdi.util.WordStringUtils.decodeYN;
import static java.util.stream.Collectors.toCollection;

/**
 * Represents a healthcare code entity, such as HCPCS or diagnosis code, with attributes like <br/>
 * type, subtype, code, description, and modifiers. <br/>
 *
 * For codes with subtypes in the "category" hierarchy (e.g. RBCS for procedures, Taxonomy for providers) <br/>
 * this class optionally provides access to category information. <br/>
 *
 * For codes with PTP code edits this class optionally provides access to edit codes. <br/>
 */
@Slf4j
@FieldDefaults(level = AccessLevel.PRIVATE)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@NoArgsConstructor
public class CodeEntity {
    /**
     * String names that match the type and subType fields.
     */
    public static final String TYPE_NAME = "type";
    public static final String SUB_TYPE_NAME = "subType";
    /**
     * Set only through id(String). The id() accessor ignores this field and derives the id from
     * subType and code, and equals, hashCode and toString use that derived value.
     */
    @EdiElt.Exclude
    @JsonIgnore
    String id;
    @JsonIgnore
    @EdiElt.Exclude
    @Transient
    int index;//sequence
    /**
     * Parsed elements the entity came from. They are kept out of JSON and persistence, and the
     * copy constructor leaves them unset.
     */
    @JsonIgnore
    @Transient
    EltSet eltSet;
    @EdiElt.Exclude
    String enumName;
    /**
     * Broad code family. trimNiceToHave clears it whenever subType is also set, and header uses
     * its description only when subType is null.
     */
    @EdiElt.Exclude
    PrimaryCodeType type;
    /**
     * Specific qualifier. The two-argument constructor may replace HCPCS with CPT, and isSameCode
     * compares only its runtime class, not the constant.
     */
    @EdiElt.Exclude
    @Prop(desc = "Healthcare code subtype, such as CPT, HCPCS, ICD_10, NDC", objType = ObjType.STRING, isRequired = true)
    EdiQualifier subType;
    @EdiElt.Exclude
    @Prop(desc = "Healthcare code", isRequired = true)
    String code;
    @EdiElt.Exclude
    @Prop(desc = "Code description ")
    String desc;
    @EdiElt.Exclude
    String fullDesc;
    @EdiElt.Exclude
    String instructionDesc;
    @EdiElt.Exclude
    String shortDesc;
    @EdiElt.Exclude
    @JsonIgnore
    String category;
    @EdiElt.Exclude
    LocalDate startDate;
    @EdiElt.Exclude
    LocalDate endDate;
    /**
     * A blank value counts as unset, and formattedCode() then returns the raw code.
     */
    @EdiElt.Exclude
    String formattedCode;
    /**
     * isPresentOnAdmission compares this to "Y" ignoring case, and the boolean setter writes "Y"
     * or "N".
     */
    @Prop(tran = INST, edi = "HI01-9", variantTypes = INST_DIAGNOSIS)
    String presentOnAdmissionIndicator;
    @Prop(tran = INST, edi = "HI01-4", relatedFieldName = "occurrenceEndDate", variantTypes = CODE_DATE, isRequired = true)
    @EdiElt({"date_time_period", "date"})
    LocalDate occurrenceDate;
    @EdiElt({"date_time_period_to", "date_to"})
    LocalDate occurrenceEndDate;
    @Prop(tran = INST, edi = "HI01-5", variantTypes = CODE_AMOUNT, isDerived = true)
    @EdiElt("value_code_amount")
    BigDecimal amount;                              // used for CODE_AMOUNT variants
    @EdiElt("description")
    String descFromClaim;
    String issuingOrg;
    /**
     * Created lazily by addModifier. The copy constructor shares this same list object, so adding
     * a modifier through a copy also changes the source.
     */
    @EdiElt.Exclude
    @Prop(edi = "SV101-3-6,SV201-3-6,SVC01-3-6", isDerived = true, objType = ObjType.CODE, codeTypeFieldFilter = PROCEDURE)
    List<CodeEntity> modifiers;
    /**
     * Filled only through searchWords(Set). The prep methods return new sets and do not store them
     * here.
     */
    @EdiElt.Exclude
    @JsonIgnore
    Set<String> searchWords;
    /**
     * Boxed, so it can be null, and the boolean accessor treats null as false.
     */
    @JsonIgnore
    Boolean isModifiersAllowed;
    @JsonProperty("edits")
    CodeEditRule editsHolder;                   // PTP code edits for anchor code
    @EdiElt.Exclude
    @Transient
    @JsonIgnore
    ServiceLine line;
    /**
     * Ordered category levels, which getCategoriesRenderingInfo renders in list order as a path.
     * The copy constructor shares this list as well.
     */
    @EdiElt.Exclude
    List<CodeEntity> categories;  // my categories
    @EdiElt.Exclude
    @Transient
    @JsonIgnore
    String fileName;
    @JsonIgnore
    LocalDateTime createTimestamp;

    /**
     * Sets only the code family; subType and code stay null until set.
     */
    public CodeEntity(PrimaryCodeType primaryCodeType) {
        type = primaryCodeType;
    }

    /**
     * Runs the qualifier-adjusting constructor first, then records the code family.
     */
    public CodeEntity(PrimaryCodeType primaryCodeType, EdiQualifier ediQualifier, String code) {
        this(ediQualifier, code);
        this.type = primaryCodeType;
    }

    /**
     * The code is stripped before the CPT check, so surrounding whitespace cannot change which
     * qualifier is chosen. A null qualifier leaves subType null.
     */
    public CodeEntity(EdiQualifier ediQualifier, String code) {
        code = StringUtils.strip(code);
        this.code = code;
        subType = adjustQualifierBasedOnCode(ediQualifier, code);
    }

    /**
     * Shallow copy: the modifier and category lists and the service line are shared references.
     * enumName, searchWords, editsHolder and createTimestamp are not copied and stay null.
     */
    public CodeEntity(CodeEntity anotherCodeEntity) {
        id = anotherCodeEntity.id;
        index = anotherCodeEntity.index;
        // eltSet is not copied
        type = anotherCodeEntity.type;
        subType = anotherCodeEntity.subType;
        code = anotherCodeEntity.code;
        desc = anotherCodeEntity.desc;
        fullDesc = anotherCodeEntity.fullDesc;
        instructionDesc = anotherCodeEntity.instructionDesc;
        shortDesc = anotherCodeEntity.shortDesc;
        category = anotherCodeEntity.category;
        startDate = anotherCodeEntity.startDate;
        endDate = anotherCodeEntity.endDate;
        formattedCode = anotherCodeEntity.formattedCode;
        presentOnAdmissionIndicator = anotherCodeEntity.presentOnAdmissionIndicator;
        occurrenceDate = anotherCodeEntity.occurrenceDate;
        occurrenceEndDate = anotherCodeEntity.occurrenceEndDate;
        amount = anotherCodeEntity.amount;
        descFromClaim = anotherCodeEntity.descFromClaim;
        issuingOrg = anotherCodeEntity.issuingOrg;
        modifiers = anotherCodeEntity.modifiers;
        isModifiersAllowed = anotherCodeEntity.isModifiersAllowed;
        line = anotherCodeEntity.line;
        categories = anotherCodeEntity.categories;
        fileName = anotherCodeEntity.fileName;
    }


    /**
     * Derived on every call instead of read from the id field; see createId.
     */
    public String id() {
        return createId(subType, code);
    }

    public String presentOnAdmissionIndicatorAsYesNo() {
        return decodeYN(presentOnAdmissionIndicator);
    }

    /**
     * Joins the qualifier's enum name and the code with a colon, so qualifier CPT and code "99213"
     * give "CPT:99213". A null qualifier returns the bare code, and a null code becomes the text
     * "null" through string concatenation.
     */
    public static String createId(EdiQualifier qualifier, String code) {
        String prefix = (qualifier != null) ? qualifier.name() + ":" : "";
        return prefix + code;
    }

    @JsonIgnore
    public boolean isModifiersAllowed() {
        return isModifiersAllowed != null && isModifiersAllowed;
    }

    /**
     * Appends the qualifier's runtime class name to the code, so it tells code families apart
     * rather than single subtypes. subType must not be null.
     */
    public String codeAndType() {
        return code + subType.getClass().getName();
    }

    /**
     * Reports a code as unknown exactly when no description is set; isWithoutDesc names the
     * subtypes for which a missing description is expected.
     */
    @JsonIgnore
    public boolean isUnknownCode() {
        return desc == null;
    }

    /**
     * Scans the list with isSameCode, so a category matches on code and subtype class. A null list
     * gives false, and each category and the argument need a non-null subType.
     */
    public boolean containsCategory(CodeEntity catCodeEnt) {
        if (categories == null) {
            return false;
        }
        for (CodeEntity cat : categories) {
            if (isSameCode(cat, catCodeEnt)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects the raw and formatted code, each modifier code, code-prefixed forms and words from
     * desc and descFromClaim, then passes all of them through prepTokens. Taxonomy and RBCS
     * category subtypes get no CODE-prefixed word.
     */
    public Set<String> prepSearchWords() {
        Set<String> tokens = new HashSet<>();
        tokens.add(code);
        // formattedCode() may equal code, and the set then keeps one copy.
        tokens.add(formattedCode());
        if (modifiers != null && !modifiers.isEmpty()) {
            for (CodeEntity modEnt : modifiers) {
                tokens.add(modEnt.code());
            }
        }
        if (subType instanceof ProviderTaxonomyType || subType instanceof RbcsCategoryType) {
            //don't add code
        } else {
            addWordWithPrefix(tokens, SearchWordsPrefix.CODE, formattedCode());
            // For drug identifiers, the productNdcTo54 form of the code is added both bare and
            // with the CODE prefix, so the converted form can be searched too.
            if (subType instanceof DrugIdentificationType) {
                String ndc54ProductCode = productNdcTo54(code);
                tokens.add(ndc54ProductCode);
                addWordWithPrefix(tokens, SearchWordsPrefix.CODE, ndc54ProductCode);
            }
        }
        tokens.addAll(tokenizeTextFields(desc, descFromClaim));
        return prepTokens(tokens);
    }

    /**
     * Extends prepSearchWords with subtype and type names, the PTP edit words, the start date,
     * each category's words and words from header and the subtype description. Subtype names are
     * added bare, prefixed and dashed; type names bare and prefixed. Tokens added here do not pass
     * through prepTokens again.
     */
    public Set<String> prepSearchWordsForCodeLookup() {
        Set<String> tokens = prepSearchWords();
        if (subType != null) {
            tokens.add(subType.name());
            addWordWithPrefix(tokens, SearchWordsPrefix.SUBTYPE, subType.name());
            addWordWithPrefix(tokens, CAT, subType.name());
            tokens.add(enumNameToNameWithDashes(subType.name()));
        }
        if (type != null) {
            tokens.add(type.name());
            addWordWithPrefix(tokens, CAT, type.name());
        }
        if (editsHolder != null) {
            tokens.addAll(editsHolder.prepSearchWordsWithPTPCodes());
        }
        // addWordWithPrefix is called even when startDate is null. The bare date is added only
        // when it is present, in yyyyMMdd form without separators.
        addWordWithPrefix(tokens, CODEDATE, startDate);
        if (startDate != null) {
            tokens.add(startDate.format(DateTimeFormatter.BASIC_ISO_DATE));
        }
        // Each category adds its own prepSearchWords, so its code, description and any modifiers
        // can be searched from this code, plus CAT-prefixed code and description.
        if (categories != null) {
            for (CodeEntity cat : categories) {
                Set<String> catSearchWords = cat.prepSearchWords();
                tokens.addAll(catSearchWords);
                addWordWithPrefix(tokens, CAT, cat.code());
                addWordWithPrefix(tokens, CAT, cat.desc());
            }
        }

        // header() holds the subtype or type description and the formatted code, so their words
        // are tokenized together with the subtype description.
        ArrayList<String> textFields = new ArrayList<>();
        textFields.add(header());
        if (subType != null) {
            textFields.add(subType.desc());
        }
        tokens.addAll(tokenizeTextFields(textFields));
        return tokens;
    }

    /**
     * If format is not present or blank, returns un-formatted code.
     */
    public String formattedCode() {
        if (StringUtils.isBlank(formattedCode)) {
            return code;
        }
        return formattedCode;
    }

    /**
     * Returns formatted string including code and description.
     */
    public String codeAndDescription() {
        // Uses formattedCode(), so the raw code appears when there is no formatted form.
        return FormattingUtils.formatCodeDesc(formattedCode(), desc);
    }

    /**
     * Returns formatted string including code, sub-type, and description, combined as "code - type - desc". <br/>
     * If sub-type is null, it is skipped.
     */
    public String codeTypeAndDesc() {
        // Starts from formattedCode(), so a blank formatted code falls back to the raw code.
        String result = formattedCode();
        if (subType != null) {
            result = concat(result, subType.desc(), " - ");
        }
        result = concat(result, desc, " - ");
        return result;
    }

    /**
     * Every ProcType constant and every RBCS category qualifies. A null subType matches none of
     * the tests and gives false.
     */
    @JsonIgnore
    public boolean isLineLevel() {
        // Revenue codes are the only UB code type treated as line level.
        return subType instanceof ProcType
            || subType == REVENUE_CODE
            || subType instanceof RbcsCategoryType;
    }

    /**
     * Uses the trimmed subtype description, or the type description only when subType is null,
     * then the formatted code after a space. With both null the result starts with a space, as in
     * " 99213"; with a null code only the description remains.
     */
    public String header() {
        String header = "";
        if (subType != null) {
            header += StringUtils.trim(subType.desc());
        } else {
            if (type != null) {
                header += StringUtils.trim(type.desc());
            }
        }
        // This local name hides the code field. It holds formattedCode(), which is null only when
        // code is null and formattedCode is blank.
        String code = formattedCode();
        if (code != null) {
            header += " " + code;
        }
        return header;
    }

    /**
     * Stores the short description only when it differs from desc ignoring case, so
     * shortDescOrDesc still gives desc. When they match, any earlier shortDesc stays and is not
     * cleared.
     */
    public CodeEntity shortDesc(String shortDescription) {
        if (!Strings.CI.equals(desc, shortDescription)) {
            shortDesc = shortDescription;
        }
        return this;
    }

    /**
     * Falls back to desc only when fullDesc is null; an empty fullDesc is returned as it is.
     */
    public String fullDescOrDesc() {
        return fullDesc != null ? fullDesc : desc;
    }

    public String shortDescOrDesc() {
        return shortDesc != null ? shortDesc : desc;
    }

    public boolean containsModifiers() {
        return modifiers != null && !modifiers.isEmpty();
    }

    /**
     * Takes each string element whose name ends with "modifier" in any case and builds an HCPCS
     * modifier entity from its stripped value. It links that entity back to the element and
     * appends it, keeping element order; other elements are ignored.
     */
    public void mapFromEdi(List<Elt> elts) {
        for (Elt elt : elts) {
            if (elt.dataType() == STR && Strings.CI.endsWith(elt.name(), "modifier")) {
                String val = StringUtils.strip(elt.valAsStr());
                CodeEntity modifierCodeEnt = new CodeEntity(PrimaryCodeType.MODIFIER, ModifierType.HCPCS_MODIFIER, val);
                // The element and the modifiers list then hold the same entity object.
                elt.codeEntity(modifierCodeEnt);
                addModifier(modifierCodeEnt);
            }
        }
    }

    /**
     * Creates the list only when the first modifier is added, so an empty input leaves modifiers
     * null. The Collection overload below creates an empty list instead, and a List argument
     * selects this overload.
     */
    public void addModifiers(List<String> modifierCodes) {
        for (String modifierCode : modifierCodes) {
            addModifier(modifierCode);
        }
    }

    /**
     * Wraps the code as an HCPCS modifier, and the constructor strips it.
     */
    public void addModifier(String modifierCode) {
        addModifier(new CodeEntity(PrimaryCodeType.MODIFIER, ModifierType.HCPCS_MODIFIER, modifierCode));
    }

    /**
     * Appends with no duplicate check; modifierCodes removes duplicates when it reads them.
     */
    public void addModifier(CodeEntity modifierCodeEnt) {
        if (modifiers == null) {
            modifiers = new ArrayList<>();
        }
        modifiers.add(modifierCodeEnt);
    }

    /**
     * Uses no instance state. Only an HCPCS qualifier can change, and only to CPT when
     * CodeDescUtils.isCptCode accepts the code; every other qualifier is returned unchanged.
     */
    public EdiQualifier adjustQualifierBasedOnCode(EdiQualifier qualifier, String code) {
        if (qualifier == null) {
            return null;
        }
        if (qualifier == ProcType.HCPCS) {
            if (CodeDescUtils.isCptCode(qualifier, code)) {
                return ProcType.CPT;
            }
        }
        return qualifier;
    }

    /**
     * Returns true if two code entities have same code and same type.
     */
    public static boolean isSameCode(CodeEntity codeEnt1, CodeEntity codeEnt2) {
        if (codeEnt1 == null || codeEnt2 == null) {
            return false;
        }
        // Compares the qualifier classes, not the constants. Two ProcType qualifiers such as CPT
        // and HCPCS pass this test and the code text decides, so both subtypes and the first code
        // must be non-null.
        if (codeEnt1.subType().getClass() != codeEnt2.subType().getClass()) {
            return false;
        }
        return codeEnt1.code().equals(codeEnt2.code());
    }

    /**
     * Returns modifier codes in insertion order.
     */
    public Set<String> modifierCodes() {
        // With no modifiers it returns an unmodifiable empty set; otherwise a new LinkedHashSet in
        // which duplicate codes collapse to their first position.
        if (modifiers == null) {
            return Set.of();
        }
        return modifiers.stream()
                .map(CodeEntity::code)
                .collect(toCollection(LinkedHashSet::new));
    }

    /**
     * Returns true for qualifiers whose code description we don't resolve. <br/>
     * Example are codes with sub-types like Provider Taxonomy.
     */
    @JsonIgnore
    public boolean isWithoutDesc() {
        // True for provider taxonomy codes and for the four qualifiers of isNotLoadedDataSet. A
        // null subType gives false.
        return subType() instanceof ProviderTaxonomyType || isNotLoadedDataSet(subType());
    }

    /**
     * Like isWithoutDesc, but a null subType also counts and provider taxonomy codes do not.
     */
    @JsonIgnore
    public boolean isDoNotResolve() {
        return subType() == null || isNotLoadedDataSet(subType());
    }

    /**
     * Case-insensitive, so "y" counts; null, "N" or any other value gives false.
     */
    @JsonIgnore
    public boolean isPresentOnAdmission() {
        return Strings.CI.equals(presentOnAdmissionIndicator, "Y");
    }

    /**
     * Despite sharing the query's name, this overload sets the indicator to "Y" or "N" and returns
     * this for chaining.
     */
    @JsonIgnore
    public CodeEntity isPresentOnAdmission(boolean value) {
        presentOnAdmissionIndicator = value ? "Y" : "N";
        return this;
    }

    /**
     * True only for the HIPPS, ABC, DRG and TREATMENT qualifiers, compared by identity.
     */
    public static boolean isNotLoadedDataSet(EdiQualifier ediQualifier) {
        return ediQualifier == HIPPS || ediQualifier == ABC || ediQualifier == UbCodeType.DRG || ediQualifier == UbCodeType.TREATMENT;
    }

    /**
     * Without the annotation, Jackson would treat the get-prefixed name as a property. Returns
     * null when there are no categories; otherwise it builds two parallel paths in category order,
     * one of level names and one of level values.
     */
    @JsonIgnore
    public CategoriesRenderingInfo getCategoriesRenderingInfo() {
        if (categories == null || categories.isEmpty()) {
            return null;
        }
        // The header depends only on this entity's subtype.
        String header = getHeaderForCategories(this);

        List<String> catLevelNames = new ArrayList<>();
        List<String> catLevelValues = new ArrayList<>();
        for (CodeEntity codeEnt : categories) {
            // Each category needs a non-null subType here, because its description names the
            // level.
            catLevelNames.add(codeEnt.subType().desc());

            String catLevelValue = codeEnt.desc();
            if (StringUtils.isBlank(catLevelValue)) {
                // if value is blank, still add something to keep the level
                catLevelValue = codeEnt.code();
            }
            catLevelValues.add(catLevelValue);
        }

        // Both lists were filled in one loop with one entry per category, so the names path and
        // the values path line up level by level.
        String catLevelNamesPath = FormattingUtils.formatCategoriesPath(catLevelNames);
        String catLevelValuesPath = FormattingUtils.formatCategoriesPath(catLevelValues);
        return new CategoriesRenderingInfo(header, catLevelNamesPath, catLevelValuesPath);
    }


    /**
     * Only PROVIDER_TAXONOMY gets the taxonomy heading. Every other subtype gets the RBCS heading,
     * including subtypes outside that hierarchy, and the method reads its argument, not this.
     */
    private String getHeaderForCategories(CodeEntity codeEntity) {
        if (codeEntity.subType() == ReferenceType.PROVIDER_TAXONOMY) {
            return "Taxonomy Categories";
        } else {
            return "RBCS (BETOS) Classification";
        }
    }

    /**
     * Clears all potentially non-necessary info from the object, including its modifiers.
     */
    public void trimNiceToHave() {
        categories = null;
        // Short and full descriptions are dropped only while desc remains, so shortDescOrDesc and
        // fullDescOrDesc still return text. Without desc they are kept as the only description.
        if (desc != null) {
            shortDesc = null;
            fullDesc = null;
        }
        // Validity dates are removed whatever else is present.
        startDate = null;
        endDate = null;
        if (modifiers != null) {
            // Trims each modifier by the same rules.
            modifiers.forEach(CodeEntity::trimNiceToHave);
        }
        if (type != null && subType != null) {
            type = null;// PrimaryCodeType is redundant, if there is subType. Otherwise, keep it.
        }
    }

    /**
     * Creates the list even for an empty collection, unlike the List overload, so a call with no
     * codes leaves an empty, non-null list.
     */
    public void addModifiers(Collection<String> modifierCodes) {
        if (modifiers == null) {
            modifiers = new ArrayList<>();
        }
        modifierCodes.forEach(code -> {
            CodeEntity modifierCodeEnt = new CodeEntity(PrimaryCodeType.MODIFIER, ModifierType.HCPCS_MODIFIER, code);
            addModifier(modifierCodeEnt);
        });
    }

    /**
     * Goes through getOrEmpty, while containsModifiers and the other internal code test the raw
     * field, which may be null.
     */
    public List<CodeEntity> modifiers() {
        return getOrEmpty(modifiers);
    }

    /**
     * Fills subType only when it is unset, so an existing qualifier is never overwritten.
     * Modifiers get HCPCS_MODIFIER as their default whatever the argument, and their own modifiers
     * get it the same way.
     */
    public void populateDefaults(@NotNull EdiQualifier subType) {
        if (this.subType == null) {
            this.subType = subType;
        }
        if (modifiers != null) {
            modifiers.forEach(modifier -> modifier.populateDefaults(ModifierType.HCPCS_MODIFIER));
        }
    }

    /**
     * A null entity is skipped without error.
     */
    public static void populateDefaults(CodeEntity codeEntity, @NotNull EdiQualifier subType) {
        if (codeEntity == null) {
            return;
        }
        codeEntity.populateDefaults(subType);
    }

    /**
     * A null list is skipped. Each element goes through the null-tolerant single-entity overload,
     * so null elements are skipped too.
     */
    public static void populateDefaults(List<CodeEntity> codeEntities, @NotNull EdiQualifier subType) {
        if (codeEntities == null) {
            return;
        }
        for (CodeEntity codeEntity : codeEntities) {
            populateDefaults(codeEntity, subType);
        }
    }

    @JsonIgnore
    public int index() {
        return index;
    }

    @JsonIgnore
    public EltSet eltSet() {
        return eltSet;
    }

    public String enumName() {
        return enumName;
    }

    public PrimaryCodeType type() {
        return type;
    }

    public EdiQualifier subType() {
        return subType;
    }

    public String code() {
        return code;
    }

    public String desc() {
        return desc;
    }

    public String fullDesc() {
        return fullDesc;
    }

    public String instructionDesc() {
        return instructionDesc;
    }

    public String shortDesc() {
        return shortDesc;
    }

    @JsonIgnore
    public String category() {
        return category;
    }

    public LocalDate startDate() {
        return startDate;
    }

    public LocalDate endDate() {
        return endDate;
    }

    public String presentOnAdmissionIndicator() {
        return presentOnAdmissionIndicator;
    }

    public LocalDate occurrenceDate() {
        return occurrenceDate;
    }

    public LocalDate occurrenceEndDate() {
        return occurrenceEndDate;
    }

    public BigDecimal amount() {
        return amount;
    }

    public String descFromClaim() {
        return descFromClaim;
    }

    public String issuingOrg() {
        return issuingOrg;
    }

    /**
     * Returns the stored set, which stays null until searchWords(Set) is called.
     */
    @JsonIgnore
    public Set<String> searchWords() {
        return searchWords;
    }

    @JsonProperty("edits")
    public CodeEditRule editsHolder() {
        return editsHolder;
    }

    @JsonIgnore
    public ServiceLine line() {
        return line;
    }

    /**
     * Returns the raw field, which may be null, unlike modifiers().
     */
    public List<CodeEntity> categories() {
        return categories;
    }

    @JsonIgnore
    public String fileName() {
        return fileName;
    }

    @JsonIgnore
    public LocalDateTime createTimestamp() {
        return createTimestamp;
    }

    /**
     * Stores the id field, which id() does not read.
     */
    @JsonIgnore
    public CodeEntity id(String id) {
        this.id = id;
        return this;
    }

    @JsonIgnore
    public CodeEntity index(int index) {
        this.index = index;
        return this;
    }

    @JsonIgnore
    public CodeEntity eltSet(EltSet eltSet) {
        this.eltSet = eltSet;
        return this;
    }

    public CodeEntity enumName(String enumName) {
        this.enumName = enumName;
        return this;
    }

    public CodeEntity type(PrimaryCodeType type) {
        this.type = type;
        return this;
    }

    /**
     * Sets the qualifier directly, without the HCPCS-to-CPT change the constructor applies.
     */
    public CodeEntity subType(EdiQualifier subType) {
        this.subType = subType;
        return this;
    }

    /**
     * Stores the code as given, without the stripping the constructor applies.
     */
    public CodeEntity code(String code) {
        this.code = code;
        return this;
    }

    public CodeEntity desc(String desc) {
        this.desc = desc;
        return this;
    }

    public CodeEntity fullDesc(String fullDesc) {
        this.fullDesc = fullDesc;
        return this;
    }

    public CodeEntity instructionDesc(String instructionDesc) {
        this.instructionDesc = instructionDesc;
        return this;
    }

    @JsonIgnore
    public CodeEntity category(String category) {
        this.category = category;
        return this;
    }

    public CodeEntity startDate(LocalDate startDate) {
        this.startDate = startDate;
        return this;
    }

    public CodeEntity endDate(LocalDate endDate) {
        this.endDate = endDate;
        return this;
    }

    public CodeEntity formattedCode(String formattedCode) {
        this.formattedCode = formattedCode;
        return this;
    }

    public CodeEntity presentOnAdmissionIndicator(String presentOnAdmissionIndicator) {
        this.presentOnAdmissionIndicator = presentOnAdmissionIndicator;
        return this;
    }

    public CodeEntity occurrenceDate(LocalDate occurrenceDate) {
        this.occurrenceDate = occurrenceDate;
        return this;
    }

    public CodeEntity occurrenceEndDate(LocalDate occurrenceEndDate) {
        this.occurrenceEndDate = occurrenceEndDate;
        return this;
    }

    public CodeEntity amount(BigDecimal amount) {
        this.amount = amount;
        return this;
    }

    public CodeEntity descFromClaim(String descFromClaim) {
        this.descFromClaim = descFromClaim;
        return this;
    }

    public CodeEntity issuingOrg(String issuingOrg) {
        this.issuingOrg = issuingOrg;
        return this;
    }

    /**
     * Keeps the caller's list object itself, so later addModifier calls append to that list.
     */
    public CodeEntity modifiers(List<CodeEntity> modifiers) {
        this.modifiers = modifiers;
        return this;
    }

    @JsonIgnore
    public CodeEntity searchWords(Set<String> searchWords) {
        this.searchWords = searchWords;
        return this;
    }

    @JsonIgnore
    public CodeEntity isModifiersAllowed(Boolean isModifiersAllowed) {
        this.isModifiersAllowed = isModifiersAllowed;
        return this;
    }

    @JsonProperty("edits")
    public CodeEntity editsHolder(CodeEditRule editsHolder) {
        this.editsHolder = editsHolder;
        return this;
    }

    /**
     * Keeps the caller's list; its order sets the order of the rendered category path.
     */
    public CodeEntity categories(List<CodeEntity> categories) {
        this.categories = categories;
        return this;
    }

    @JsonIgnore
    public CodeEntity fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    @JsonIgnore
    public CodeEntity line(ServiceLine line) {
        this.line = line;
        return this;
    }

    @JsonIgnore
    public CodeEntity createTimestamp(LocalDateTime createTimestamp) {
        this.createTimestamp = createTimestamp;
        return this;
    }

    /**
     * Prints the derived id(), formattedCode() and the boolean isModifiersAllowed(), so a null
     * flag prints as false. Modifiers, categories, line and eltSet are left out.
     */
    @Override
    public String toString() {
        return "CodeEntity(id=" + id() + ", index=" + index() + ", type=" + type() + ", subType=" + subType()
                + ", code=" + code() + ", desc=" + desc() + ", fullDesc=" + fullDesc() + ", instructionDesc="
                + instructionDesc() + ", shortDesc=" + shortDesc() + ", category=" + category() + ", startDate="
                + startDate() + ", endDate=" + endDate() + ", formattedCode=" + formattedCode()
                + ", presentOnAdmissionIndicator=" + presentOnAdmissionIndicator() + ", occurrenceDate="
                + occurrenceDate() + ", occurrenceEndDate=" + occurrenceEndDate() + ", amount=" + amount()
                + ", descFromClaim=" + descFromClaim() + ", isModifiersAllowed=" + isModifiersAllowed()
                + ", editsHolder=" + editsHolder() + ", fileName=" + fileName() + ")";
    }

    // equality is based on index, id, type, subType and code only
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CodeEntity other)) {
            return false;
        }
        // canEqual lets a subclass that overrides it refuse equality with plain CodeEntity
        // instances, which keeps the relation symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        if (index() != other.index()) {
            return false;
        }
        // id() is built by string concatenation and so is never null. Since it derives from
        // subType and code, its result agrees with the comparisons below.
        String thisId = id();
        String otherId = other.id();
        if (thisId == null ? otherId != null : !thisId.equals(otherId)) {
            return false;
        }
        PrimaryCodeType thisType = type();
        PrimaryCodeType otherType = other.type();
        if (thisType == null ? otherType != null : !thisType.equals(otherType)) {
            return false;
        }
        EdiQualifier thisSubType = subType();
        EdiQualifier otherSubType = other.subType();
        if (thisSubType == null ? otherSubType != null : !thisSubType.equals(otherSubType)) {
            return false;
        }
        String thisCode = code();
        String otherCode = other.code();
        return thisCode == null ? otherCode == null : thisCode.equals(otherCode);
    }

    protected boolean canEqual(Object other) {
        return other instanceof CodeEntity;
    }

    @Override
    public int hashCode() {
        // Combines the same five values as equals, multiplying by 59 before each one and using 43
        // for a null value, so equal objects get equal hashes. For example, index 2 gives 1 * 59 +
        // 2 = 61 as the first step.
        final int prime = 59;
        int result = 1;
        result = result * prime + index();
        String idValue = id();
        result = result * prime + (idValue == null ? 43 : idValue.hashCode());
        PrimaryCodeType typeValue = type();
        result = result * prime + (typeValue == null ? 43 : typeValue.hashCode());
        EdiQualifier subTypeValue = subType();
        result = result * prime + (subTypeValue == null ? 43 : subTypeValue.hashCode());
        String codeValue = code();
        result = result * prime + (codeValue == null ? 43 : codeValue.hashCode());
        return result;
    }

}
