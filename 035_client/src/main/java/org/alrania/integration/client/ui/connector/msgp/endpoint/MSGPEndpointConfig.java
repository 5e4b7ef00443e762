/*
 * Configures how MSGP endpoint entities are edited. The constructor ties the config to the
 * MSGPEndpoint entity type and its search-and-replace properties. The two overridden factories
 * build a page config that carries the test connection action, and a page that shares the value
 * cache. Both collaborators sit in mutable fields that are read only when a page or page config is
 * created, so their setters must run before then to take effect.
 */
package org.alrania.integration.client.ui.connector.msgp.endpoint;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.integration.client.ui.connector.TestConnectionAction;
import org.alrania.integration.client.ui.connector.msgp.endpoint.page.MSGPEndpointPage;
import org.alrania.integration.client.ui.connector.msgp.endpoint.page.MSGPEndpointPageConfig;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.PageConfig;
import org.alrania.integration.client.ui.interchange.entity.AbstractEntityConfig;
import org.alrania.integration.data.connector.MSGPEndpoint;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProject;

public final class MSGPEndpointConfig extends AbstractEntityConfig {

	private TestConnectionAction testConnectionAction;
	/**
	 * Starts as ValueCache.EMPTY, so page creation and updateValueCache still work before a real
	 * cache is set.
	 */
	private ValueCache<MSGPEndpoint> valueCache = ValueCache.EMPTY;
	
	public MSGPEndpointConfig() {
		super(EntityType.MSGPEndpoint);
		
		setSearchAndReplaceMetaData(new MSGPEndpointSearchAndReplaceProperties());
	}
	
	public void setTestConnectionAction(final TestConnectionAction testConnectionAction) {
		this.testConnectionAction = testConnectionAction;
	}
	
	public void setValueCache(final ValueCache<MSGPEndpoint> valueCache) {
		this.valueCache = valueCache;
	}
	
	@Override
	protected PageConfig createPageConfig(final ApplicationWindow window,
			final IntegrationEntity entity,
			final ProjectPersistor persistor) {
		return new MSGPEndpointPageConfig(window, persistor, testConnectionAction);
	}

	@Override
	protected IntegrationEntityPage createNewPage(
			final IntegrationEntity entity) {
		return new MSGPEndpointPage((MSGPEndpoint) entity, valueCache);
	}
	
	public void updateValueCache(final IntegrationProject project) {
		// Refills the cache from every MSGPEndpoint in the project, which feeds auto-completion in
		// the endpoint pages.
		valueCache.update(project.getAllEntitiesOfClass(MSGPEndpoint.class));
	}
}
