/*
 * Prepares a Locatable for file-based locations by allowing every file-based type, then chooses a
 * folder that accepts file-based items, treating FileShare as representative of the whole group.
 */
package org.alrania.integration.data.entity;

import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.location.DataLocationType;

public final class FileBasedLocatableBuilder
{

	public Folder configure(Locatable item, Folder desiredFolder)
	{
		configureItem(item);
		return findFolder(desiredFolder);
	}

	private void configureItem(Locatable item)
	{
		item.setAllowedLocationTypes(DataLocationType.getFileBasedTypes());
	}

	private Folder findFolder(Folder desiredFolder)
	{
		// Folders outside any root tree cannot be redirected, so the requested folder is kept.
		RootFolder rootFolder = desiredFolder.getRootFolder();
		if (rootFolder == null)
		{
			return desiredFolder;
		}

		return new LocatableFolders(rootFolder).findFolderForFileBasedLocation(desiredFolder);
	}

}
