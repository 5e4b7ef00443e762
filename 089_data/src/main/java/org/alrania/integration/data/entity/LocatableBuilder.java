/*
 * Prepares a Locatable for exactly one data location type: it gives the item a fresh location of
 * that type and allows only that type. It then picks the folder where the item should be placed.
 */
package org.alrania.integration.data.entity;

import com.google.common.base.Preconditions;

import java.util.EnumSet;

import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.location.DataLocationType;

public final class LocatableBuilder
{

	private final DataLocationType type;

	public LocatableBuilder(DataLocationType type)
	{
		this.type = Preconditions.checkNotNull(type);
	}

	public Folder configure(Locatable item, Folder desiredFolder)
	{
		// Order matters: findFolderForNewItem reads the item's location type, which configureItem
		// has just set.
		configureItem(item);
		return findFolder(item, desiredFolder);
	}

	private void configureItem(Locatable item)
	{
		item.setLocation(type.createLocation());
		item.setAllowedLocationTypes(EnumSet.of(type));
	}

	private Folder findFolder(Locatable item, Folder desiredFolder)
	{
		// Without a root folder there are no protected type folders to consult, so the requested
		// folder is used as is.
		RootFolder rootFolder = desiredFolder.getRootFolder();
		if (rootFolder == null)
		{
			return desiredFolder;
		}

		return new LocatableFolders(rootFolder).findFolderForNewItem(item, desiredFolder);
	}

}
