/*
 * Activity behind a flow node: ID for equality, name for display.
 */
package org.alrania.integration.data.entity.operation.flow;

import org.alrania.integration.data.entity.IntegrationEntityId;

public interface OperationFlowActivity {
	
	IntegrationEntityId getID();
	
	String getName();
}
