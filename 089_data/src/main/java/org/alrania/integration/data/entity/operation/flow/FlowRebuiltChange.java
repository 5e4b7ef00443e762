/*
 * Signals a full flow rebuild; its minimum order key means no change dispatches before it.
 */
package org.alrania.integration.data.entity.operation.flow;

public final class FlowRebuiltChange extends FlowChange {

	public FlowRebuiltChange() {
		super(Integer.MIN_VALUE);
	}
	
	@Override
	public void dispatchTo(FlowChangeProcessor fcp) {
		fcp.process(this);
	}
}
