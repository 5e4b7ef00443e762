/*
 * Builds a copy of a project that holds only chosen items. create fills a given shell: for each
 * chosen item other than the original project and root folders, ParentChainBuilder clones the item
 * and climbs its parents, cloning each parent that is also chosen. It hangs the topmost chosen
 * ancestor under the shell's root folder for its item type. The shared entityLookup and
 * remainingItems let later chains reuse clones made earlier and skip parents already handled.
 */
package org.alrania.integration.data.project;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Set;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityMapLookup;
import org.alrania.integration.data.entity.RootFolder;

/**
 * A creator of partial integration projects only containing certain project items.
 */
final class PartialProjectCreator {

	private final IntegrationProject originalProject;
	private IntegrationProject projectShell;
	
	private final Set<IntegrationEntity> items;
	private LinkedList<IntegrationEntity> remainingItems;
	
	private IntegrationEntityMapLookup entityLookup;
	
	public PartialProjectCreator(
			IntegrationProject originalProject,
			Collection<? extends IntegrationEntity> items) {
		this.originalProject = originalProject;
		// Copied into a hash set, so duplicates collapse and the membership tests in rebuild use
		// the entities' equals and hashCode.
		this.items = Sets.newHashSet(items);
	}
	
	/**
	 * Copies parts of the original project to the given project shell. Constructs a 
	 * project copy by moving given project items upwards in their respective item 
	 * hierarchy.
	 * 
	 * @param projectShell a skeleton of the original project (without project items)
	 * @return the partial project copy
	 */
	public IntegrationProject create(IntegrationProject projectShell) {
		this.projectShell = projectShell;
		
		entityLookup = IntegrationEntityMapLookup.build(projectShell);
		
		// With no items the shell is returned as given, and its disk location is not copied from
		// the original.
		if (items.isEmpty()) {
			return projectShell;
		}
		
		remainingItems = new LinkedList<IntegrationEntity>(items);
		while (!remainingItems.isEmpty()) {
			IntegrationEntity item = remainingItems.removeFirst();
			if (isProcessingRequred(item)) {
				new ParentChainBuilder(item).rebuild();
			}
		}
		
		projectShell.setLocationOnDisk(originalProject.getLocationOnDisk());
		return projectShell;
	}
	
	private boolean isProcessingRequred(IntegrationEntity item) {
		return item != originalProject  && !(item instanceof RootFolder);
	}

	/**
	 * Constructs the parent and containment hierarchy of a given project item.
	 */
	private class ParentChainBuilder {
		
		private IntegrationEntity currentEntity;
		private IntegrationEntity currentParent;
		
		public ParentChainBuilder(IntegrationEntity item) {
			currentEntity = item.clone();
			currentParent = item.getParent();
		}

		/**
		 * Example: chosen B, whose parent A is chosen and whose grandparent folder F is not. B is
		 * cloned to B'; A is taken out of remainingItems and cloned to A', and B' gets parent A'.
		 * The next pass registers A', and since F is not chosen, A' gets the shell's root folder.
		 * An item with no parent skips the loop and is never registered.
		 */
		public void rebuild() {
			while (currentParent != null) {
				entityLookup.addItem(currentEntity);
				if (!items.contains(currentParent)) {
					RootFolder parentFolder = getRootFolderForEntity(currentEntity);
					currentEntity.setParent(parentFolder);
					return;
				}
				IntegrationEntity parentClone = attachToParent();
				if (parentClone == null) {
					return;
				}
				currentEntity = parentClone;
				currentParent = currentParent.getParent();
			}
		}

		private RootFolder getRootFolderForEntity(IntegrationEntity entity) {
			EntityType newType = EntityUtils.getItemType(entity);
			return projectShell.getRootFolder(newType);
		}

		private IntegrationEntity attachToParent() {
			// Taking the parent out of the queue stops the outer loop from starting a second chain
			// for it; if it was already taken, nothing changes.
			remainingItems.remove(currentParent);
			if (currentParent instanceof RootFolder) {
				EntityType newType = EntityUtils.getItemType(currentEntity);
				RootFolder folder = projectShell.getRootFolder(newType);
				currentEntity.setParent(folder);
				return null;
			}
			IntegrationEntity parentClone = getParentClone(currentParent);
			currentEntity.setParent(parentClone);
			return parentClone;
		}
	
		private IntegrationEntity getParentClone(IntegrationEntity parent) {
			// Reusing a clone registered by an earlier chain makes siblings share one parent copy
			// instead of each getting its own.
			IntegrationEntity clone = entityLookup.getEntity(parent.getID());
			if (clone == null) {
				clone = parent.clone();
			}
			return clone;
		}
	}
}
