/*
 * Builds an entity search over a project. withFilter adds predicates that must all match, and
 * search or searchFor returns a lazily filtered view of the project's entities wrapped in a
 * ProjectSearchResult.
 */
package org.alrania.integration.data.project;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntity;

public final class ProjectSearch {

	public static ProjectSearch in(IntegrationProject project) {
		return new ProjectSearch(project);
	}
	
	private final IntegrationProject project;
	private final List<Predicate<? super IntegrationEntity>> filters = Lists.newArrayList();
	
	public ProjectSearch(IntegrationProject project) {
		this.project = project;
	}
	
	public ProjectSearch withFilter(Predicate<? super IntegrationEntity> filter) {
		filters.add(filter);
		return this;
	}
	
	/**
	 * With no filters the combined predicate matches everything, so every entity is returned;
	 * filtering runs again each time the result is iterated.
	 */
	public ProjectSearchResult<IntegrationEntity> search() {
		return ProjectSearchResult.of(
				Iterables.filter(project.getAllEntities(), 
						         Predicates.<IntegrationEntity>and(filters)));
	}
	
	public <T extends IntegrationEntity> ProjectSearchResult<T> searchFor(Class<T> clazz) {
		return ProjectSearchResult.of(
				project.getAllEntitiesOfClass(clazz).filter(
						                 Predicates.<T>and(filters)));
	}
}
