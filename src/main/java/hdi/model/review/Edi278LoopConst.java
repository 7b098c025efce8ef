/*
 * Loop identifiers for 278 review transactions, which HealthcareReview and PatientReview compare
 * against a segment's loop to decide where a parsed entity is stored. Most response loops repeat
 * the request code with a "-2" suffix, but the two service-provider response loops, 2010FA and
 * 2010FB, do not.
 */
package hdi.model.review;

public interface Edi278LoopConst {

    /**
     * The same base code does not always mean the same loop: 2010EB is the transport loop in a
     * request, but 2010EB-2 is the additional information contact in a response.
     */
    public static final String
            UMO_LEVEL_LOOP_REQUEST = "2000A",
            UMO_LEVEL_LOOP_RESPONSE = "2000A-2",
            UMO_NAME_LOOP_REQUEST = "2010A",
            UMO_NAME_LOOP_RESPONSE = "2010A-2",
            REQUESTER_NAME_LOOP_REQUEST = "2010B",
            REQUESTER_NAME_LOOP_RESPONSE = "2010B-2",
            SUBSCRIBER_LEVEL_LOOP_REQUEST = "2000C",
            SUBSCRIBER_LEVEL_LOOP_RESPONSE = "2000C-2",
            SUBSCRIBER_NAME_LOOP_REQUEST = "2010C",
            SUBSCRIBER_NAME_LOOP_RESPONSE = "2010C-2",
            DEPENDENT_NAME_LOOP_REQUEST = "2010D",
            DEPENDENT_NAME_LOOP_RESPONSE = "2010D-2",
            PATIENT_EVENT_LOOP_REQUEST = "2000E",
            PATIENT_EVENT_PROVIDER_LOOP_REQUEST = "2010EA",
            PATIENT_EVENT_TRANSPORT_LOOP_REQUEST = "2010EB",
            OTHER_UMO_LOOP_REQUEST = "2010EC",
            SERVICE_LOOP_REQUEST = "2000F",
            SERVICE_PROVIDER_LOOP_REQUEST = "2010F",

            PATIENT_EVENT_LOOP_RESPONSE = "2000E-2",
            PATIENT_EVENT_PROVIDER_LOOP_RESPONSE = "2010EA-2",
            ADDITIONAL_INFORMATION_CONTACT_LOOP_RESPONSE = "2010EB-2",
            PATIENT_EVENT_TRANSPORT_LOOP_RESPONSE = "2010EC-2",
            SERVICE_LOOP_RESPONSE = "2000F-2",
            SERVICE_PROVIDER_LOOP_RESPONSE = "2010FA",
            SERVICE_INFORMATION_CONTACT_LOOP_RESPONSE = "2010FB"
    ;

}
