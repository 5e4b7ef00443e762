/*
 * Reports a node added to the flow together with the node it follows; order 2 sorts it after
 * removals (order 1) within one event.
 */
package org.alrania.integration.data.entity.operation.flow;

public final class NodeInsertedChange extends FlowChange {
	
	private final OperationActivityWrapper inserted;
	private final OperationActivityWrapper previous;

	public NodeInsertedChange(OperationActivityWrapper inserted, OperationActivityWrapper previous) {
		super(2);
		this.inserted = inserted;
		this.previous = previous;
	}
	
	@Override
	public void dispatchTo(FlowChangeProcessor fcp) {
		fcp.process(this);
	}

	/**
	 * Node that was inserted
	 */
	public OperationActivityWrapper getInsertedNode() {
		return inserted;
	}

	/**
	 * Node preceding the inserted node
	 */
	public OperationActivityWrapper getPreviousNode() {
		return previous;
	}
	
	@Override
	public String toString() {
		// Shows the inserted node's activity name, through the wrapper's toString.
		return inserted.toString();
	}
}
