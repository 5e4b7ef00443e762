package com.alrania.integration.client.project.share;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.alrania.integration.client.project.share.history.ImportHistory;
import com.alrania.integration.client.project.share.history.ImportHistoryEntry;

import java.util.Date;
import java.util.Set;

import org.alrania.collections.Iterables2;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.data.entity.BuiltInIntegrationEntity;
import org.alrania.integration.data.entity.EntityPath;
import org.alrania.integration.data.entity.EntityTypeDependencyOrder;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.RequiredObjectsCollector;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.project.ProjectDescriptor;

/**
 * Imports {@link IntegrationEntity project items} in one project to another.
 * 
 * <p>
 * The import is done with an accompanied {@link ImportHistoryEntry entry} in
 * the import history for the target project.
 * 
 * <p>
 * If some of the required objects to the exported item are missing in the
 * target project, we import those objects as well from the source project.
 * 
 * @see DefaultEntityResourcesImporter
 */
public final class ProjectItemImporter {

	private final ManagedProject sourceProject;
	private final ManagedProject targetProject;
	private ConflictResolver conflictResolver;
	/**
	 * Every entity inserted, plus those matched by ID and skipped. All of them get post-import
	 * processing.
	 */
	private final Set<IntegrationEntity> importedItems;
	/**
	 * One entry shared by every importItem call on this instance.
	 */
	private final ImportHistoryEntry historyEntry;

	/**
	 * @param sourceProject
	 *            The project to import from
	 * @param targetProject
	 *            The project to import to
	 */
	public ProjectItemImporter(ManagedProject sourceProject, ManagedProject targetProject) {
		this.sourceProject = sourceProject;
		this.targetProject = targetProject;
		this.conflictResolver = new DefaultConflictResolver(sourceProject);
		this.importedItems = Sets.newHashSet();
		this.historyEntry = new ImportHistoryEntry(new ProjectDescriptor(sourceProject.getProject()), new Date());
	}

	public ImportHistoryEntry getHistoryEntry() {
		return historyEntry;
	}

	public void setConflictResolver(ConflictResolver resolver) {
		Preconditions.checkNotNull(resolver, "resolver");
		this.conflictResolver = resolver;
	}

	/**
	 * Import an exported item into the target project.
	 * 
	 * @param exportedItem
	 *            The item to import
	 * @param newParent
	 *            The parent folder in the target project where the item should
	 *            be inserted
	 */
	public void importItem(IntegrationEntity exportedItem, IntegrationEntity newParent) {
		// A null parent means ID lookup only, so newParent must already exist in the target by ID.
		// The check runs first so nothing is inserted for a foreign parent.
		checkNewParentInTargetProject(newParent);
		// Required items go in first, so they are in the target before the exported item is
		// inserted and post-processed.
		insertRequiredObjects(exportedItem, newParent);

		/*
		 * When importing into the root folder, recreate the item's original
		 * folder path and insert the item there.
		 */
		if (newParent instanceof RootFolder) {
			newParent = insertAllAncestors(exportedItem);
		}
		insertIntoNewProject(exportedItem, newParent);

		// Runs after all insertions, so the lookup includes every newly inserted entity.
		doPostImportHandling();
		updateDependencies();
		// Only recorded when at least one entity was actually inserted.
		addToImportHistory(exportedItem);
	}

	private void addToImportHistory(IntegrationEntity exportedItem) {
		if (!historyEntry.isEmpty()) {
			historyEntry.setMainEntity(exportedItem);
			new ImportHistory(targetProject).addEntry(historyEntry);
		}
	}

	private void updateDependencies() {
		targetProject.rebuildDependencies();
	}

	private void doPostImportHandling() {
		IntegrationEntityLookup itemLookup = targetProject.getProject().getItemLookup();
		for (IntegrationEntity entity : importedItems) {
			entity.doPostImportProcessing(itemLookup);
		}
	}

	private void insertRequiredObjects(IntegrationEntity exportedItem, IntegrationEntity newParent) {
		for (IntegrationEntity requiredItem : getRequiredItems(exportedItem)) {
			IntegrationEntity parent;

			/*
			 * Built-in entities are not imported.
			 */
			if (requiredItem instanceof BuiltInIntegrationEntity) {
				continue;
			}

			// Required items from the exported item's own folder go straight into newParent.
			// Others, or all of them when importing into the root, get their source folder path
			// recreated.
			if (requiredItem.getParent() != exportedItem.getParent() || newParent instanceof RootFolder) {

				/*
				 * If the item exists in a folder in the original project, that
				 * folder may not exist in the new project, so create all
				 * ancestors for the item.
				 */
				parent = insertAllAncestors(requiredItem);
			} else {
				parent = newParent;
			}
			insertIntoNewProject(requiredItem, parent);
		}
	}

	private IntegrationEntity insertAllAncestors(IntegrationEntity item) {
		IntegrationEntity parent = null;

		// Each ancestor is inserted into the one before it, and the result, existing or new,
		// becomes the next parent. The loop stops at the item, so the return value is the item's
		// would-be parent.
		for (IntegrationEntity ancestor : new EntityPath(item, false)) {
			if (ancestor == item) {
				break;
			}
			parent = insertIntoNewProject(ancestor, parent);
		}
		return parent;
	}

	private void checkNewParentInTargetProject(IntegrationEntity newParent) {
		Preconditions.checkArgument(lookForExistingItem(null, newParent) != null,
				"newParent does not belong to the target project");
	}

	/**
	 * Returns the target entity that stands for originalItem: an ID match, a reused or created
	 * folder, a new clone, or, on a skipped name conflict, existingItem, which may be null.
	 */
	private IntegrationEntity insertIntoNewProject(IntegrationEntity originalItem, IntegrationEntity newParent) {
		IntegrationEntity existingItem = lookForExistingItem(newParent, originalItem);

		/*
		 * Check for conflicts and determine if the operation should be
		 * performed and whether the item should be returned.
		 */
		{
			if (existingItem != null) {
				// Differing IDs only happen for a folder matched by name.
				if (!originalItem.getID().equals(existingItem.getID())) {
					if (existingItem instanceof Folder) {
						/*
						 * If a folder with the same name/parent already exists,
						 * we don't complain and just move on to insertions
						 * into that folder.
						 */
						return existingItem;
					} else {
						throw new RuntimeException(
								"Unexpected condition: Found an existing non-folder item with a different ID than the original "
										+ originalItem);
					}
				}
				// With the default resolver this always skips. The existing item is then reused
				// and still post-processed.
				if (new IdConflict(originalItem, existingItem).resolve(conflictResolver).skipItem()) {
					importedItems.add(existingItem);
					return existingItem;
				}
			} else if (originalItem instanceof Folder) {
				/*
				 * We only create the folder if it does not already exist
				 */
				Folder originalFolder = (Folder) originalItem;
				Folder createdFolder = new Folder(originalFolder.getName(), originalFolder.getItemType());
				targetProject.getProject().insertEntity(createdFolder, newParent);
				return createdFolder;
			}
		}
		// The clone is inserted and the source item stays untouched. Names are checked on the
		// clone so a resolver can rename it.
		IntegrationEntity newEntity = originalItem.clone();

		/*
		 * Check for conflicts and determine if the operation should be
		 * performed and whether the item should be returned.
		 */
		{
			Conflict conflict = checkNameConflict(newEntity, newParent);
			if (conflict != null && conflict.resolve(conflictResolver).skipItem()) {
				// existingItem is null here unless an ID match was resolved with CONTINUE.
				return existingItem;
			}
		}

		targetProject.getProject().insertEntity(newEntity, newParent);
		// Maps the source item to its clone in the history.
		historyEntry.addEntity(originalItem, newEntity);
		importedItems.add(newEntity);

		// Runs after insertion, so resources are attached to an entity that is already in the
		// target.
		transferResources(newEntity);
		return newEntity;
	}

	/**
	 * Looks first for any object with the same ID.
	 * 
	 * Otherwise, for folders, looks for a subfolder with the same name in the
	 * new parent.
	 */
	private IntegrationEntity lookForExistingItem(IntegrationEntity newParent, IntegrationEntity originalItem) {
		IntegrationEntity existingItem = targetProject.getProject().getItemLookup().getEntity(originalItem.getID());

		/*
		 * A folder that cannot be found by ID may still be matched by name
		 * in the new parent folder.
		 */
		if (existingItem == null && originalItem instanceof Folder && newParent != null) {
			// Only checked when assertions are enabled.
			assert newParent instanceof Folder;
			Folder createdFolder = (Folder) newParent;
			existingItem = createdFolder.findSubFolder(originalItem.getName());
		}
		return existingItem;
	}

	private void transferResources(IntegrationEntity newEntity) {
		getResourceImporter(newEntity).transferResources(sourceProject, targetProject);
	}

	/**
	 * Return the {@link EntityResourcesImporter} for the specified
	 * {@link IntegrationEntity entity}. If the entity provides no custom
	 * importer we will use the {@link DefaultEntityResourcesImporter},
	 * otherwise we return the custom one.
	 */
	private EntityResourcesImporter getResourceImporter(IntegrationEntity entity) {
		EntityResourcesImporter customImporter = entity
				.getExtensionObject(EntityResourcesImporter.class);
		return customImporter != null ? customImporter : new DefaultEntityResourcesImporter(entity);
	}

	private Conflict checkNameConflict(IntegrationEntity originalItem, IntegrationEntity newParent) {
		IntegrationEntity duplicate = findDuplicate(originalItem, newParent);
		return duplicate != null ? new NameConflict(originalItem, duplicate) : null;
	}

	private IntegrationEntity findDuplicate(IntegrationEntity copiedEntity, IntegrationEntity newParent) {
		String name = copiedEntity.getName();
		for (IntegrationEntity child : newParent.getAllChildren()) {
			// Exact, case-sensitive match; the first matching child wins.
			if (name.equals(child.getName())) {
				return child;
			}
		}
		return null;
	}

	private Iterable<IntegrationEntity> getRequiredItems(IntegrationEntity exportedItem) {
		Set<IntegrationEntity> requiredItems = new RequiredObjectsCollector(sourceProject.getDependencyStore())
				.collect(exportedItem);
		// The collected set includes the item itself. Removing it stops the item being inserted
		// once as a requirement and again by importItem.
		requiredItems.remove(exportedItem);
		/*
		 * Sort the dependencies by entity type dependency order.
		 */
		return Iterables2.sortedCopy(requiredItems, new EntityTypeDependencyOrder());
	}
}
