/*
 * Checks that the EDI parser turns a 278 request file and a 278 response file each into exactly
 * one HealthcareReview. Each test then walks the nested tree of reviewer, requester, patient
 * review, patient event and service review, checking parties, dates, codes and amounts. Both tests
 * load their input through the shared parse helper. Each test ends by calling prepForApi on the
 * fully populated review, so any exception it throws fails the test.
 */
package hdi.model.review;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hdi.codeent.CodeEntity;
import hdi.edi.fileinfo.FileInfo;
import hdi.edi.parser.EdiParser;
import hdi.model.orgperson.EntityRole;
import hdi.model.orgperson.OrgOrPerson;

import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;

/** 278 request and response parsed from hand-made files into one review each. */
class HealthcareReviewTest {

    /**
     * Reads the file from the test resources folder and keeps only the root objects that are
     * HealthcareReview instances; root objects of any other type are dropped by the filter and
     * cast.
     */
    static HealthcareReview parse(String file) {
        List<HealthcareReview> reviews = new EdiParser().parse(new FileInfo(new File("src/test/resources/" + file)))
                .rootObjs().stream().filter(HealthcareReview.class::isInstance).map(HealthcareReview.class::cast).toList();
        // Requiring exactly one review guards the get(0) below, so a file that yields zero or
        // several reviews fails here instead of with an index error or by quietly testing only the
        // first.
        assertEquals(1, reviews.size());
        return reviews.get(0);
    }

    /**
     * Reduces code entities to their code strings, so a list-equality assertion checks both the
     * codes and their parsed order.
     */
    private static List<String> codes(List<CodeEntity> codes) {
        return codes.stream().map(CodeEntity::code).toList();
    }

    @Test
    void parsesRequest() {
        HealthcareReview review = parse("278-request.edi");
        assertEquals(EntityRole.UTILIZATION_MANAGEMENT_ORGANIZATION, review.reviewer().entityRole());
        assertEquals("ACME UMO", review.reviewer().lastNameOrOrgName());
        OrgOrPerson requester = review.requester();
        assertEquals("1234567893", requester.identifier());
        assertEquals("SPRINGFIELD", requester.address().city());
        assertEquals("100 CLINIC RD", requester.address().addressLine1());
        assertEquals("2175550100", requester.contacts().get(0).contactNumbers().get(0).number());
        assertEquals("207Q00000X", requester.providerTaxonomy().code());

        ReviewMember subscriber = review.patientReviews().get(0).subscriber();
        assertEquals("18", subscriber.relationshipCode());
        assertEquals("W123456789", subscriber.person().identifier());
        assertEquals(LocalDate.of(1980, 1, 15), subscriber.person().birthDate());
        assertEquals("62704", subscriber.person().address().postalCode());
        assertEquals("ACCT555", subscriber.person().additionalIds().get(0).identification());

        PatientEvent event = review.patientReviews().get(0).patientEvents().get(0);
        // List equality makes order and count matter: the two diagnosis codes must come back in
        // file order, with no extras.
        assertEquals(List.of("M5416", "M5136"), codes(event.diags()));
        assertEquals(LocalDate.of(2024, 3, 10), event.eventDateFrom());
        assertEquals(LocalDate.of(2024, 3, 20), event.eventDateTo());
        assertEquals("11", event.serviceReviewInformation().serviceLocation().code());
        ReviewParty eventProvider = event.providers().get(0);
        assertEquals("SPINE", eventProvider.lastNameOrOrgName());
        assertEquals("PROV22", eventProvider.additionalIds().get(0).identification());
        assertEquals("62702", eventProvider.address().postalCode());

        ServiceReview service = event.serviceReviews().get(0);
        assertEquals("22612", service.procedure().code());
        assertEquals(List.of("LT"), codes(service.procedure().modifiers()));
        // Uses compareTo instead of equals because BigDecimal.equals also compares scale, so a
        // parsed 1500.00 would not equal 1500; compareTo returning 0 checks only the numeric
        // value.
        assertEquals(0, new BigDecimal("1500").compareTo(service.chargeAmount()));
        assertEquals(0, BigDecimal.ONE.compareTo(service.unitCount()));
        assertEquals(LocalDate.of(2024, 3, 10), service.serviceDateFrom());
        assertEquals(LocalDate.of(2024, 3, 12), service.serviceDateTo());
        // Checks that the lookup by role returns a provider that actually carries the OPERATING
        // role.
        assertEquals(EntityRole.OPERATING, service.getProvider(EntityRole.OPERATING).entityRole());
        assertEquals("207T00000X", service.providers().get(0).providerTaxonomy().code());
        // Called after all assertions, so the checks above see the parsed state and not whatever
        // prepForApi might change.
        review.prepForApi();
    }

    @Test
    void parsesResponse() {
        HealthcareReview review = parse("278-response.edi");
        assertEquals("42", review.requestValidations().get(0).rejectReasonCode());
        assertEquals("ACME UMO", review.reviewer().lastNameOrOrgName());
        assertEquals("WELBY", review.requester().lastNameOrOrgName());
        assertEquals("DOE", review.patientReviews().get(0).subscriber().person().lastNameOrOrgName());

        PatientEvent event = review.patientReviews().get(0).patientEvents().get(0);
        // Event-level and service-level determinations and trace numbers use distinct values
        // (AUTH7788 against AUTH7789, TRACE001 against TRACE002), so a parser that mixed up the
        // two levels would fail.
        assertEquals("A1", event.reviewDetermination().actionCode());
        assertEquals("AUTH7788", event.reviewDetermination().reviewIdentificationNumber());
        assertEquals("ADMIN555", event.administrativeReferenceNumber());
        assertEquals("TRACE001", event.trackingNumbers().get(0).traceNumber());
        assertEquals("SPINE", event.providers().get(0).lastNameOrOrgName());

        ServiceReview service = event.serviceReviews().get(0);
        assertEquals("AUTH7789", service.reviewDetermination().reviewIdentificationNumber());
        assertEquals("TRACE002", service.trackingNumbers().get(0).traceNumber());
        assertEquals("22612", service.procedure().code());
        assertEquals("CUTTER", service.providers().get(0).lastNameOrOrgName());
        review.prepForApi();
    }
}
