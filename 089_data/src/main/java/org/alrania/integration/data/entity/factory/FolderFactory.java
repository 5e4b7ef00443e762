/*
 * Creates folders that take their item type from the parent's root folder and their default name
 * from EntityFactoryUtils.
 */
package org.alrania.integration.data.entity.factory;

import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.RootFolder;

/**
 * Factory implementation for folders.
 */
public class FolderFactory implements IntegrationEntityFactory {

  @Override
  public Folder createEntity(final Folder parent) throws IntegrationEntityFactoryException {
    final RootFolder rootFolder = parent.getRootFolder();
    // A parent without a root folder supplies no item type, so creation fails with the checked
    // exception instead of building a folder.
    if (rootFolder == null) {
      throw new IntegrationEntityFactoryException("Unknown root folder for the parent " + parent);
    }

    final Folder newFolder = new Folder("", rootFolder.getItemType());
    newFolder.setName(EntityFactoryUtils.getNewEntityName(newFolder, parent));
    return newFolder;
  }
}
