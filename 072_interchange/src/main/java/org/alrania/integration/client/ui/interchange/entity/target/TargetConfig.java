/*
 * Entity configuration for targets. It builds TargetPage instances, tooltips, the
 * search-and-replace metadata and the search values collector. For each page it creates a
 * TargetPageConfig that receives the server manager and both actions. The new-entity action from
 * the base class gets a callback supplier that returns the same NewTargetCallback instance on
 * every call. The plugin action is read each time a page config is created, so setting it later
 * affects only page configs created afterwards.
 */
package org.alrania.integration.client.ui.interchange.entity.target;

import com.google.common.base.Suppliers;

import javax.swing.Action;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.PageConfig;
import org.alrania.integration.client.ui.interchange.core.action.NewEntityAction;
import org.alrania.integration.client.ui.interchange.entity.AbstractEntityConfig;
import org.alrania.integration.client.ui.interchange.entity.DataLocationValueCaches;
import org.alrania.integration.client.ui.interchange.entity.TypeSelectorUiFunction;
import org.alrania.integration.client.ui.interchange.entity.target.page.TargetPage;
import org.alrania.integration.client.ui.interchange.entity.target.page.TargetPageConfig;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.uidelegate.entity.tooltip.IntegrationEntityToolTip;

public final class TargetConfig extends AbstractEntityConfig {

	private final ServerManager serverManager;
	private final ApplicationAction testConnectionAction;

	private Action assignPluginAction;

	private DataLocationValueCaches valueCaches;


	public TargetConfig(ServerManager serverManager, ApplicationAction testConnectionAction) {
		super(EntityType.Target);

		this.serverManager = serverManager;
		this.testConnectionAction = testConnectionAction;

		// Search metadata and the value collector are installed at construction, so they are in
		// place before any page exists.
		setSearchAndReplaceMetaData(new TargetSearchAndReplaceProperties());
		setSearchValuesCollector(new TargetSearchValuesCollector());
	}

	public void setValueCaches(DataLocationValueCaches valueCaches) {
		this.valueCaches = valueCaches;
	}

	public void setAssignPluginAction(Action assignPluginAction) {
		this.assignPluginAction = assignPluginAction;
	}

	protected IntegrationEntityPage createNewPage(IntegrationEntity entity) {
		// Throws ClassCastException for entities that are not Target.
		return new TargetPage((Target) entity);
	}

	protected PageConfig createPageConfig(
			ApplicationWindow window, IntegrationEntity entity, ProjectPersistor persistor) {

		TargetPageConfig config = new TargetPageConfig(window, persistor, serverManager);
		config.setTestConnectionAction(testConnectionAction);
		config.setAssignPluginAction(assignPluginAction);
		return config;
	}

	@Override
	protected ApplicationAction createNewEntityAction() {
		// Assumes the base action is a NewEntityAction. Suppliers.ofInstance hands back the one
		// callback created here on every get.
		NewEntityAction action = (NewEntityAction) super.createNewEntityAction();
		action.setCallbackProvider(Suppliers
				.ofInstance(new NewTargetCallback(new TypeSelectorUiFunction())));
		return action;
	}

	public IntegrationEntityToolTip getToolTip(IntegrationEntity entity) {
		// A new tooltip is built for each request.
		return new TargetToolTip((Target) entity);
	}

}
