/*
 * Callback for receiving flow change events from an OperationFlow.
 */
package org.alrania.integration.data.entity.operation.flow;

public interface OperationFlowListener {

	void flowChanged(FlowChangeEvent changeEvent);
}
