/*
 * Picks one of two page families for each delete entity, based on isBasedOnPartnerWsdl. A
 * partner-WSDL entity gets SalesforceDeletePage with SalesforceDeletePageConfig; any other gets
 * the V4 page and V4 config. createNewPage and createPageConfig test the same flag, so a page and
 * its config always come from the same family. The optional show-history action set through
 * setShowHistoryAction reaches only the partner-WSDL config. The V4 config instead receives the
 * operation runner and tester factories from the superclass.
 */
package com.alrania.integration.client.ui.sfdc.delete;

import com.alrania.integration.client.sfdc.facade.FacadeFactory;
import com.alrania.integration.client.ui.sfdc.AbstractSfdcWizardItemConfig;
import com.alrania.integration.client.ui.sfdc.LinkType;
import com.alrania.integration.client.ui.sfdc.delete.page.SalesforceDeletePage;
import com.alrania.integration.client.ui.sfdc.delete.page.SalesforceDeletePageConfig;
import com.alrania.integration.client.ui.sfdc.delete.page.v4.SalesforceDeletePageConfigV4;
import com.alrania.integration.client.ui.sfdc.delete.page.v4.SalesforceDeletePageV4;
import com.alrania.integration.data.entity.SalesforceDelete;

import java.util.List;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardFactory;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.PageConfig;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.persist.ProjectPersistor;

public final class SalesforceDeleteConfig extends
		AbstractSfdcWizardItemConfig {

	/**
	 * Stays null until setShowHistoryAction is called. It is read when each config is created, so
	 * it must be set before createPageConfig runs to reach that config.
	 */
	private ApplicationAction showHistoryAction;

	public SalesforceDeleteConfig(FacadeFactory facadeFactory,
			EntityWizardFactory entityWizardFactory, List<LinkType> linkTypes) {
		super(EntityType.SalesforceDelete, facadeFactory,
				entityWizardFactory, linkTypes);
	}

	@Override
	protected IntegrationEntityPage createNewPage(IntegrationEntity entity) {
		// The cast relies on this config only receiving delete entities, matching the
		// EntityType.SalesforceDelete passed to the superclass.
		SalesforceDelete delete = (SalesforceDelete) entity;
		if (delete.isBasedOnPartnerWsdl()) {
			return new SalesforceDeletePage(delete);
		} else {
			return new SalesforceDeletePageV4(delete);
		}
	}

	@Override
	protected PageConfig createPageConfig(ApplicationWindow window,
			IntegrationEntity entity, ProjectPersistor persistor) {
		if (((SalesforceDelete) entity).isBasedOnPartnerWsdl()) {
			SalesforceDeletePageConfig config = new SalesforceDeletePageConfig(
					window, persistor);
			installDefaultCapabilitiesInPageConfig(config);
			// The config stores the action with Guava's Optional.of, which rejects null. Skipping
			// the call keeps the config's absent default when no action was set.
			if (showHistoryAction != null) {
				config.setShowHistoryAction(showHistoryAction);
			}
			return config;
		} else {
			// The V4 branch gets neither the default capabilities nor the history action, only the
			// runner and tester factories.
			return new SalesforceDeletePageConfigV4(window,
					persistor, getOperationRunnerFactory(),
					getOperationTesterFactory());
		}
	}

	public void setShowHistoryAction(ApplicationAction showHistoryAction) {
		this.showHistoryAction = showHistoryAction;
	}
}
