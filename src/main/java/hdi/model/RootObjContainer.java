/*
 * Gathers the output of one EDI parse into a JSON-ready response and lets several such responses
 * be merged. fromParsingResults copies each non-empty result list from EdiParsingResults and calls
 * prepForApi on reviews, claims, payments, adjustments and claim statuses. Depending on the mode,
 * it fills raw segments, the object lists, or both. add then folds another container into this
 * one, and genAckEdi stores in ackEdi what ediGen.gen999 produces from the gathered transactions.
 * Counts exist both as a stored snapshot summed across merges and as a fresh recount from
 * getCounts, while clear and clearWithCounts reset the container for reuse.
 */
package hdi.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import hdi.edi.EdiTransaction;
import hdi.edi.ediwriter.EdiGen999;
import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.ParsingIssue;
import hdi.edi.parser.TransactionType;
import hdi.edi.parserhelper.EdiSegJsonConverter;
import hdi.edi.validation.ValidationIssue;
import hdi.model.claim.Claim;
import hdi.model.claim.ClaimTransaction;
import hdi.model.coverage.MemberCoverage;
import hdi.model.payment.Payment;
import hdi.model.payment.ProviderAdjustment;
import hdi.model.review.HealthcareReview;
import hdi.model.status.ClaimStatus;
import hdi.model.status.ReceiverProviderClaimStatus;
import hdi.util.CollectionUtils;

import java.util.List;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

/**
 * Field visibility ANY lets Jackson serialize the private fields directly, and NON_NULL drops null
 * ones, which is why the factory leaves a list null rather than empty when there is nothing to
 * report.
 */
@Slf4j
@JsonAutoDetect(fieldVisibility= JsonAutoDetect.Visibility.ANY)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RootObjContainer {

    @Getter @Setter private List<RootObj> rootObjs;     //List of any top level RootObjs
    @Getter private List<Claim> claims;
    @Getter private List<Payment> payments;
    @Getter private List<ProviderAdjustment> providerAdjustments;
    @Getter private List<MemberCoverage> coverages;
    @Getter private List<ReceiverProviderClaimStatus> statuses;
    @Getter private List<HealthcareReview> healthcareReviews;
    /**
     * Only set through its setter; the factory, add, clear and isEmpty never touch it.
     */
    @Getter @Setter private List<ValidationIssue> issues;
    @Getter private ArrayNode segments;
    @Getter private String ackEdi;

    /**
     * tranCount, counts, ediTransactions and ediGen are internal bookkeeping kept out of the JSON.
     */
    @Getter @JsonIgnore private int tranCount;
    /**
     * Stored snapshot that add sums across merged containers; it differs from what getCounts
     * returns, since that method is recomputed from the current lists and takes the place of a
     * Lombok getter for this field.
     */
    @Getter @JsonIgnore private Counts counts = new Counts();
    @Getter @JsonIgnore private List<EdiTransaction> ediTransactions;

    @Getter @JsonIgnore private final EdiGen999 ediGen = new EdiGen999();

    @Getter private List<ParsingIssue> parsingIssues;
    @Getter private List<ValidationIssue> validationIssues;

    /**
     * Delegates with converter mode set to false.
     */
    public static RootObjContainer fromParsingResults(EdiParsingResults ediParsingResults, Boolean asSegments) {
        return fromParsingResults(ediParsingResults, asSegments, false);
    }

    public static RootObjContainer fromParsingResults(EdiParsingResults ediParsingResults, Boolean asSegments, boolean isConverterMode) {
        RootObjContainer parsingResponse = new RootObjContainer();
        EdiSegJsonConverter segJsonConverter = new EdiSegJsonConverter();
        segJsonConverter.isSetObjectType(isConverterMode);

        // A null asSegments counts as false, so the object lists are built.
        if (asSegments != null && asSegments) {
            parsingResponse.segments = segJsonConverter.convert(ediParsingResults.segs());
        } else {
            if (!ediParsingResults.rootObjs().isEmpty()) {
                parsingResponse.rootObjs = ediParsingResults.rootObjs();
            }

            // Reviews are picked out of rootObjs by type, so the same instances sit in both lists
            // and prepForApi on them also affects the entries in rootObjs.
            var reviews = ediParsingResults.rootObjs().stream()
                    .filter(HealthcareReview.class::isInstance)
                    .map(HealthcareReview.class::cast)
                    .toList();
           if (!reviews.isEmpty()) {
               parsingResponse.healthcareReviews = reviews;
               parsingResponse.healthcareReviews.forEach(HealthcareReview::prepForApi);
           }

            if (!ediParsingResults.claimTransactions().isEmpty()) {
                // Transactions without a claim map to null and are dropped, so claims can be
                // shorter than claimTransactions.
                parsingResponse.claims = ediParsingResults.claimTransactions().stream()
                        .map(RootObjContainer::claimTranToClaimForAPI)
                        .filter(Objects::nonNull)
                        .toList();
            }
            if (!ediParsingResults.payments().isEmpty()) {
                parsingResponse.payments = ediParsingResults.payments();
                parsingResponse.payments.forEach(Payment::prepForApi);
            }
            if (!ediParsingResults.memberCoverages().isEmpty()) {
                parsingResponse.coverages = ediParsingResults.memberCoverages();
            }
            if (!ediParsingResults.providerAdjustments().isEmpty()) {
                parsingResponse.providerAdjustments = ediParsingResults.providerAdjustments();
                parsingResponse.providerAdjustments.forEach(ProviderAdjustment::prepForApi);
            }
            if (!ediParsingResults.statuses().isEmpty()) {
                parsingResponse.statuses = ediParsingResults.statuses();
                //Call prepForApi() on each ClaimStatus
                for (ReceiverProviderClaimStatus status : parsingResponse.statuses) {
                    // Only ClaimStatus entries are prepared; other ReceiverProviderClaimStatus
                    // types pass through unchanged.
                    if (status instanceof ClaimStatus claimStatus) {
                        claimStatus.prepForApi();
                    }
                }
            }

            //If last entity is not ObjectMode, then set segments
            if ( (ediParsingResults.curTransaction() == null) ||
                 (!ediParsingResults.curTransaction().transactionType().isObjectModel()) ) {
                // Even in object mode the raw segments are emitted as well when curTransaction is
                // null.
                parsingResponse.segments = segJsonConverter.convert(ediParsingResults.segs());
            }
        }

        // Transactions are copied in either mode, so genAckEdi also works for segment output; the
        // counts snapshot is taken only after the lists above are filled, so it reflects them.
        parsingResponse.ediTransactions = ediParsingResults.ediTransactions();
        parsingResponse.tranCount = ediParsingResults.ediTransactions().size();
        parsingResponse.counts = parsingResponse.getCounts();

        // Unlike the result lists above, the issue lists are null-checked before isEmpty, and they
        // stay null when empty.
        if(ediParsingResults.parsingIssues() != null && !ediParsingResults.parsingIssues().isEmpty()) {
            parsingResponse.parsingIssues = ediParsingResults.parsingIssues();
        }

        if(ediParsingResults.validationIssues() != null && !ediParsingResults.validationIssues().isEmpty()) {
            parsingResponse.validationIssues = ediParsingResults.validationIssues();
        }

        return parsingResponse;
    }

    /**
     * Needs ediTransactions filled by fromParsingResults or add first; after clear the field is
     * null when passed to gen999.
     */
    public void genAckEdi() {
        ackEdi = ediGen.gen999(ediTransactions);
    }

    /**
     * Each list field is replaced by the result of addAllWithInit on its own value and the other
     * container's, so either side may start null. Segments get a new array node only when the
     * other side has some. tranCount is summed, and the counts snapshot is summed field by field
     * through withCounts rather than recomputed.
     */
    public void add(RootObjContainer anotherHolder) {
        rootObjs = CollectionUtils.addAllWithInit(rootObjs, anotherHolder.rootObjs);
        payments = CollectionUtils.addAllWithInit(payments, anotherHolder.payments);
        providerAdjustments = CollectionUtils.addAllWithInit(providerAdjustments, anotherHolder.providerAdjustments);
        claims = CollectionUtils.addAllWithInit(claims, anotherHolder.claims);
        coverages = CollectionUtils.addAllWithInit(coverages, anotherHolder.coverages);
        statuses = CollectionUtils.addAllWithInit(statuses, anotherHolder.statuses);
        healthcareReviews = CollectionUtils.addAllWithInit(healthcareReviews, anotherHolder.healthcareReviews);
        ediTransactions = CollectionUtils.addAllWithInit(ediTransactions, anotherHolder.ediTransactions);
        parsingIssues = CollectionUtils.addAllWithInit(parsingIssues, anotherHolder.parsingIssues);
        validationIssues = CollectionUtils.addAllWithInit(validationIssues, anotherHolder.validationIssues);
        if (anotherHolder.segments != null) {
            if (segments == null) {
                segments = JsonNodeFactory.instance.arrayNode();
            }
            segments.addAll(anotherHolder.segments);
        }

        tranCount += anotherHolder.tranCount;
        counts = counts.withCounts(anotherHolder.counts);
    }

    @JsonIgnore
    public boolean isEmpty() {
        return (claims == null || claims.isEmpty()) &&
                (payments == null || payments.isEmpty()) &&
                (coverages == null || coverages.isEmpty()) &&
                (providerAdjustments == null || providerAdjustments.isEmpty()) &&
                (statuses == null || statuses.isEmpty()) &&
                (healthcareReviews == null || healthcareReviews.isEmpty()) &&
                (segments == null || segments.isEmpty()) &&
                (ediTransactions == null || ediTransactions.isEmpty()) &&
                (rootObjs == null || rootObjs.isEmpty()) &&
                (parsingIssues == null || parsingIssues.isEmpty()) &&
                (validationIssues == null || validationIssues.isEmpty());
    }

    /**
     * Leaves issues, ackEdi and the counts snapshot as they are, so totals summed by add survive;
     * clearWithCounts also resets the snapshot.
     */
    public void clear() {
        claims = null;
        payments = null;
        providerAdjustments = null;
        coverages = null;
        statuses = null;
        healthcareReviews = null;
        segments = null;
        parsingIssues = null;
        validationIssues = null;
        ediTransactions = null;
        rootObjs = null;
        tranCount = 0;
    }

    public void clearWithCounts() {
        clear();
        clearCounts();
    }

    /**
     * Returns null when the transaction carries no claim; the factory filters those out.
     */
    public static Claim claimTranToClaimForAPI(ClaimTransaction claimTransaction) {
        var claim = claimTransaction.claim();
        if (claim == null) return null;
        claim.prepForApi();
        return claim;
    }

   /**
    * Recounts on every call from the current fields instead of returning the stored snapshot, with
    * tranCount taken as stored. issueCount counts each rootObj that is itself a ValidationIssue
    * plus the validationIssues attached to each rootObj, e.g. one rootObj carrying 3 issues and
    * another carrying 2 gives 5; the parsingIssues and validationIssues fields are not included.
    */
   @JsonIgnore
    public Counts getCounts() {
        int validationIssueCount = 0;
        if (rootObjs != null) {
            for (RootObj rootObj : rootObjs) {
                if (rootObj instanceof ValidationIssue) validationIssueCount += 1;
                if (rootObj.validationIssues() != null) validationIssueCount += rootObj.validationIssues().size();
            }
        }
        return new Counts(tranCount,
                claims != null ? claims.size() : 0,
                payments != null ? payments.size() : 0,
                coverages != null ? coverages.size() : 0,
                statuses != null ? statuses.size() : 0,
                providerAdjustments != null ? providerAdjustments.size() : 0,
                validationIssueCount,
                healthcareReviews != null ? healthcareReviews.size() : 0);
    }

    /**
     * Claims and payments together throw; otherwise payments give PAYMENT, claims give the type of
     * the first claim alone, and coverages give MEMBER_COVERAGE. A container holding only
     * statuses, reviews or segments throws.
     */
    @JsonIgnore
    public TransactionType getRootEntityTransactionType() {
        if (containsClaims() && containsPayments()) {
            throw new IllegalTransactionException("The input cannot contain both 837 and 835 transactions");
        } else if (containsPayments()) {
            return TransactionType.PAYMENT;
        } else if (containsClaims()) {
            return claims.get(0).transactionType();
        } else if ((coverages != null && !coverages.isEmpty())) {
            return TransactionType.MEMBER_COVERAGE;
        }
        throw new IllegalTransactionException("The input must contain only 837, 835 or 834 transactions");
    }

    private boolean containsClaims() {
        return claims != null && !claims.isEmpty();
    }

    private boolean containsPayments() {
        return payments != null && !payments.isEmpty();
    }

    public boolean containsParsingIssues() {
        return parsingIssues != null && !parsingIssues.isEmpty();
    }

    /**
     * Checks claims, then payments, then coverages and returns the first non-empty list; unlike
     * getRootEntityTransactionType it does not reject claims and payments together and simply
     * returns the claims. Statuses are not checked, so a status-only container throws.
     */
    @JsonIgnore
    public List<?> getOneOfRootEntities() {
        if (containsClaims()) {
            return claims;
        } else if (containsPayments()) {
            return payments;
        } else if ((coverages != null && !coverages.isEmpty())) {
            return coverages;
        } else {
            throw new IllegalTransactionException("Did not parse any claims, payments, members, or statuses");
        }
    }

    public void clearCounts() {
        counts = new Counts();
    }

    /**
     * Immutable totals; withCounts builds a new record rather than changing either operand.
     */
    public static record Counts(int tranCount, int claimCount, int paymentCount, int coverageCount,
                                int statusCount, int providerAdjustmentCount, int issueCount, int healthcareReviewCount) {
        public Counts() {
            this(0,0,0,0,0,0,0,0);
        }

        /**
         * Plain int sums per field, e.g. tranCount 2 plus 3 gives 5.
         */
        public Counts withCounts(Counts anotherCountsObj) {
            return new Counts(tranCount + anotherCountsObj.tranCount, claimCount + anotherCountsObj.claimCount,
                    paymentCount + anotherCountsObj.paymentCount, coverageCount + anotherCountsObj.coverageCount,
                    statusCount + anotherCountsObj.statusCount,  providerAdjustmentCount + anotherCountsObj.providerAdjustmentCount,
                    issueCount + anotherCountsObj.issueCount, healthcareReviewCount + anotherCountsObj.healthcareReviewCount);
        }

        /**
         * True only when all eight counts are zero.
         */
        public boolean isEmpty() {
            return tranCount == 0 && claimCount == 0 && paymentCount == 0 && coverageCount == 0 && statusCount == 0 &&
                    providerAdjustmentCount == 0 && issueCount == 0 && healthcareReviewCount == 0;
        }
    }


}
