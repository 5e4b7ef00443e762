/*
 * Creates a function call browser for a pipeline; FunctionCallAutoCompleter asks for a fresh one
 * on each completion.
 */
package org.alrania.integration.data.entity.operation.pipeline;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.function.Function;

public interface FunctionCallPipelineBrowserFactory<T extends IntegrationEntity & Function, A extends EntityActivity<T>> {

	FunctionCallPipelineBrowser<T, A> createBrowser(OperationPipeline pipeline);
}
