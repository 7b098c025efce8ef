/*
 * Tallies adjudicated claims: each add call raises the overall total and, when a status is given,
 * that status's count in an enum-keyed map. The query methods then derive paid, denied, reversal
 * and other counts from these tallies, so counts read after a series of add calls reflect every
 * call so far.
 */
package hdi.model.payment;

import static hdi.model.payment.AdjudicatedClaimStatus.DENIED;
import static hdi.model.payment.AdjudicatedClaimStatus.PRIMARY;
import static hdi.model.payment.AdjudicatedClaimStatus.REVERSAL;
import static hdi.model.payment.AdjudicatedClaimStatus.SECONDARY;
import static hdi.model.payment.AdjudicatedClaimStatus.TERTIARY;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Accessors(fluent = true)
public class AdjudicatedClaimCounts {
	public static final Set<AdjudicatedClaimStatus> PAID_STATUSES = Set.of(PRIMARY, SECONDARY, TERTIARY);
	public static final Set<AdjudicatedClaimStatus> NON_OTHER_STATUSES = Set.of(PRIMARY, SECONDARY, TERTIARY, DENIED, REVERSAL);

	@Getter @Setter
	private long total;
	@Getter @Setter
	private Map<AdjudicatedClaimStatus,Long> byStatus = new EnumMap<>(AdjudicatedClaimStatus.class);

	public AdjudicatedClaimCounts(AdjudicatedClaimCounts other) {
		this.total = other.total;
		this.byStatus.putAll(other.byStatus);
	}

	/**
	 * A null status still counts toward total but toward no status, so total can exceed the sum of
	 * the byStatus values.
	 */
	public void add(AdjudicatedClaimStatus status) {
		this.total++;
		if (status != null) {
			this.byStatus.merge(status, 1L, Long::sum);
		}
	}

	public long count(AdjudicatedClaimStatus status) {
		return byStatus.getOrDefault(status, 0L);
	}

	public long paid() {
		return PAID_STATUSES.stream()
				.mapToLong(this::count)
				.sum();
	}

	public long denied() {
		return count(DENIED);
	}

	public long reversals() {
		return count(REVERSAL);
	}

	/**
	 * Others is everything outside the five named statuses, including claims added with a null
	 * status; e.g. total 10 with 4 primary, 2 denied and 1 reversal gives 3.
	 */
	public long others() {
		return total - NON_OTHER_STATUSES.stream()
				.mapToLong(this::count)
				.sum();
	}

	public AdjudicatedClaimCounts() {
	}
}
