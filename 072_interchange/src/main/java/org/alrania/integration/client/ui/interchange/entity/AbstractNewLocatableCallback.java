/*
 * Decides, before a new entity is inserted into a project, which folder it goes into and which
 * location type it gets. preProjectInsertion asks the subclass for the type folders of the
 * selected folder's root. Without a root, the selected folder is kept and the entity is left
 * unchanged. Otherwise a type is picked from those the folder allows, and the entity gets a fresh
 * location of that type and is restricted to it. Insertion is then redirected to the folder
 * matching that type. The selector given to the constructor is consulted only when two or more
 * types are allowed.
 */
package org.alrania.integration.client.ui.interchange.entity;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.EnumSet;

import org.alrania.integration.client.ui.entity.factory.Result;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactoryCallback;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.LocatableFolders;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.DataLocationType;

public abstract class AbstractNewLocatableCallback extends UiEntityFactoryCallback.Adapter {

	/**
	 * Called only with two or more types; a null result makes preProjectInsertion cancel the
	 * insertion.
	 */
	private final Function<Collection<DataLocationType>, DataLocationType> typeSelector;

	/**
	 * @param typeSelector
	 *            selects a location type for a {@link Locatable}; may return
	 *            {@code null} if no type could be selected
	 */
	public AbstractNewLocatableCallback(Function<Collection<DataLocationType>, DataLocationType> typeSelector) {
		this.typeSelector = Preconditions.checkNotNull(typeSelector);
	}

	@Override
	public final Result preProjectInsertion(IntegrationEntity entity, Folder selectedFolder) {
		LocatableFolders typedFolders = getTypeFolders(selectedFolder);
		if (typedFolders == null) {
			// A folder outside any root has no type folders, so insertion proceeds in the chosen
			// folder with no location set.
			return Result.continueProcess(selectedFolder);
		}

		DataLocationType type = configureLocationType(entity, selectedFolder, typedFolders);
		if (type == null) {
			return Result.cancel();
		}
		return Result.continueProcess(typedFolders.findFolderForType(type, selectedFolder));
	}

	/**
	 * Returns the type folders of the root folder of the given
	 * {@code currentFolder}, or {@code null} if that folder is not within a root folder.
	 */
	private LocatableFolders getTypeFolders(Folder currentFolder) {
		RootFolder rootFolder = currentFolder.getRootFolder();
		return rootFolder == null ? null : createTypeFolders(rootFolder);
	}

	protected abstract LocatableFolders createTypeFolders(RootFolder rootFolder);

	private DataLocationType configureLocationType(IntegrationEntity entity, Folder selectedFolder,
			LocatableFolders typedFolders) {

		DataLocationType type = selectType(entity, selectedFolder, typedFolders);
		if (type == null) {
			return null;
		}
		// The cast assumes every entity reaching this callback implements Locatable; any other
		// entity fails here with ClassCastException.
		Locatable locatable = (Locatable) entity;
		DataLocation location = type.createLocation();
		locatable.setLocation(location);
		locatable.setAllowedLocationTypes(EnumSet.of(type));

		return type;
	}

	private DataLocationType selectType(IntegrationEntity entity, Folder selectedFolder, LocatableFolders typeFolders) {
		EnumSet<DataLocationType> types = typeFolders.getAllowedTypesFor(selectedFolder);
		switch (types.size()) {
		// No allowed type at all is treated as a configuration error and thrown, not as a cancel;
		// a single type is used without asking the selector.
		case 0:
			throw new RuntimeException("Configuration error: No matching location type for folder " + selectedFolder);
		case 1:
			return types.iterator().next();
		default:
			return typeSelector.apply(types);
		}
	}
}
