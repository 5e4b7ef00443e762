/*
 * Sets up a web service call page before it is shown. It adds a refresh toolbar button, but only
 * when the show-structures preference is on. It also hands the page an edit-WSDL action that is
 * built from the window, the call, the persistor and the deploy facade.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.page;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.entity.DefaultPageConfig;
import org.alrania.integration.client.ui.interchange.entity.webservice.prefs.ShowWebServiceStructuresPreference;
import org.alrania.integration.data.persist.ProjectPersistor;

public final class WebServiceCallPageConfig extends DefaultPageConfig {

	public WebServiceCallPageConfig(ApplicationWindow window, ProjectPersistor persistor) {
		super(window, persistor);
	}

	/**
	 * The cast assumes this config is only used with WebServiceCallPage instances.
	 */
	protected void preConfiguration(IntegrationEntityPage page) {
		WebServiceCallPage webServicePage = ((WebServiceCallPage) page);
		addAdditionalToolbarButtons(webServicePage);
		// The action must reach the page before its data panel is created, because the page passes
		// it on only at that point.
		installEditWsdlAction(webServicePage);
	}

	private void addAdditionalToolbarButtons(WebServiceCallPage webServicePage) {
		if (ShowWebServiceStructuresPreference.showStructures()) {
			addToolbarButton(createToolbarButton(new RefreshTreeStructuresAction(webServicePage)));
		}
	}

	private void installEditWsdlAction(WebServiceCallPage webServicePage) {
		EditWsdlAction editAction =
				new EditWsdlAction(getWindow(), webServicePage.getObject(), getPersistor(), getDeployFacade());

		webServicePage.setEditWsdlAction(editAction);
	}

	/**
	 * Static, so it holds the target page explicitly instead of through an enclosing config
	 * instance.
	 */
	private static class RefreshTreeStructuresAction extends AbstractAction {

		private final WebServiceCallPage page;

		public RefreshTreeStructuresAction(WebServiceCallPage webServicePage) {
			page = webServicePage;
			// Takes the shared refresh look first; then the tooltip is set to the
			// structures-specific text.
			ActionDecorators.REFRESH.decorate(this);
			putValue(Action.SHORT_DESCRIPTION, Strings.get("Page.RefreshStructures.ToolTip"));
		}

		public void actionPerformed(ActionEvent e) {
			page.refreshTreeStructures();
		}
	}
}
