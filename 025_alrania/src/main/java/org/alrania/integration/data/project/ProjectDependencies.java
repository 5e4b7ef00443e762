package org.alrania.integration.data.project;

import com.google.common.collect.FluentIterable;

import org.alrania.collections.Iterables2;
import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * Required and depending objects of a project item.
 */
public interface ProjectDependencies {
	
	/**
	 * Null-object implementation that reports no required or depending objects for any item, so
	 * callers need no null checks.
	 */
	ProjectDependencies EMPTY = new ProjectDependencies() {
		
		@Override
		public FluentIterable<IntegrationEntity> getRequiredObjects(IntegrationEntity item) {
			return Iterables2.empty();
		}
		
		@Override
		public FluentIterable<IntegrationEntity> getDependingObjects(IntegrationEntity item) {
			return Iterables2.empty();
		}
	};
	
	/**
	 * Returns the objects required by the given item.
	 */
	FluentIterable<IntegrationEntity> getRequiredObjects(IntegrationEntity item);
	
	/**
	 * Returns the objects depending on the given item.
	 */
	FluentIterable<IntegrationEntity> getDependingObjects(IntegrationEntity item);
}
