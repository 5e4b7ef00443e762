/*
 * Drives a two-step wizard for an AutoDesk function: first an endpoint is chosen, then a workspace
 * is chosen from a list loaded for that endpoint. A stack of visited pages supports going back,
 * and each move forward or back tells the wizard's displayer which named section is now showing.
 * Once a workspace is picked, applyTo copies the endpoint, the workspace and a suggested name into
 * the function. getSchemaRequestData packages the same choices with the function type for a schema
 * request. Both read the shared selection model, so a workspace must already be selected.
 */
package org.alrania.integration.client.ui.connector.autodesk.function.wizard;

import com.google.common.collect.ImmutableMap;

import java.util.Map;
import java.util.Stack;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.ApplicationUiUtils;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.ApplicationWindowWizard;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageChain;
import org.alrania.integration.client.ui.connector.autodesk.function.SchemaRequestData;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionController;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionModel;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionPage;
import org.alrania.integration.client.ui.connector.wizard.RefreshListAction;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.AbstractEntityWizard;
import org.alrania.integration.client.ui.entity.wizard.EntitySelectionPage;
import org.alrania.integration.data.connector.AutoDeskEndpoint;
import org.alrania.integration.data.connector.AutoDeskFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.jitterbitconnector.ConnectorObject;

public final class AutoDeskFunctionWizardPageChain implements WizardPageChain {

	/**
	 * Supplies the entity being created, whose function type feeds schema requests, and the
	 * displayer that shows section names.
	 */
	private final AbstractEntityWizard<? extends AutoDeskFunction> wizard;
	private final EntitySelectionPage<AutoDeskEndpoint> endpointSelectionPage;
	/**
	 * Shared with the workspace page and its controller; it holds the chosen endpoint and
	 * workspace.
	 */
	private final ObjectSelectionModel objectSelectionModel;
	private final ObjectSelectionPage objectSelectionPage;
	/**
	 * Pages visited in order, with the current page on top; it starts with the endpoint page, so
	 * going back always leaves a page to peek at.
	 */
	private final Stack<WizardPage> pageStack = new Stack<WizardPage>();
	/**
	 * Maps each of the two pages to its section label; it is built once and is immutable, so only
	 * these two pages ever get a section.
	 */
	private final Map<AbstractWizardPage, String> sections;

	public AutoDeskFunctionWizardPageChain(
			AbstractEntityWizard<? extends AutoDeskFunction> wizard,
			ObjectSelectionModel objectSelectionModel,
			ObjectSelectionController objectSelectionController,
			EntityExplorerSupport entityExplorerSupport) {
		this.wizard = wizard;
		this.objectSelectionModel = objectSelectionModel;
		// This page offers every AutoDesk endpoint entity, since it uses an accept-all filter.
		endpointSelectionPage = createEndpointSelectionPage(wizard, entityExplorerSupport);
		objectSelectionPage = createObjectSelectionPage(
				objectSelectionController);
		sections = ImmutableMap.<AbstractWizardPage, String> of(
				endpointSelectionPage, AutoDeskFunctionWizardSections.ENDPOINT,
				objectSelectionPage, AutoDeskFunctionWizardSections.OBJECT
				);
		pageStack.push(endpointSelectionPage);
	}

	private EntitySelectionPage<AutoDeskEndpoint> createEndpointSelectionPage(
			AbstractEntityWizard<? extends AutoDeskFunction> itsWizard, EntityExplorerSupport explorerSupport) {
		// The cast requires the wizard to also be an ApplicationWindowWizard.
		EntitySelectionPage<AutoDeskEndpoint> p = new EntitySelectionPage<AutoDeskEndpoint>(
				(ApplicationWindowWizard) itsWizard,
				"AutoDesk  Endpoint Selector",
				explorerSupport, EntityType.AutoDeskEndpoint, AutoDeskEndpoint.class,
				EntityFilters.ACCEPTS_ALL);
		p.setMainCaption("Select the PLM 360 Endpoint");
		p.setSelectorLabel("&Available PLM 360 Endpoints");
		return p;
	}

	private ObjectSelectionPage createObjectSelectionPage(
			ObjectSelectionController objectSelectionController) {
		RefreshListAction refreshListAction = new RefreshListAction(objectSelectionController);
		return new ObjectSelectionPage(wizard,
				"Select a Workspace", objectSelectionModel, objectSelectionController,
				refreshListAction, true);
	}

	private AutoDeskFunction.FunctionType getFunctionType() {
		// Casts the entity under creation to AutoDeskFunction, which the bound on the wizard field
		// already guarantees.
		return ((AutoDeskFunction) wizard.getEntityBeingCreated()).getFunctionType();
	}

	public ConnectorObject getSelectedObject() {
		return objectSelectionModel.getSelectedObject();
	}

	public WizardPage getFirstPage() {
		return endpointSelectionPage;
	}

	public WizardPage getLastPage() {
		return objectSelectionPage;
	}

	public boolean hasNextPage(WizardPage currentPage) {
		return currentPage != objectSelectionPage; // last page
	}

	/**
	 * Only the endpoint page leads anywhere; from any other page this returns null and leaves the
	 * stack and the section unchanged.
	 */
	public WizardPage getNextPage(WizardPage currentPage) {
		WizardPage nextPage = null;
		if (currentPage == endpointSelectionPage) {
			/* next is selection of the workspace */
			AutoDeskEndpoint endpoint = getEndpoint();
			// The model gets the endpoint before the list is populated, so the workspace list is
			// loaded for the endpoint that was just selected.
			objectSelectionModel.setEndpoint(endpoint);
			nextPage = objectSelectionPage;
		}
		if (nextPage != null) {
			if (nextPage instanceof ObjectSelectionPage) {
				((ObjectSelectionPage) nextPage).populateList();
			}
			pageStack.push(nextPage);
			setSection(nextPage);
		}
		return nextPage;
	}

	public AutoDeskEndpoint getEndpoint() {
		return endpointSelectionPage.getSelectedEntity();
	}

	private void setSection(WizardPage page) {
		String sectionName = sections.get(page);
		wizard.getDisplayer().setSection(sectionName);
	}

	public boolean hasPreviousPage(WizardPage currentPage) {
		return currentPage != endpointSelectionPage; // first page
	}

	/**
	 * Expects hasPreviousPage to have been true, so the stack holds at least two pages; popping
	 * the current page leaves the previous one on top, e.g. [endpoint, workspace] becomes
	 * [endpoint].
	 */
	public WizardPage getPreviousPage(WizardPage currentPage) {
		pageStack.pop();
		WizardPage previousPage = pageStack.peek();
		setSection(previousPage);
		return previousPage;
	}

	public boolean canFinish(WizardPage page) {
		return (page == objectSelectionPage) && page.canContinue(); // only the last page can finish, once it can continue
	}

	/**
	 * Needs a workspace selected in the model, and all three writes run while holding the
	 * function's data lock.
	 */
	public void applyTo(AutoDeskFunction function, Folder targetFolder) {
		ApplicationUiUtils.logIfNotOnEDT(getClass(), "applyTo");
		synchronized (function.getDataLock()) {
			function.setEndpoint(getEndpoint());
			function.setWorkspaceNameAndId(objectSelectionModel.getSelectedObject().getName());
			// The suggested name is passed through EntityUtils.getAvailableChildName with the
			// target folder, and the name that call returns is the one the function gets.
			function.setName(EntityUtils.getAvailableChildName(
					targetFolder, suggestName(function, function.getWorkspaceName())));
		}
	}

	/**
	 * Joins the entity type's display name and the workspace name with its first letter
	 * capitalized, e.g. display name "Function" and workspace "parts" give "Function Parts".
	 */
	private static String suggestName(AutoDeskFunction udo, String workspaceName) {
		String udoName = udo.getEntityType().getDisplayName();
		String capitalizedObjectName = StringUtils.capitalize(workspaceName);
		return udoName + " " + capitalizedObjectName;
	}

	public SchemaRequestData getSchemaRequestData() {
		ApplicationUiUtils.logIfNotOnEDT(getClass(), "getSchemaRequestData");
		// Sends the selected workspace's name, the same value applyTo passes to
		// setWorkspaceNameAndId.
		return new SchemaRequestData(getEndpoint(), getFunctionType(),
				objectSelectionModel.getSelectedObject().getName());
	}
}
