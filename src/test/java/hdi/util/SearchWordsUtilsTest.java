/*
 * Checks how search word sets are built: lowercased tokens from free text and file names, code
 * words in plain and "code:" forms, and lookup words that add type, date, edit and category
 * prefixes.
 */
package hdi.util;

import static org.junit.jupiter.api.Assertions.*;

import hdi.codeedit.CodeEditRule;
import hdi.codeent.CodeEntity;
import hdi.codeent.PrimaryCodeType;
import hdi.model.enumtype.DrugIdentificationType;
import hdi.model.enumtype.ProcType;
import hdi.model.enumtype.RbcsCategoryType;

import java.time.LocalDate;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class SearchWordsUtilsTest {

    @Test
    void tokenizesTextAndFileNames() {
        // The expected set shows that "The" is dropped, parentheses are stripped and words are
        // lowercased; the second argument may be null.
        assertEquals(Set.of("office", "visit", "established"),
                SearchWordsUtils.tokenizeTextFields("The Office visit (established)", null));
        // A file name yields its split, lowercased parts plus the whole lowercased name.
        assertEquals(Set.of("claims", "2024", "edi", "claims-2024.edi"), SearchWordsUtils.tokenizeFileName("Claims-2024.EDI"));
        assertTrue(SearchWordsUtils.tokenizeFileName(" ").isEmpty());
    }

    @Test
    void codeEntityWords() {
        CodeEntity cpt = new CodeEntity(PrimaryCodeType.PROCEDURE, ProcType.HCPCS, "99213").desc("Office visit");
        cpt.addModifier("25");
        // The modifier appears only in plain form, while the code gets both a plain and a "code:"
        // form.
        assertEquals(Set.of("99213", "25", "code:99213", "office", "visit"), cpt.prepSearchWords());

        Set<String> drug = new CodeEntity(PrimaryCodeType.DRUG, DrugIdentificationType.NDC, "00002143380").prepSearchWords();
        // An 11-digit drug code also yields a hyphenated form made of its first five digits and
        // next four.
        assertTrue(drug.containsAll(List.of("00002143380", "code:00002143380", "00002-1433", "code:00002-1433")));

        cpt.startDate(LocalDate.of(2024, 1, 31)).editsHolder(new CodeEditRule().ptpCodes(List.of("99214")))
                .categories(List.of(new CodeEntity(RbcsCategoryType.CATEGORY, "M").desc("Procedures")));
        Set<String> lookup = cpt.prepSearchWordsForCodeLookup();
        // The start date appears as yyyyMMdd with and without a "codedate:" prefix, and the PTP
        // code from the edit rule is included. Categories give lowercased tokens plus
        // "cat:"-prefixed originals.
        assertTrue(lookup.containsAll(List.of("CPT", "subtype:CPT", "cat:CPT", "PROCEDURE", "cat:PROCEDURE", "99214",
                "codedate:20240131", "20240131", "m", "procedures", "cat:M", "cat:Procedures", "cpt")));
        // Category codes get the "cat:" prefix but never the "code:" prefix.
        assertFalse(lookup.contains("code:m"));
    }
}
