/*
 * Pipeline factory registered for the script operation type that is not expected to be called.
 */
package org.alrania.integration.data.entity.operation.pipeline.script;

import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineFactory;

public final class ScriptPipelineFactory implements OperationPipelineFactory {

	@Override
	public OperationPipeline createPipeline(Operation operation, IntegrationEntityLookup lookup) {
		// With assertions enabled the call fails with an AssertionError. With them disabled it
		// returns null, and no pipeline is built.
		assert (false) :
			"We should not need a " + OperationPipelineFactory.class.getSimpleName() + 
			" for the Script operation type";
		return null;
	}

}
