package org.alrania.integration.data.entity.operation.pipeline;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

/**
 * A connection between two pipeline activities. The connection is ordered (or 'directed') and can
 * be <i>incomplete</i>. The first activity in the connection is called the 'from' activity, while
 * the second is the 'to' activity.
 * <p>
 * A connection is <i>incomplete</i> if one of its activities is <b>null</b>. The 'from' and 'to'
 * activities cannot both be <b>null</b>.
 */
public final class ActivityConnection {

	/**
	 * Either side may be null to mark an open end, but the constructor rejects a connection with
	 * both sides null.
	 */
	private final PipelineActivity from;
	private final PipelineActivity to;

	public ActivityConnection(PipelineActivity from, PipelineActivity to) {
		Preconditions.checkArgument(from != null || to != null, "from and to cannot both be null");
		this.from = from;
		this.to = to;
	}

	public PipelineActivity getFrom() {
		return from;
	}

	public PipelineActivity getTo() {
		return to;
	}

	/**
	 * Returns whether the connection contains no activities.
	 * <p>
	 * An isolated connection has the following properties:
	 * <ul>
	 * <li> The {@link #getFrom() from} activity is <b>null</b>.
	 * <li> The {@link #getTo() to} activity is <b>null</b>.
	 * </ul>
	 * 
	 * @return the result
	 */
	public boolean isIsolated() {
		return from == null && to == null;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder("Connection");
		if (from != null || to != null) {
			builder.append(" [");
			builder.append(toString(from)).append(" - ").append(toString(to));
			builder.append("]");
		}
		return builder.toString();
	}

	/**
	 * A null side prints as a single space, so the " - " separator still shows which end is open.
	 */
	private static String toString(PipelineActivity activity) {
		return activity == null ? " " : activity.getType().toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		} else if (obj instanceof ActivityConnection) {
			return equals((ActivityConnection) obj);
		} else {
			return false;
		}
	}

	/**
	 * Both sides are compared with their own equals, and two nulls count as equal, so open
	 * connections at the same end match.
	 */
	private boolean equals(ActivityConnection that) {
		return Objects.equal(from, that.from) && Objects.equal(to, that.to);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, which keeps the equals/hashCode
		// contract.
		return Objects.hashCode(from, to);
	}
}
