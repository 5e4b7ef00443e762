/*
 * Carries one or more flow changes from an OperationFlow to listeners and replays them on a
 * processor in ascending order of their order keys.
 */
package org.alrania.integration.data.entity.operation.flow;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;

import java.util.EventObject;
import java.util.List;

public final class FlowChangeEvent extends EventObject {

	private static final Ordering<FlowChange> CHANGE_ORDER = new Ordering<FlowChange>() {
		@Override
		public int compare(FlowChange change1, FlowChange change2) {
			return Integer.compare(change1.getOrder(), change2.getOrder());
		}
	};

	private final ImmutableList<? extends FlowChange> changes;

	public FlowChangeEvent(OperationFlow source, FlowChange change) {
		super(source);
		changes = ImmutableList.of(change);
	}

	public FlowChangeEvent(OperationFlow source, List<? extends FlowChange> changes) {
		super(source);
		// Sorted by order key, so FlowRebuiltChange (Integer.MIN_VALUE) runs before
		// NewOperationPipelineChange (-100), then NodeRemovedChange (1), then NodeInsertedChange
		// (2); the sort is stable, so equal keys keep list order.
		this.changes = CHANGE_ORDER.immutableSortedCopy(changes);
	}

	@Override
	public OperationFlow getSource() {
		return (OperationFlow) super.getSource();
	}

	public void dispatchTo(FlowChangeProcessor fcp) {
		for (FlowChange change : changes) {
			change.dispatchTo(fcp);
		}
	}
}
