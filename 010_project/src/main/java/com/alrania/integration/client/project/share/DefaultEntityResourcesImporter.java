package com.alrania.integration.client.project.share;

import org.alrania.application.extension.ExtensionObjectConstructor;
import org.alrania.application.filestore.FileStoreException;
import org.alrania.integration.client.entity.settings.EntityResources;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.permission.PermissionsManager;
import org.alrania.integration.client.project.permission.PermissionsStorageException;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.system.ArgCheck;

/**
 * Default entity resources import handler.
 * 
 * <p>
 * Handles transfer of resources such as the permissions for the entity, saved
 * settings, file store files and plugin information. Entity class specific
 * transfer of resources may be made by implementing
 * {@link EntityResourcesImporter} and marking it with
 * {@link ExtensionObjectConstructor}.
 * 
 * @see IntegrationEntity#getExtensionObject(Class)
 */
public final class DefaultEntityResourcesImporter implements EntityResourcesImporter {

	private final IntegrationEntity entity;

	/**
	 * Set only by transferResources. transferFileStoreFile reads both fields, so it must be called
	 * after transferResources.
	 */
	private ManagedProject sourceProject;
	private ManagedProject targetProject;

	@ExtensionObjectConstructor
	public DefaultEntityResourcesImporter(IntegrationEntity entity) {
		this.entity = entity;
	}

	@Override
	public void transferResources(ManagedProject sourceProject, ManagedProject targetProject) {
		this.sourceProject = sourceProject;
		this.targetProject = targetProject;

		transferPermissions();
		transferPluginInfo();
		transferSettings();
	}

	private void transferPermissions() {
		try {
			PermissionsManager sourcePermissions = sourceProject.getPermissions();
			PermissionsManager targetPermissions = targetProject.getPermissions();
			sourcePermissions.exportPermissions(entity, targetPermissions);
		} catch (PermissionsStorageException e) {
			// A permission failure is only printed, so plugin info and settings are still
			// transferred.
			e.printStackTrace();
		}
	}

	private void transferSettings() {
		EntityResources sourceResources = sourceProject.getEntityResources();
		EntityResources targetResources = targetProject.getEntityResources();
		sourceResources.export(entity, targetResources);
	}

	private void transferPluginInfo() {
		new PipelinePluginImporter(sourceProject, targetProject).transfer(entity);
	}

	/**
	 * Transfers a file used by an entity, such as the xsd-file on a
	 * structure.
	 *
	 * @param path
	 *            Path within the file store
	 */
	void transferFileStoreFile(String path) {
		// Rejects an empty path, so callers must filter out missing paths first.
		ArgCheck.checkNotEmpty(path);

		try {
			FileStoreResourceHandler importer = new FileStoreResourceHandler(sourceProject.getFileStore(),
					targetProject.getFileStore());
			importer.transfer(path);
		} catch (FileStoreException e) {
			// File store errors are printed, not thrown, and the entity import goes on without the
			// file.
			e.printStackTrace();
		}
	}
}
