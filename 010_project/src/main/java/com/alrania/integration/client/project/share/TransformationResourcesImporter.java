/*
 * Copies a transformation's resources from a source project to a target project. It first runs the
 * default entity resource transfer, then copies the file-store files named by the transformation's
 * "source_xml" and "target_xml" properties, then copies its cached mapping structures.
 */
package com.alrania.integration.client.project.share;

import com.google.common.base.Strings;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.extension.ExtensionObjectConstructor;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.data.entity.Transformation;

/**
 * {@code EntityResourcesImporter} for {@code Transformation}s.
 */
public final class TransformationResourcesImporter implements EntityResourcesImporter {

	private final Transformation tx;
	private final DefaultEntityResourcesImporter defaultImporter;

	private ManagedProject sourceProject;
	private ManagedProject targetProject;

	@ExtensionObjectConstructor
	public TransformationResourcesImporter(Transformation tx) {
		this.tx = tx;
		defaultImporter = new DefaultEntityResourcesImporter(tx);
	}

	@Override
	public void transferResources(ManagedProject sourceProject,
			ManagedProject targetProject) {
		// The default transfer runs first, and its exceptions are not caught here, so they stop
		// the remaining steps.
		defaultImporter.transferResources(sourceProject, targetProject);

		// Kept in fields so that exportMappingStructures can build the exporter. Each call
		// overwrites them.
		this.sourceProject = sourceProject;
		this.targetProject = targetProject;

		exportStructureFiles();
		exportMappingStructures();
	}

	private void exportStructureFiles() {
		exportStructureFile("source_xml");
		exportStructureFile("target_xml");
	}

	private void exportStructureFile(String name) {
		String locator = tx.getProperty(name);
		// An absent or empty property means there is no file to copy, so it is skipped.
		if (!Strings.isNullOrEmpty(locator))
			defaultImporter.transferFileStoreFile(locator);
	}

	private void exportMappingStructures() {
		// Any exception from the cache copy is logged with the transformation's name and then
		// swallowed, so transferResources does not throw for it.
		try {
			new TransformationMappingStructureCacheExporter(sourceProject,
					targetProject).export(tx);
		} catch (Exception e) {
			ErrorLog.log(getClass(),
					"Failed to copy the cached mapping structures for the Transformation "
							+ "\"" + tx.getName() + "\" from the source project "
									+ "to the target project.", e);
		}
	}
}
