package org.alrania.integration.client.ui.interchange.delete;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.alrania.integration.data.entity.DependencyStore;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.project.ProjectDependencies;

/**
 * Records the entities affected by deleting a set of items. Dependants reached over strong links
 * will be deleted too, and their own dependants are followed. Dependants reached over weak links
 * are only affected.
 */
public final class Dependencies implements ProjectDependencies
{
	private final List<Dependency> dependencies;
	private final DependencyStore dependencyStore;
	
	/**
	 * Stays null until addDependencies(Collection) sets it; the private collection helpers read
	 * it.
	 */
	private Set<IntegrationEntity> collectionOfItemsToDelete;
	
	public static Dependencies empty()
	{
		return new Dependencies(DependencyStore.empty());
	}
	
	public Dependencies(DependencyStore store)
	{
		this.dependencyStore = store;
		this.dependencies = Lists.newArrayList();
	}
	
	public void dispose()
	{
		dependencyStore.dispose();
	}
	
	public FluentIterable<IntegrationEntity> getRequiredObjects(IntegrationEntity object)
	{
		return dependencyStore.getRequiredObjects(object);
	}
	
	public FluentIterable<IntegrationEntity> getDependingObjects(IntegrationEntity object)
	{
		return dependencyStore.getDependingObjects(object);
	}
	
	public boolean isEmpty()
	{
		return dependencies.isEmpty();
	}
	
	/**
	 * Entities rejected by the filter do not count, so only hidden dependants still gives true.
	 */
	public boolean isEmpty(EntityFilter isVisibleEntity)
	{
		for (Dependency dependency : dependencies)
		{
			if (dependency.apply(isVisibleEntity))
				return false;
		}
		
		return true;
	}

	/**
	 * Collects all items that depend on the items selected for deletion.
	 * 
	 * @param itemsToDelete
	 *            Items that were selected for delete action
	 */
	public void addDependencies(Collection<IntegrationEntity> itemsToDelete)
	{
		collectionOfItemsToDelete = Sets.newHashSet(itemsToDelete);
		
		for (IntegrationEntity entity : itemsToDelete)
			addDependencies(entity);
	}
	
	private void addDependencies(IntegrationEntity entity)
	{
		for (EntityLink link : dependencyStore.getLinksFrom(entity))
		{
			if (isImportantDependency(entity, link))
				addDependency(link, new HashSet<EntityLink>());
		}
	}
	
	/**
	 * Checks if a dependency must be collected. A dependency is not collected
	 * if the other object of the link is already marked for deletion.
	 * 
	 * @param entity
	 *            The entity which is checked for dependencies to add.
	 * @param link
	 *            The link describing the dependency to entity.
	 * @return true, if the link must be added, otherwise false.
	 */
	private boolean isImportantDependency(IntegrationEntity entity, EntityLink link)
	{
		IntegrationEntity otherObject = link.getOtherObject(entity);
		
		return !collectionOfItemsToDelete.contains(otherObject); 
	}
	
	public List<IntegrationEntity> getDependantObjects()
	{
		List<IntegrationEntity> objects = Lists.newArrayList();
		
		for (Dependency dependency : dependencies)
			objects.add(dependency.getObject());
		
		return objects;
	}
	
	public Set<IntegrationEntity> getDependenciesThatWillBeDeleted()
	{
		Set<IntegrationEntity> objects = Sets.newHashSet();
		
		for (Dependency dependency : dependencies)
		{
			if (dependency.willBeDeleted)
				objects.add(dependency.getObject());
		}

		return objects;
	}
	
	/**
	 * Matches by identity and returns true if any entry for the entity is strong. An entity can
	 * have both a weak and a strong entry.
	 */
	public boolean willBeDeleted(IntegrationEntity entity)
	{
		for (Dependency dependency : dependencies)
		{
			if (dependency.getObject() == entity)
			{
				if (dependency.willBeDeleted())
					return true;
			}
		}
		return false;
	}

	private void addDependency(EntityLink link, Set<EntityLink> visited)
	{
		// Tracking visited links stops the recursion on cycles of strong links.
		if (!visited.add(link))
			return;
		
		IntegrationEntity dependant = link.getDependantObject();
		
		// If integration entity is part of <code>collectionOfItemsToDelete</code> it will
		// be deleted anyhow. There is no need to add it to dependencies.
		if (collectionOfItemsToDelete.contains(dependant))
			return;
		
		add(new Dependency(dependant, link.isStrong()));
		
		// Only a strong dependant will itself be deleted, so only its dependants are affected in
		// turn.
		if (link.isStrong())
		{
			for (EntityLink refer : dependencyStore.getLinksFrom(dependant))
				addDependency(refer, visited);
		}
	}
	
	/**
	 * Duplicates are kept. A deleted entry for an entity already present only as affected is
	 * inserted before it. For example, [A weak] plus A strong gives [A strong, A weak], so indexOf
	 * finds the deleted entry first. A second deleted entry is dropped; an affected one is always
	 * appended.
	 */
	private void add(Dependency dependency)
	{
		int idx = dependencies.indexOf(dependency);
		
		if (idx == -1 || !dependency.willBeDeleted())
		{
			dependencies.add(dependency);
		}
		else if (!dependencies.get(idx).willBeDeleted())
		{
			dependencies.add(idx, dependency);
		}
	}
	
	private static class Dependency
	{
		private final IntegrationEntity object;
		private final boolean willBeDeleted;
		
		public Dependency(IntegrationEntity object, boolean willBeDeleted)
		{
			this.object = object;
			this.willBeDeleted = willBeDeleted;
		}
		
		public boolean apply(EntityFilter isVisibleEntity)
		{
			return isVisibleEntity.apply(object);
		}
		
		public IntegrationEntity getObject()
		{
			return object;
		}
		
		public boolean willBeDeleted()
		{
			return willBeDeleted;
		}
		
		@Override
		public boolean equals(Object obj)
		{
			// Equality is entity identity alone, ignoring willBeDeleted, so indexOf in add finds
			// an entity's entry whatever its flag.
			return obj instanceof Dependency && ((Dependency)obj).object == object;
		}
		
		@Override
		public int hashCode()
		{
			return System.identityHashCode(object);
		}
	}
}
