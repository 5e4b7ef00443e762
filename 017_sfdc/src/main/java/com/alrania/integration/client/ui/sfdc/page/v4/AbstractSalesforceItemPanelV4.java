/*
 * Base for the data panels of Salesforce wizard item pages. It holds the run and test actions and
 * the credentials editor set by the page, plus a links panel given at construction. Subclasses
 * build their layout from startDefaultLayout and layoutCredentialsEditorAndLinks. validate and
 * dispose always handle the links before the subclass hooks.
 */
package com.alrania.integration.client.ui.sfdc.page.v4;

import com.alrania.integration.client.ui.sfdc.page.ImplementingObjectsLinkPanel;

import javax.swing.Action;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPanel;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanelException;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.OneColumnPanel;

public abstract class AbstractSalesforceItemPanelV4<T extends IntegrationEntity & SalesforceWizardEntity> extends IntegrationEntityPanel {

	private final ImplementingObjectsLinkPanel links;

	private Action runAction;
	private Action testAction;
	private CredentialsEditor credentialsEditor;

	public AbstractSalesforceItemPanelV4(ApplicationWindow window, T wizard, ImplementingObjectsLinkPanel links) {
		super(window, wizard);
		this.links = links;

		// The links panel must not be null; this panel registers itself with it as a change
		// source.
		links.registerAsChangeSource(this);
	}

	public final void setRunAction(Action runAction) {
		this.runAction = runAction;
	}

	public final void setTestAction(Action testAction) {
		this.testAction = testAction;
	}

	public final void setCredentialsEditor(CredentialsEditor credentialsEditor) {
		this.credentialsEditor = credentialsEditor;
	}

	@Override
	public final void dispose() {
		links.dispose();
		disposeAdditionalResources();
		super.dispose();
	}

	protected void disposeAdditionalResources() {
		// default implementation does nothing
	}

	protected final OneColumnPanel startDefaultLayout() {
		OneColumnPanel panel = new OneColumnPanel();
		panel.withInsets(0, 0, 10, 0);
		panel.setWeightX(1.0D);

		layoutActions(panel);

		return panel;
	}

	private void layoutActions(OneColumnPanel panel) {
		// The actions box appears only if at least one action was set, so with neither action no
		// empty titled box is shown.
		if (runAction != null || testAction != null) {
			panel.add(LayoutUtils.layoutActions(this.runAction, this.testAction));
		}
	}

	protected final void layoutCredentialsEditorAndLinks(OneColumnPanel panel) {
		// Uses the editor passed to setCredentialsEditor, so the page must configure the panel
		// before this is called.
		panel.addAll(credentialsEditor, links);
	}

	protected final UiProvider getLinksLayout() {
		return links;
	}

	protected final CredentialsEditor getCredentialsEditor() {
		return credentialsEditor;
	}

	protected final void validate() throws IntegrationDataPanelException {
		// A failure in the links stops validation before the subclass checks run.
		links.validate();
		validateOtherThingsThanLinks();
	}

	protected void validateOtherThingsThanLinks() throws IntegrationDataPanelException {
		// default implementation does nothing
	}

}
