/*
 * Finds a shortest chain of required-object links between two entities by handing
 * ShortestPathFinder a graph in which a vertex's neighbors are the objects it requires.
 */
package org.alrania.integration.data.project;

import com.google.common.collect.ImmutableList;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.util.graph.ShortestPathFinder;

public final class ShortestRequiredObjectPathFinder {
	
	private final ShortestPathFinder<IntegrationEntity> impl;
	
	public ShortestRequiredObjectPathFinder(final ProjectDependencies dependencies) {
		impl = ShortestPathFinder.in(new ShortestPathFinder.Graph<IntegrationEntity>() {
			
			@Override
			public Iterable<IntegrationEntity> neighbors(IntegrationEntity vertex) {
				return dependencies.getRequiredObjects(vertex);
			}
		});
	}

	/**
	 * Paths follow required objects only, from src toward target.
	 */
	public ImmutableList<IntegrationEntity> shortestPath(IntegrationEntity src, IntegrationEntity target) {
		return impl.findPath(src, target);
	}
}
