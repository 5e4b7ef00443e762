/*
 * isSupported and createPipeline walk the same ordered list of pipeline factories and check each
 * one the same way. So any transformation that isSupported accepts will also find a factory in
 * createPipeline. The pipeline is built with the item lookup of the transformation's own project.
 * The destination folder plays no part in the support check.
 */
package org.alrania.integration.client.ui.interchange.entity;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.Collections;

import org.alrania.integration.client.ui.entity.ProjectItemTransform;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.WebServiceOperationType;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.project.ProjectUtils;

/**
 * Transforms a transformation to an operation, whose pipeline is created
 * by the first pipeline factory that supports the transformation.
 */
public final class TransformationToOperationFactory extends ProjectItemTransform {

	/**
	 * Ordered by priority, and the first match wins. The caller's extra factories come first, so
	 * they override the function-call factory for web service operations, which in turn comes
	 * before the simple factory.
	 */
	private final ImmutableList<TransformationToOperationPipelineFactory> pipelineFactories;
	
	public TransformationToOperationFactory(UiEntityFactory uiEntityFactory) {
		// With no extra factories, only the two built-in factories are consulted.
		this(uiEntityFactory, Collections.<TransformationToOperationPipelineFactory>emptyList());
	}
	
	public TransformationToOperationFactory(UiEntityFactory uiEntityFactory, Iterable<TransformationToOperationPipelineFactory> extraSpecificFactories) {
		super(uiEntityFactory, EntityType.Operation);
		this.pipelineFactories = new ImmutableList.Builder<TransformationToOperationPipelineFactory>()
			.addAll(extraSpecificFactories)
			.add(new FunctionCallTransformationToOperationPipelineFactory(WebServiceOperationType.TYPE))
			.add(new SimpleTransformationToOperationPipelineFactory())
			.build();
	}
	
	@Override
	public boolean isSupported(IntegrationEntity entity, Optional<Folder> destinationFolder) {
		// Anything that is not a Transformation is rejected. A Transformation is accepted if at
		// least one factory, in list order, supports it.
		if(entity instanceof Transformation) {
			Transformation transformation = (Transformation)entity;
			for (TransformationToOperationPipelineFactory factory : pipelineFactories) {
				if(factory.isSupported(transformation))
					return true;
			}
		}
		
		return false;
	}

	@Override
	protected void configureDestination(IntegrationEntity source, IntegrationEntity destination) {
		// The cast assumes the transform was only applied after isSupported accepted the source.
		// createPipeline throws for any transformation that no factory supports.
		OperationPipeline pipeline = createPipeline((Transformation) source);
		((Operation)destination).setPipeline(pipeline);
	}

	private OperationPipeline createPipeline(Transformation transformation) {
		IntegrationEntityLookup itemLookup = getItemLookup(transformation);
		
		// This is the same order as isSupported. If two factories both support a transformation,
		// the earlier one always builds the pipeline.
		for (TransformationToOperationPipelineFactory factory : pipelineFactories) {
			if(factory.isSupported(transformation)) {
				return factory.createPipeline(transformation, itemLookup);
			}
		}
		
		throw new UnsupportedOperationException("The specified Transformation is not supported. This is a programming error.");
	}

	/**
	 * Resolves the project that owns the transformation, so that factories can look up other
	 * entities in the same project.
	 */
	private IntegrationEntityLookup getItemLookup(Transformation transformation) {
		return ProjectUtils.getProject(transformation).getItemLookup();
	}
}
