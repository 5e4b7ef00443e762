/*
 * Auto-completion for script pipelines. complete ignores both its pipeline and its activity and
 * leaves them unchanged.
 */
package org.alrania.integration.data.entity.operation.pipeline.script;

import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineAutoCompleter;

// Script pipelines need no auto-completion, so this class does nothing.
public final class ScriptAutoCompleter extends PipelineAutoCompleter {
	
	/**
	 * The lookup is passed to the base class only. Nothing here uses it.
	 */
	public ScriptAutoCompleter(IntegrationEntityLookup store) {
		super(store);
	}

	@Override
	public void complete(OperationPipeline pipeline, PipelineActivity activity) {
		// Do nothing.
	}

}
