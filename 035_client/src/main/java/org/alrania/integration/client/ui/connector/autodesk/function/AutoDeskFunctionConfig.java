/*
 * Concrete configuration for plain AutoDesk functions. It keeps one connector-call info provider
 * and uses it in two roles: as the server API that a SchemaDownloader calls to fetch a function's
 * schemas, and as the file upload API. The constructor also installs the collector that makes
 * functions searchable by workspace name.
 */
package org.alrania.integration.client.ui.connector.autodesk.function;

import java.util.concurrent.Callable;

import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.connector.serverapi.Schemas;
import org.alrania.integration.client.mapping.MappingStructureFactory;
import org.alrania.integration.client.mapping.serverapi.transformation.TreeMapperInfoProvider;
import org.alrania.integration.client.ui.connector.autodesk.function.wizard.AutoDeskFunctionWizardFactory;
import org.alrania.integration.data.connector.AutoDeskFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.filetransfer.serverapi.FileUploadApi;

public final class AutoDeskFunctionConfig extends AbstractAutoDeskFunctionConfig<AutoDeskFunction> {

	private final ConnectorCallInfoProvider infoProvider;
	
	public AutoDeskFunctionConfig(EntityType mainConfigType, AutoDeskFunctionWizardFactory wizardFactory, TreeMapperInfoProvider treeMapperInfoProvider, ConnectorCallInfoProvider infoProvider, MappingStructureFactory mappingStructureFactory) {
		super(mainConfigType, wizardFactory, treeMapperInfoProvider, mappingStructureFactory);
		this.infoProvider = infoProvider;
		// Search for these entities runs through this collector, which always contributes the
		// workspace name.
		setSearchValuesCollector(new AutoDeskFunctionSearchValues());
	}
	
	@Override
	protected Callable<Schemas> getSchemaGenerator(AutoDeskFunction conn) {
		// A new downloader is made for each request, and it reads the function's endpoint, type
		// and workspace name-and-id at this point.
		return new SchemaDownloader(infoProvider, conn);
	}
	
	@Override
	protected FileUploadApi getFileUploadApi() {
		// The provider is returned as the upload API, so it must be a FileUploadApi as well as a
		// ConnectorCallInfoProvider.
		return infoProvider;
	}
}
