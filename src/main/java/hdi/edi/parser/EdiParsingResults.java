/*
 * Collects everything one parse produces and routes each entity as it arrives. add keeps the
 * latest ISA and GS entities as the current envelopes without listing them elsewhere. It starts a
 * fresh entity list at each transaction entity and files every other entity under the current
 * transaction, as a root when it is one, and in the list for its kind. Each validation issue goes
 * to three places at once, and foundLoopHolder records every loop start that the parser reports.
 */
package hdi.edi.parser;

import hdi.codeent.CodeEntity;
import hdi.edi.EdiTransaction;
import hdi.edi.edient.EdiEntity;
import hdi.edi.validation.FoundLoopHolder;
import hdi.edi.validation.ValidationIssue;
import hdi.model.RootObj;
import hdi.model.claim.Claim;
import hdi.model.claim.ClaimTransaction;
import hdi.model.control.FunctionalGroup;
import hdi.model.control.InterchangeControl;
import hdi.model.coverage.MemberCoverage;
import hdi.model.payment.Payment;
import hdi.model.payment.ProviderAdjustment;
import hdi.model.status.ReceiverProviderClaimStatus;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.experimental.Accessors;

/**
 * What one parse produced: the segments, the transactions with their entities, the root objects
 * by kind, the code entities and the issues found.
 */
@Getter
@Accessors(fluent = true)
public class EdiParsingResults {
    private final List<EdiSeg> segs = new ArrayList<>();
    private final List<EdiTransaction> ediTransactions = new ArrayList<>();
    /**
     * These are replaced, never cleared, when the next one arrives, so after a parse they point at
     * the last interchange, group and transaction.
     */
    private InterchangeControl curInterchange;
    private FunctionalGroup curGroup;
    private EdiTransaction curTransaction;
    /**
     * The transaction entity leads this list; entities added before any transaction go into the
     * initial list.
     */
    private List<EdiEntity> curTranEntities = new ArrayList<>();
    private final List<CodeEntity> codeEntities = new ArrayList<>();
    private final List<RootObj> rootObjs = new ArrayList<>();
    private final List<ClaimTransaction> claimTransactions = new ArrayList<>();
    private final List<Payment> payments = new ArrayList<>();
    private final List<MemberCoverage> memberCoverages = new ArrayList<>();
    private final List<ProviderAdjustment> providerAdjustments = new ArrayList<>();
    private final List<ReceiverProviderClaimStatus> statuses = new ArrayList<>();
    private final List<ParsingIssue> parsingIssues = new ArrayList<>();
    private final List<ValidationIssue> validationIssues = new ArrayList<>();
    private final FoundLoopHolder foundLoopHolder = new FoundLoopHolder();

    /**
     * An ST entity opens a new transaction whose entities start with it; ISA and GS entities
     * become the current envelopes; roots are also listed by kind.
     */
    public void add(EdiEntity ent) {
        // Envelope entities return early, so they are neither transaction entities nor roots.
        if (ent instanceof InterchangeControl interchange) {
            curInterchange = interchange;
            return;
        }
        if (ent instanceof FunctionalGroup group) {
            curGroup = group;
            return;
        }
        if (ent instanceof EdiTransaction tran) {
            curTransaction = tran;
            ediTransactions.add(tran);
            // A new list rather than clearing the old one, so a reference to the previous
            // transaction's list keeps its entities.
            curTranEntities = new ArrayList<>();
        }
        curTranEntities.add(ent);
        if (ent instanceof RootObj root) {
            rootObjs.add(root);
        }
        // Each claim is wrapped in a new ClaimTransaction linked both ways; the else-if chain puts
        // an entity in at most one kind list.
        if (ent instanceof Claim claim) {
            ClaimTransaction claimTransaction = new ClaimTransaction().claim(claim);
            claim.claimTransaction(claimTransaction);
            claimTransactions.add(claimTransaction);
        } else if (ent instanceof Payment payment) {
            payments.add(payment);
        } else if (ent instanceof MemberCoverage coverage) {
            memberCoverages.add(coverage);
        } else if (ent instanceof ProviderAdjustment adjustment) {
            providerAdjustments.add(adjustment);
        } else if (ent instanceof ReceiverProviderClaimStatus status) {
            statuses.add(status);
        }
    }

    public void addCodeEntity(CodeEntity codeEntity) {
        codeEntities.add(codeEntity);
    }

    public void addParsingIssue(ParsingIssue issue) {
        parsingIssues.add(issue);
    }

    /** The issue is listed here, as a root, and on the current transaction for its 999. */
    public void addValidationIssue(ValidationIssue issue) {
        validationIssues.add(issue);
        // Issues also count as root objects; an issue raised before any transaction is attached to
        // none.
        rootObjs.add(issue);
        if (curTransaction != null) {
            curTransaction.addValidationIssue(issue);
        }
    }
}
