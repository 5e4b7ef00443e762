/*
 * Reports a node removed from the flow; order 1 dispatches it before insertions (order 2) in one
 * event, and toString gives the removed node's name.
 */
package org.alrania.integration.data.entity.operation.flow;

public class NodeRemovedChange extends FlowChange {

	private final OperationActivityWrapper removed;

	public NodeRemovedChange(OperationActivityWrapper removed) {
		super(1);
		this.removed = removed;
	}

	@Override
	public void dispatchTo(FlowChangeProcessor fcp) {
		fcp.process(this);
	}
	
	public OperationActivityWrapper getRemovedNode() {
		return removed;
	}
	
	@Override
	public String toString() {
		return removed.toString();
	}
}
