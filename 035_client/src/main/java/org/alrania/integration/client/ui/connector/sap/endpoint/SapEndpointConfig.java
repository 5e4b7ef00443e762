/*
 * Ties the SAP endpoint entity type to its UI pieces: the editor page, the page configuration that
 * adds the test-connection action, the tooltip, the search-and-replace properties and a cache of
 * values typed into earlier endpoints. The two setters must be called before pages are created,
 * because each new page and page configuration takes the values held at that moment.
 */
package org.alrania.integration.client.ui.connector.sap.endpoint;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.integration.client.ui.connector.TestConnectionAction;
import org.alrania.integration.client.ui.connector.sap.SapEndpointToolTip;
import org.alrania.integration.client.ui.connector.sap.endpoint.page.SapEndpointPage;
import org.alrania.integration.client.ui.connector.sap.endpoint.page.SapEndpointPageConfig;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.PageConfig;
import org.alrania.integration.client.ui.interchange.entity.AbstractEntityConfig;
import org.alrania.integration.data.connector.SapEndpoint;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.uidelegate.entity.tooltip.IntegrationEntityToolTip;

public final class SapEndpointConfig extends AbstractEntityConfig {

	/**
	 * Stays null unless set; SapEndpointPageConfig then adds no test toolbar button, command or
	 * panel button.
	 */
	private TestConnectionAction testConnectionAction;
	/**
	 * Starts as ValueCache.EMPTY so that pages and cache updates work before a real cache is set.
	 */
	private ValueCache<SapEndpoint> valueCache = ValueCache.EMPTY;
	
	public SapEndpointConfig() {
		super(EntityType.SapEndpoint);
		// Makes the SAP-specific parameters searchable and replaceable in addition to the generic
		// endpoint ones.
		setSearchAndReplaceMetaData(new SapEndpointSearchAndReplaceProperties());
	}

	public void setTestConnectionAction(TestConnectionAction testConnectionAction) {
		this.testConnectionAction = testConnectionAction;
	}
	
	public void setValueCache(ValueCache<SapEndpoint> valueCache) {
		this.valueCache = valueCache;
	}
	
	@Override
	protected IntegrationEntityPage createNewPage(IntegrationEntity entity) {
		// The page takes the cache as it is now; a later setValueCache does not reach pages
		// already created.
		return new SapEndpointPage((SapEndpoint)entity, valueCache);
	}

	@Override
	protected PageConfig createPageConfig(ApplicationWindow appWin, IntegrationEntity entity, ProjectPersistor persistor) {
		return new SapEndpointPageConfig(appWin, persistor, testConnectionAction);
	}
	
	@Override
	public IntegrationEntityToolTip getToolTip(IntegrationEntity entity) {
		return new SapEndpointToolTip((SapEndpoint) entity);
	}

	@Override
	public void updateValueCache(IntegrationProject project) {
		// Fills the cache from every SAP endpoint in the project, which feeds the auto-completion
		// of the extra parameter fields.
		valueCache.update(project.getAllEntitiesOfClass(SapEndpoint.class));
	}
}
