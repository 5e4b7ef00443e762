/*
 * Copies a web service call's resources from a source project to a target project. It first runs
 * the default entity resource transfer, then copies the call's local WSDL file from the file
 * store, then copies its cached request and response mapping structures.
 */
package com.alrania.integration.client.project.share;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.extension.ExtensionObjectConstructor;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.webservicecall.WsdlFile;

/**
 * {@code EntityResourcesImporter} for {@code WebServiceCall}s.
 */
public final class WebServiceCallResourcesImporter implements EntityResourcesImporter {

	private final WebServiceCall wsCall;
	private final DefaultEntityResourcesImporter defaultImporter;
	
	private ManagedProject sourceProject;
	private ManagedProject targetProject;

	@ExtensionObjectConstructor
	public WebServiceCallResourcesImporter(WebServiceCall wsCall) {
		this.wsCall = wsCall;
		defaultImporter = new DefaultEntityResourcesImporter(wsCall);
	}

	@Override
	public void transferResources(ManagedProject sourceProject,
			ManagedProject targetProject) {
		// The default transfer runs first, and its exceptions are not caught here, so they stop
		// the remaining steps.
		defaultImporter.transferResources(sourceProject, targetProject);

		// Stored so that exportMappingStructures can build the exporter. Each call overwrites
		// them.
		this.sourceProject = sourceProject;
		this.targetProject = targetProject;

		exportStructureFiles();
		exportMappingStructures();
	}

	private void exportStructureFiles() {
		WsdlFile wsdlFile = wsCall.getWsdlFile();
		if (wsdlFile.isRemote())
			return; // a remote WSDL has no local file to copy
		// Only a local WSDL reaches this line, and its locator is handed to the default importer's
		// file-store copy.
		defaultImporter.transferFileStoreFile(wsdlFile.getLocator());
	}

	private void exportMappingStructures() {
		// Any exception from the cache copy is logged with the call's name and then swallowed, so
		// transferResources does not throw for it.
		try {
			new WebServiceMappingStructureCacheExporter(sourceProject,
					targetProject).export(wsCall);
		} catch (Exception e) {
			ErrorLog.log(getClass(),
					"Failed to copy the cached mapping structures for the Web Service Call "
							+ "\"" + wsCall.getName() + "\" from the source project "
									+ "to the target project.", e);
		}
	}
}
