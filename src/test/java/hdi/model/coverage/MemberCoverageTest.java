/*
 * Parses a hand-made 834 file with two members and checks the MemberCoverage objects built from
 * it. One member is a subscriber and one is a dependent child. The checks cover sponsor, payer,
 * TPA, demographics, coverage lines, ID cards, providers and coordination of benefits. Each member
 * holds its own list of HealthCoverage entries, so the subscriber's two coverages and the child's
 * one are checked separately.
 */
package hdi.model.coverage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hdi.edi.fileinfo.FileInfo;
import hdi.edi.parser.EdiParser;
import hdi.edi.parser.EdiParsingResults;
import hdi.model.patientsubscriber.RelationshipType;

import java.io.File;
import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;

/** 834 member coverages parsed from a hand-made file with two members. */
class MemberCoverageTest {

    @Test
    void parsesMembersCoveragesAndDates() {
        EdiParsingResults results = new EdiParser().parse(new FileInfo(new File("src/test/resources/834-two-members.edi")));
        assertEquals(List.of(), results.parsingIssues());
        List<MemberCoverage> coverages = results.memberCoverages();
        assertEquals(2, coverages.size());

        MemberCoverage john = coverages.get(0);
        // assertEquals with true works whether subscriber() returns boolean or Boolean.
        assertEquals(true, john.subscriber());
        assertEquals(RelationshipType.SELF, john.relationshipType());
        assertEquals("SUB001", john.subscriberNumber());
        assertEquals("GRP100", john.groupNumber());
        // Eligibility and coverage dates come back as LocalDate, not raw EDI strings.
        assertEquals(LocalDate.of(2024, 1, 1), john.eligibilityBeginDate());
        assertEquals("ACME CORP", john.sponsor().lastNameOrOrgName());
        assertEquals("BIG HEALTH PLAN", john.payer().lastNameOrOrgName());
        assertEquals("ACCT200", john.tpas().get(0).accountNumber2());
        assertEquals("JOHN", john.member().firstName());
        assertEquals(LocalDate.of(1980, 1, 15), john.member().birthDate());
        assertEquals("ANYTOWN", john.member().address().city());
        assertEquals("ENG", john.member().languages().get(0).languageCode());

        assertEquals(2, john.coverages().size());
        HealthCoverage health = john.coverages().get(0);
        assertEquals("HLT", health.insuranceLineCode());
        assertEquals(LocalDate.of(2024, 1, 1), health.beginDate());
        assertEquals("H", health.idCards().get(0).cardTypeCode());
        assertEquals("SMITH", health.providers().get(0).lastNameOrOrgName());
        // The provider's maintenance reason is kept with that provider.
        assertEquals("AI", health.providers().get(0).changeReason().maintenanceReasonCode());
        // A coverage without coordination of benefits has an empty list, not null.
        assertEquals(List.of(), health.coordinationOfBenefits());

        HealthCoverage dental = john.coverages().get(1);
        assertEquals("DEN", dental.insuranceLineCode());
        assertEquals(LocalDate.of(2024, 12, 31), dental.endDate());
        CoordinationOfBenefits cob = dental.coordinationOfBenefits().get(0);
        assertEquals("P", cob.payerResponsibilityCode());
        assertEquals("POL777", cob.policyNumber());
        // The COB entry has its own begin date, separate from the coverage's dates.
        assertEquals(LocalDate.of(2023, 1, 1), cob.beginDate());

        MemberCoverage jane = coverages.get(1);
        assertEquals(false, jane.subscriber());
        assertEquals(RelationshipType.CHILD, jane.relationshipType());
        assertEquals("JANE", jane.member().firstName());
        // Gender stays as the raw code.
        assertEquals("F", jane.member().genderCode());
        assertEquals(1, jane.coverages().size());
        assertEquals(LocalDate.of(2024, 2, 1), jane.coverages().get(0).beginDate());
    }
}
