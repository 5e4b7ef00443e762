package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.data.entity.operation.OperationType;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.system.Disposable;

final class OperationTypeCache implements Disposable {
	
	/**
	 * One PipelineCache per operation node, created on first request.
	 */
	private final Map<OperationWrapperNode, PipelineCache> nodes = Maps.newHashMap();

	
	public OperationTypeCache() {
	}
	
	/**
	 * Finds the pipeline for the given operation node and operation type (creates a new one
	 * if necessary).
	 */
	public OperationPipeline getPipeline(OperationWrapperNode node, OperationType type) {
		PipelineCache cache = nodes.get(node);
		if (cache == null) {
			cache = new PipelineCache(node);
			nodes.put(node, cache);
		}
		return cache.getPipelineFor(type);
	}
	
	@Override
	public void dispose() {
		for (PipelineCache cache : nodes.values()) {
			cache.dispose();
		}
	}
	
	/**
	 * Holds one pipeline per type for a single node. Switching back to a type therefore returns
	 * the same pipeline instance, with its activities, instead of a fresh template.
	 */
	private static class PipelineCache implements Disposable {
		
		private final OperationWrapperNode opNode;
		private final Map<OperationType, OperationPipeline> pipelines;
		
		public PipelineCache(OperationWrapperNode opNode) {
			this.opNode = opNode;
			this.pipelines = Maps.newHashMap();
		}
		
		public OperationPipeline getPipelineFor(OperationType type) {
			// The node's pipeline is read on every call because setting the type replaces it.
			OperationPipeline pipeline = opNode.getPipeline();
			if (type == pipeline.getType()) {
				return pipeline;
			}
			// cache the current pipeline as well
			pipelines.put(pipeline.getType(), pipeline);
			// The current pipeline is stored first, so switching away and later back restores it.
			OperationPipeline cached = pipelines.get(type);
			if (cached != null) {
				return cached;
			}
			// no cached pipeline of this type; need to create a new template
			cached = type.createNewTemplate();
			pipelines.put(type, cached);
			return cached;
		}
		
		@Override
		public void dispose() {
			// Disposes the activities of every pipeline held here. The one the node currently
			// uses is skipped, since the node still relies on it.
			OperationPipeline current = opNode.getPipeline();
			for (OperationPipeline pipeline : pipelines.values()) {
				if (pipeline == current) {
					continue;
				}
				for (PipelineActivity activity : pipeline.getActivities()) {
					activity.dispose();
				}
			}
		}
	}
}
