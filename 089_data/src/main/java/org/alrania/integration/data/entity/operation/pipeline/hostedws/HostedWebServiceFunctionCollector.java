/*
 * Collects the transformations of a hosted web service pipeline in order, first then second, and
 * marks the first as the main function in the returned OperationFunctions.
 */
package org.alrania.integration.data.entity.operation.pipeline.hostedws;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.data.entity.operation.pipeline.OperationFunctionCollector;
import org.alrania.integration.data.entity.operation.pipeline.OperationFunctions;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;

public final class HostedWebServiceFunctionCollector implements OperationFunctionCollector {

	@Override
	public OperationFunctions collect(final OperationPipeline pipeline) {
		final List transformations =
				Lists.newArrayList();
		// Stays null when there is no first transformation, and the list is then empty too.
		TransformationId mainId = null;

		final HostedWebServicePipelineBrowser browser =
				new HostedWebServicePipelineBrowser(pipeline);

		final Transformation firstTransformation =
				browser.getFirstTransformation();
		if (firstTransformation != null) {
			transformations.add(firstTransformation);

			mainId = firstTransformation.getID();

			// The second transformation is only looked up once a first exists, so a second one
			// without a first is not collected.
			final Transformation secondTransformation =
					browser.getSecondTransformation();
			if (secondTransformation != null) {
				transformations.add(secondTransformation);
			}
		}
		return new OperationFunctions(transformations, mainId);
	}

}
