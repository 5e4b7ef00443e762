/*
 * Gathers, in pipeline order, the content of every activity that is a Function. It returns that
 * list together with the id of the first entry, which is set only when that entry is a
 * Transformation.
 */
package org.alrania.integration.data.entity.operation.pipeline;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.data.function.Function;

public final class DefaultOperationFunctionCollector implements OperationFunctionCollector {

	@Override
	public OperationFunctions collect(OperationPipeline pipe) {
		List<Function> functions = Lists.newArrayList();
		for (PipelineActivity activity : pipe.getActivities()) {
			Object content = activity.getContent();
			if (content instanceof Function) {
				functions.add((Function) content);
			}
		}
		TransformationId transformationId = getIdOfFirstTransformation(functions);
		return new OperationFunctions(functions, transformationId);
	}

	/**
	 * Only the first function is examined. For example, the list [call, transformation] yields
	 * null, as does an empty list.
	 */
	private TransformationId getIdOfFirstTransformation(List<Function> functions) {
		if (!functions.isEmpty()) {
			Function first = functions.get(0);
			if (first instanceof Transformation) {
				return ((Transformation) first).getID();
			}
		}
		return null;
	}
}
