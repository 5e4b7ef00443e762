/*
 * Reports a new operation pipeline with its OperationWrapper; order -100 places it after a rebuild
 * but before node removals (1) and insertions (2).
 */
package org.alrania.integration.data.entity.operation.flow;

public final class NewOperationPipelineChange extends FlowChange {

	private final OperationWrapper operation;

	public NewOperationPipelineChange(OperationWrapper operation) {
		super(-100);
		this.operation = operation;
	}
	
	@Override
	public void dispatchTo(FlowChangeProcessor fcp) {
		fcp.process(this);
	}
	
	public OperationWrapper getOperationWrapper() {
		return operation;
	}
}
