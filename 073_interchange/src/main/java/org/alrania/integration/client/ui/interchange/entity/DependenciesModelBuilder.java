/*
 * Picks the dependency model for an entity page. Entities in a managed project get a
 * project-backed model filtered by the public-types filter, and all others get an empty model.
 */
package org.alrania.integration.client.ui.interchange.entity;

import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.ui.interchange.component.page.entity.dependencies.EntityDependenciesModel;
import org.alrania.integration.client.ui.interchange.component.page.entity.dependencies.NoDependencies;
import org.alrania.integration.client.ui.interchange.component.page.entity.dependencies.ProjectEntityDependenciesModel;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityFilter;

final class DependenciesModelBuilder {

	private final EntityFilter filter;

	public DependenciesModelBuilder(EntityFilter filter) {
		this.filter = filter;
	}

	public EntityDependenciesModel buildModel(IntegrationEntity entity) {
		ManagedProject managedProject = ProjectUtils.getManagedProject(entity);
		// A null managed project yields NoDependencies, so the caller never receives null; the
		// filter matters only for the project model.
		if (managedProject != null)
			return new ProjectEntityDependenciesModel(entity, managedProject, filter);
		else
			return new NoDependencies();

	}

}
