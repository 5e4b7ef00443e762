package com.alrania.integration.client.project.share;

import com.google.common.base.Strings;

import org.alrania.application.extension.ExtensionObjectConstructor;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.data.connector.ConnectorCall;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.structure.XsdBasedStructure;

/**
 * Entity resources import handler for connector calls.
 * 
 * <p>
 * Aside from importing the {@link ConnectorCall} resources handled by the
 * default resources importer, it also imports the xsd-files
 * ({@link XsdBasedStructure#getXsdPath()}) of the input and output
 * structures.
 * </p>
 */
public final class ConnectorCallResourcesImporter implements EntityResourcesImporter {

	private final ConnectorCall connectorCall;
	private final DefaultEntityResourcesImporter defaultImporter;

	@ExtensionObjectConstructor
	public ConnectorCallResourcesImporter(ConnectorCall connectorCall) {
		this.connectorCall = connectorCall;
		// The cast hands the common resources to the default importer, which also supplies the
		// file store transfer used for the xsd files.
		this.defaultImporter = new DefaultEntityResourcesImporter((IntegrationEntity) connectorCall);
	}

	@Override
	public void transferResources(ManagedProject sourceProject, ManagedProject targetProject) {
		// Must run first. It stores the source and target projects that transferFileStoreFile
		// reads.
		defaultImporter.transferResources(sourceProject, targetProject);
		transferXsdFile(connectorCall.getInputStructure());
		transferXsdFile(connectorCall.getOutputStructure());
	}

	private void transferXsdFile(XsdBasedStructure structure) {
		String xsdPath = structure.getXsdPath();
		// A null or empty path means no xsd file. transferFileStoreFile rejects empty paths, so
		// these are skipped here.
		if (!Strings.isNullOrEmpty(xsdPath)) {
			defaultImporter.transferFileStoreFile(xsdPath);
		}
	}

}
