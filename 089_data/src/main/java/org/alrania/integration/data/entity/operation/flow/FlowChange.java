/*
 * Base of flow changes: an order key for sorting, plus dispatch to a processor.
 */
package org.alrania.integration.data.entity.operation.flow;

public abstract class FlowChange {

	private final int order;

	FlowChange(int order) {
		this.order = order;
	}
	
	public abstract void dispatchTo(FlowChangeProcessor fcp);

	int getOrder() {
		return order;
	}
}
