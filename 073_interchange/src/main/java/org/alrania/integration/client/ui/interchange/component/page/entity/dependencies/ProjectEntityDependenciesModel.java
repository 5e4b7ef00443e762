/*
 * Keeps a list of the entities in a managed project that depend on an owner entity, narrowed by a
 * filter. The constructor registers a listener on the project's event bus. Each
 * dependencies-updated event re-runs the collector and stores the result in the dependants
 * property. Callers must call dispose to unregister the listener.
 */
package org.alrania.integration.client.ui.interchange.component.page.entity.dependencies;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.eventbus.Subscribe;

import java.util.List;
import java.util.Set;

import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.event.UpdatedDependenciesEvent;
import org.alrania.integration.data.entity.DependencyStore;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.util.ListProperty;
import org.alrania.util.Property;
import org.alrania.util.PropertyService;

public final class ProjectEntityDependenciesModel implements EntityDependenciesModel {
	
	public static final String DEPENDANTS = "dependants";
	
	private final ManagedProject project;
	private final Listener projectListener;
	private final Collector collector;
	private final ListProperty<IntegrationEntity> dependants;
	private boolean disposed;
	
	public ProjectEntityDependenciesModel(
			IntegrationEntity owner,
			ManagedProject project,
			EntityFilter filter) {
		this.project = project;
		collector = new Collector(owner, project.getDependencyStore(), filter);
		projectListener = new Listener();
		project.getEventBus().register(projectListener);
		// update writes to this property, so it has to exist before the first collection below.
		dependants = new PropertyService(this).newListProperty(DEPENDANTS);
		update();
	}
	
	private void update() {
		dependants.set(collector.collect());
	}

	@Override
	public Property<List<IntegrationEntity>> getDependants() {
		return dependants;
	}
	
	@Override
	public void dispose() {
		// The flag makes repeated dispose calls harmless. The list keeps its last value after
		// disposal.
		if (!disposed) {
			project.getEventBus().unregister(projectListener);			
			disposed = true;
		}
	}
	
	@Override
	public boolean isEmpty() {
		// Reflects the last collection rather than a fresh query of the store.
		return dependants.get().isEmpty();
	}
	
	private class Listener {
		
		/**
		 * Guava's EventBus finds this method through Subscribe. It recollects on every
		 * UpdatedDependenciesEvent, whatever changed, until dispose unregisters it.
		 */
		@Subscribe
		public void handle(UpdatedDependenciesEvent event) {
			update();
		}
	}
	
	private static class Collector {
		
		private final IntegrationEntity entity;
		private final DependencyStore dependencies;
		private final EntityFilter filter;
		
		public Collector(IntegrationEntity entity, DependencyStore dependencies, EntityFilter filter) {
			this.entity = entity;
			this.dependencies = dependencies;
			this.filter = filter;
		}

		/**
		 * Direct dependants that pass the filter are kept. Each one that fails is replaced by the
		 * wizards depending on it at any depth. Example: owner A has B (matches) and C (fails),
		 * and wizard W depends on C, giving [B, W]. The set drops duplicates, so the list order is
		 * unspecified.
		 */
		public List<IntegrationEntity> collect() {
			Set<IntegrationEntity> collected = Sets.newHashSet();
			for (IntegrationEntity dependingObject :  dependencies.getDependingObjects(entity)) {
				if (filter.apply(dependingObject)) {
					collected.add(dependingObject);
				} else {
					// depending object does not match filter, recursively check
					// for wizards that depend on this object
					Iterables.addAll(collected, collectWizards(dependingObject));
				}
			}
			// The owner can come back through the recursive search, and this keeps it out of its
			// own list.
			collected.remove(entity);
			return Lists.newArrayList(collected);
		}
		
		private Iterable<IntegrationEntity> collectWizards(IntegrationEntity entity) {
			return Iterables.filter(
					dependencies.getDependingObjectsRecursively(entity),
					EntityFilters.WIZARDS);
		}
	}
}
