/*
 * Checks through assertions how CodeEntity builds its id, header and description strings, and how
 * it narrows a HCPCS code to CPT. It also checks that modifiers are read from EDI elements, how
 * category rendering info is built, and what defaulting and trimming do.
 */
package hdi.codeent;

import static org.junit.jupiter.api.Assertions.*;

import hdi.edi.parser.Elt;
import hdi.model.enumtype.ModifierType;
import hdi.model.enumtype.ProcType;
import hdi.model.enumtype.ProviderTaxonomyType;
import hdi.model.enumtype.RbcsCategoryType;
import hdi.model.enumtype.ReferenceType;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class CodeEntityTest {

    @Test
    void idHeaderAndCptNarrowing() {
        // The code has spaces around it and the HCPCS subtype. The id "CPT:99213" shows that the
        // spaces are trimmed and that the subtype is narrowed to CPT.
        CodeEntity cpt = new CodeEntity(PrimaryCodeType.PROCEDURE, ProcType.HCPCS, " 99213 ").desc("Office visit");
        assertEquals("CPT:99213", cpt.id());
        CodeEntity copy = new CodeEntity(cpt);
        assertEquals(cpt, copy);
        assertEquals(cpt.codeAndType(), copy.codeAndType());
        assertEquals("CPT 99213", cpt.header());
        assertEquals("99213 - Office visit", cpt.codeAndDescription());
        assertEquals("99213 - CPT - Office visit", cpt.codeTypeAndDesc());
        // "0591T" is also narrowed to CPT, while "J1100" on the next line keeps HCPCS.
        assertEquals(ProcType.CPT, new CodeEntity(ProcType.HCPCS, "0591T").subType());
        assertEquals("HCPCS:J1100", new CodeEntity(ProcType.HCPCS, "J1100").id());
        // With no subtype the header is a leading space followed by the code.
        assertEquals(" 99213", new CodeEntity(null, "99213").header());
        // With a primary type and no subtype, the header begins with the type's display word
        // "Procedure".
        assertEquals("Procedure 1", new CodeEntity(PrimaryCodeType.PROCEDURE, null, "1").header());
    }

    @Test
    void modifiersFromEdi() {
        // The trailing space in "25 " is expected to be gone in modifierCodes(). The qualifier and
        // procedure code elements at positions 1 and 2 do not become modifiers.
        Elt mod1 = new Elt("procedure_modifier", 3, "25 ");
        List<Elt> elts = List.of(new Elt("product_or_service_id_qualifier", 1, "HC"), new Elt("procedure_code", 2, "99213"),
                mod1, new Elt("procedure_modifier", 4, "59"));
        CodeEntity cpt = new CodeEntity(ProcType.HCPCS, "99213");
        cpt.mapFromEdi(elts);
        assertEquals(List.of("25", "59"), new ArrayList<>(cpt.modifierCodes()));
        // Mapping also attaches a code entity with the modifier subtype to the element itself.
        assertEquals(ModifierType.HCPCS_MODIFIER, mod1.codeEntity().subType());
    }

    @Test
    void categoriesRendering() {
        CodeEntity taxonomy = new CodeEntity(ReferenceType.PROVIDER_TAXONOMY, "207Q00000X");
        // With no categories there is no rendering info, so the result is null.
        assertNull(taxonomy.getCategoriesRenderingInfo());
        taxonomy.categories(List.of(new CodeEntity(ProviderTaxonomyType.GROUPING, "G").desc("Physicians"),
                new CodeEntity(ProviderTaxonomyType.CLASSIFICATION, "C").desc(" ")));
        // The labels come from the category subtypes. The blank " " description of the
        // classification falls back to its code "C".
        assertEquals(new CategoriesRenderingInfo("Taxonomy Categories", "Grouping > Classification", "Physicians > C"),
                taxonomy.getCategoriesRenderingInfo());
        CodeEntity proc = new CodeEntity(ProcType.HCPCS, "99213").categories(List.of(new CodeEntity(RbcsCategoryType.CATEGORY, "M")));
        // The header depends on the categories' type, here the RBCS one.
        assertEquals("RBCS (BETOS) Classification", proc.getCategoriesRenderingInfo().header());
    }

    @Test
    void defaultsAndTrimming() {
        CodeEntity code = new CodeEntity(null, "99213");
        code.addModifier(new CodeEntity(null, "25"));
        // Arrays.asList is used so the list can hold a null element, which populateDefaults skips.
        // The default subtype also reaches the modifier added before the call.
        CodeEntity.populateDefaults(Arrays.asList(code, null), ProcType.HCPCS);
        assertEquals(ProcType.HCPCS, code.subType());
        assertEquals(ModifierType.HCPCS_MODIFIER, code.modifiers().get(0).subType());
        // A subtype that is already set is not overwritten by a later default.
        code.populateDefaults(ProcType.HIPPS);
        assertEquals(ProcType.HCPCS, code.subType());

        code.type(PrimaryCodeType.PROCEDURE).desc("Visit").fullDesc("Office visit").startDate(LocalDate.now())
                .categories(List.of(new CodeEntity(RbcsCategoryType.CATEGORY, "M")));
        // Trimming clears the categories, full description, start date and primary type while a
        // subtype is set.
        code.trimNiceToHave();
        assertNull(code.categories());
        assertNull(code.fullDesc());
        assertNull(code.startDate());
        assertNull(code.type());
        CodeEntity noSubType = new CodeEntity(PrimaryCodeType.PROCEDURE);
        noSubType.trimNiceToHave();
        // With no subtype, the primary type is kept after trimming.
        assertEquals(PrimaryCodeType.PROCEDURE, noSubType.type());
    }
}
