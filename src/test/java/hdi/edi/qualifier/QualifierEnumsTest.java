/*
 * Checks the qualifier enums: lookup from X12 codes, descriptions, stored BSON names, release
 * labels and conversion to CodeEntity.
 */
package hdi.edi.qualifier;

import static org.junit.jupiter.api.Assertions.*;

import hdi.codeent.CodeEntity;
import hdi.codeent.PrimaryCodeType;
import hdi.edi.dict.Release;
import hdi.model.enumtype.DateType;
import hdi.model.enumtype.DiagType;
import hdi.model.enumtype.ProcType;
import hdi.model.patientsubscriber.RelationshipType;
import hdi.model.payment.AdjustmentGroup;

import org.junit.jupiter.api.Test;

class QualifierEnumsTest {

    @Test
    void fromEdiAndDesc() {
        // Lookup ignores case, as "hc" and "pr" show, and gives null for unknown or null input
        // instead of throwing.
        assertEquals(ProcType.HCPCS, ProcType.fromEdi("hc"));
        assertEquals(DiagType.ICD_10_PRINCIPAL, DiagType.fromEdi("ABK"));
        assertEquals(AdjustmentGroup.PATIENT_RESPONSIBILITY, AdjustmentGroup.fromEdi("pr"));
        assertNull(AdjustmentGroup.fromEdi("XX"));
        assertNull(RelationshipType.fromEdi(null));
        // Descriptions are title-cased words, the same form enumNameToDesc produces from
        // EX_SPOUSE.
        assertEquals("Certification Revision Date", DateType.CERTIFICATION_REVISION_DATE.desc());
        assertEquals("Ex Spouse", hdi.util.WordStringUtils.enumNameToDesc(RelationshipType.EX_SPOUSE));
    }

    @Test
    void storedNamesAndRelease() {
        // The stored form is the constant name. Reading it back ignores case but rejects the EDI
        // code "HC", so stored names and EDI codes are not interchangeable.
        assertEquals("ICD_10_PCS", new ProcType.ToBson().convert(ProcType.ICD_10_PCS));
        assertEquals(ProcType.ICD_10_PCS, new ProcType.FromBson().convert("icd_10_pcs"));
        assertNull(new ProcType.FromBson().convert("HC"));
        assertEquals("v2.15.0", Release.REL_2_15_0.humanReadableVersion());
        // NONE has no real version and renders as "v000".
        assertEquals("v000", Release.NONE.humanReadableVersion());
    }

    @Test
    void toCodeEntity() {
        CodeEntity date = DateType.CERTIFICATION_REVISION_DATE.toCodeEntity();
        // The type names the code list, and the code is the X12 value with the description as
        // desc.
        assertEquals(PrimaryCodeType.X12_DATE_TIME_QUALIFIER_CODE, date.type());
        assertEquals("607", date.code());
        assertEquals("Certification Revision Date", date.desc());
        CodeEntity group = AdjustmentGroup.CONTRACTUAL.toCodeEntity();
        // For adjustment groups, id holds the EDI value, while enumName keeps the constant name.
        assertEquals("CO", group.id());
        assertEquals("Contractual Obligations", group.desc());
        assertEquals("CONTRACTUAL", group.enumName());
    }
}
