/*
 * Forwards insertions and removals of project entities of chosen types to two abstract hooks. The
 * constructor subscribes a listener to the project, so later additions and revivals reach inserted
 * and deletions reach removed. insertAll and removeAll replay the hooks over every entity already
 * present. Moves are ignored, and dispose only unsubscribes, so a caller that wants removed run
 * for current entities calls removeAll first.
 */
package org.alrania.integration.data.project;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.event.IntegrationProjectEvent;
import org.alrania.integration.data.project.event.ProjectListener;
import org.alrania.system.Disposable;
import org.alrania.system.callback.Receiver;

public abstract class ProjectItemPreparer implements Disposable {
	
	private final IntegrationProject project;
	private final ImmutableSet<EntityType> types;
	private final Listener listener = new Listener();
	
	public ProjectItemPreparer(IntegrationProject project) {
		this(project, allTypes(project));
	}

	/**
	 * The default types are those the project supports plus Folder; the builder drops Folder if it
	 * is already listed.
	 */
	private static Set<EntityType> allTypes(IntegrationProject project) {
		return new ImmutableSet.Builder<EntityType>()
			.addAll(project.getSupportedEntityTypes())
			.add(EntityType.Folder)
			.build();
	}

	public ProjectItemPreparer(IntegrationProject project, Iterable<EntityType> types) {
		this.project = project;
		// Filtering uses each entity's getEntityType, not its item type.
		this.types = ImmutableSet.copyOf(types);
		project.addProjectListener(listener);
	}
	
	public final void insertAll() {
		project.visitAllEntities(new Receiver<IntegrationEntity>() {
			@Override
			public void handle(IntegrationEntity entity) {
				entityInserted(entity);
			}
		});
	}
	
	public final void removeAll() {
		project.visitAllEntities(new Receiver<IntegrationEntity>() {
			@Override
			public void handle(IntegrationEntity entity) {
				entityRemoved(entity);
			}
		});
	}
	
	@Override
	public final void dispose() {
		project.removeProjectListener(listener);
	}

	protected abstract void inserted(IntegrationEntity entity);
	protected abstract void removed(IntegrationEntity entity);
	
	private void entityInserted(IntegrationEntity entity) {
		if (types.contains(entity.getEntityType())) {
			inserted(entity);
		}
	}
		
	private void entityRemoved(IntegrationEntity entity) {
		if (types.contains(entity.getEntityType())) {
			removed(entity);
		}
	}
	
	private class Listener implements ProjectListener {
		
		@Override
		public void entitiesAdded(IntegrationProjectEvent e) {
			handleInsert(e);
		}
		
		@Override
		public void entitiesRevived(IntegrationProjectEvent e) {
			handleInsert(e);
		}
		
		/**
		 * Additions and revivals are handled the same way, so a revived entity goes through
		 * inserted again.
		 */
		private void handleInsert(IntegrationProjectEvent e) {
			for (IntegrationEntity entity : e.getEntities()) {
				entityInserted(entity);
			}
		}
		
		@Override
		public void entitiesDeleted(IntegrationProjectEvent e) {
			for (IntegrationEntity entity : e.getEntities()) {
				entityRemoved(entity);
			}
		}

		/**
		 * Left empty, so a move triggers neither hook and subclasses keep whatever they attached
		 * before it.
		 */
		@Override
		public void entitiesMoved(IntegrationProjectEvent e) {
		}
	}
}
