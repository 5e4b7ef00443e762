/*
 * Navigates the whole bulk wizard in this order: action selection, login, object selection, an
 * action-specific sub-chain for query or load pages, schedule and options, then summary.
 * inActionSpecificPart records when navigation is handed to the sub-chain, and the sub-chain marks
 * its end by returning null. The workflow is built from all collected input the first time it is
 * needed. It is cleared when leaving the sub-chain forward or the summary backward, so a later
 * build picks up edits.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.wizard;

import com.google.common.base.Predicate;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;
import com.alrania.integration.client.ui.sfdc.ObjectSelectionController;
import com.alrania.integration.client.ui.sfdc.ObjectSelectionModel;
import com.alrania.integration.client.ui.sfdc.wizard.AbstractSalesforceWizardPageChain;
import com.alrania.integration.client.ui.sfdc.wizard.ObjectSelectionPage;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.ApplicationUiUtils;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.integration.data.entity.SalesforceBulkLoad;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.salesforce.bulkload.BulkAction;
import org.alrania.integration.salesforce.bulkload.CreateJobParams;
import org.alrania.integration.salesforce.wsdl.ObjectMethodFilter;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.ui.UiThreadSupplier;

/**
 * Page chain for {@link BulkLoadWizard}.
 */
public final class BulkWizardPageChain extends AbstractSalesforceWizardPageChain<SalesforceBulkLoad> {
	
	private final ActionSelectionPage actionSelectionPage;
	/**
	 * A single selection model is shared by the action page, the object page and both sub-chains,
	 * so a selected object and external ID field chosen in one are read by the others.
	 */
	private final ObjectSelectionModel objectSelectionModel = new ObjectSelectionModel();
	private final ImmutableList<DataLocationType> fileTypes;
	
	private ObjectSelectionPage objectSelectionPage;
	
	/**
	 * True while the current page belongs to the sub-chain; navigation checks it after the fixed
	 * pages and before the schedule and summary pages.
	 */
	private boolean inActionSpecificPart;
	private final ActionSpecificPart actionSpecificPart = new ActionSpecificPart();
	
	/**
	 * volatile makes the value written inside UiThreadSupplier.call visible to readers on other
	 * threads.
	 */
	private volatile BulkApiWorkflow workflow;
	/**
	 * Set only when leaving the action page; it is null before then, so prepareObjectSelectionPage
	 * and updateWizardItemName rely on that page being passed first.
	 */
	private BulkAction action;
	
	public BulkWizardPageChain(BulkLoadWizard wizard, Iterable<DataLocationType> fileTypes, boolean includeObjectSummary) {
		super(wizard, includeObjectSummary);
		this.fileTypes = ImmutableList.copyOf(fileTypes);
		actionSelectionPage = new ActionSelectionPage(wizard, objectSelectionModel);
	}
	
	@Override
	protected BulkLoadWizard getWizard() {
		return (BulkLoadWizard) super.getWizard();
	}

	@Override
	public WizardPage getFirstPage() {
		return actionSelectionPage;
	}
	
	@Override
	public WizardPage getNextPage(WizardPage pageAfter) {
		if (pageAfter == actionSelectionPage) {
			action = actionSelectionPage.getSelectedAction();
			getWizard().setWizardItemName("New " + action);
			return moveToLoginPage();
		} else if (pageAfter == getLoginPage()) {
			return moveToObjectSelectionPage();
		} else if (pageAfter == objectSelectionPage) {
			updateWizardItemName();
			return moveToActionSpecificPart();
		} else if (inActionSpecificPart) {
			WizardPage nextPage = actionSpecificPart.getNextPage(pageAfter);
			if (nextPage != null) {
				return nextPage;
			} else {
				inActionSpecificPart = false;
				if (workflow != null) {
					workflow = null;
				}
				return moveToScheduleAndOptionsPage();
			}
		} else if (pageAfter == getScheduleAndOptionsPage()) {
			// Builds the workflow if none is held yet, then hands it to the summary page.
			createImplementingObjectsIfNecessary();
			return moveToSummaryPage(workflow);
		}
		return null;
	}
	
	private void updateWizardItemName() {
		SObjectSchema object = objectSelectionModel.getSelectedObject();
		// Joins the action's string form with the object's plural label, for example the action
		// followed by "Accounts"; throws NullPointerException if no object is selected.
		getWizard().setWizardItemName(action + " " + object.getLabelPlural());
	}
	
	private WizardPage moveToObjectSelectionPage() {
		// The object page is created on the first visit only, with a controller obtained from the
		// wizard.
		if (objectSelectionPage == null) {
			ObjectSelectionController controller = getWizard().getObjectSelectionController(objectSelectionModel);
			objectSelectionPage = new ObjectSelectionPage(getWizard(), objectSelectionModel, controller);
		}
		prepareObjectSelectionPage();
		setSection("Object");
		return objectSelectionPage;
	}
	
	private WizardPage moveToActionSpecificPart() {
		inActionSpecificPart = true;
		// moveInto must run before moveToFirstPage because it chooses currentChain from the
		// current action.
		actionSpecificPart.moveInto();
		return actionSpecificPart.moveToFirstPage();
	}
	
	private void prepareObjectSelectionPage() {
		ObjectMethodFilter filter = new ObjectMethodFilter(action.toSfdcMethod());
		// The filter is rebuilt from the action's SfdcMethod on every visit, so changing the
		// action changes the object list; the raw Predicate cast bypasses generic type checks.
		objectSelectionModel.setObjectFilter((Predicate) filter);
	}
	
	/**
	 * Called by BulkLoadWizard.applyPages; builds the workflow only if none is held yet.
	 */
	public void apply() {
		createImplementingObjectsIfNecessary();
	}
	
	private void createImplementingObjectsIfNecessary() {
		// The null check and the build run inside UiThreadSupplier.call; collectWizardInput logs
		// when it finds itself off the event dispatch thread.
		UiThreadSupplier.call(new Supplier<Void>() {
			@Override
			public Void get() {
				// Only a null workflow triggers a build; a built one is reused until a navigation
				// step clears it.
				if (workflow == null) {
					collectWizardInput();
					workflow = getWizard().buildWorkflow();
				}
				return null;
			}
		});
	}
	
	private void collectWizardInput() {
		ApplicationUiUtils.logIfNotOnEDT(getClass(), "collectWizardInput");
		Schedule schedule = getSchedule();
		// Action-specific input goes to the wizard first, then the job parameters.
		actionSpecificPart.applyToWizard(schedule);
		getWizard().setCreateJobParams(getCreateJobParams());
	}
	
	private CreateJobParams getCreateJobParams() {
		SObjectSchema selectedObject = objectSelectionModel.getSelectedObject();
		// Both checks throw IllegalStateException, which escapes the build and leaves workflow
		// null.
		if (selectedObject == null) {
			throw new IllegalStateException("No SObject selected");
		}
		String externalIdFieldName = objectSelectionModel.getExternalIdFieldName();
		// StringUtils.isEmpty treats null and "" alike, so an action that needs an external ID
		// fails with either; other actions pass the value through as it is, including null.
		if (action.requiresExternalId() && StringUtils.isEmpty(externalIdFieldName)) {
			throw new IllegalStateException("No external ID field selected");
		}
		return CreateJobParams.forObject(selectedObject, action, externalIdFieldName);
	}

	@Override
	public WizardPage getPreviousPage(WizardPage pageBefore) {
		if (pageBefore == getSummaryPage()) {
			// Leaving the summary drops the workflow, so edits made after going back are used by
			// the next build.
			workflow = null;
			return moveToScheduleAndOptionsPage();
		} else if (pageBefore == getScheduleAndOptionsPage()) {
			// Going back re-enters the sub-chain at its last page without calling moveInto, so
			// currentChain stays the one chosen on the way forward.
			inActionSpecificPart = true;
			return actionSpecificPart.moveToLastPage();
		} else if (inActionSpecificPart) {
			WizardPage previousPage = actionSpecificPart.getPreviousPage(pageBefore);
			if (previousPage != null) {
				return previousPage;
			} else {
				// The sub-chain had no page before its first one, so control returns to the object
				// page; the section is set here and the object filter is not reapplied.
				inActionSpecificPart = false;
				setSection("Object");
				return objectSelectionPage;
			}
		} else if (pageBefore == objectSelectionPage) {
			return moveToLoginPage();
		} else if (pageBefore == getLoginPage()) {
			setSection("Action");
			return actionSelectionPage;
		}
		return null;
	}
	
	@Override
	protected boolean isLastRequiredPage(WizardPage page) {
		// Only sub-chain pages can count as the last required page, and the decision is made by
		// the current sub-chain.
		if (inActionSpecificPart) {
			return actionSpecificPart.canFinish(page);
		}
		return false;
	}
	
	/**
	 * Forwards every call to currentChain. moveInto must run first to choose it; before that,
	 * currentChain is null and any call throws NullPointerException.
	 */
	private class ActionSpecificPart implements ActionSpecificPageChain {
		
		private BulkLoadPageChain loadChain;
		private BulkQueryPageChain queryChain;
		private ActionSpecificPageChain currentChain;
		
		public void moveInto() {
			// QUERY uses the query chain and every other action uses the load chain. Each chain is
			// created once; the load chain is told the action on every entry because it serves all
			// non-query actions.
			if (action == BulkAction.QUERY) {
				if (queryChain == null) {
					queryChain = new BulkQueryPageChain(getWizard(), objectSelectionModel, fileTypes);
				}
				currentChain = queryChain;
			} else {
				if (loadChain == null) {
					loadChain = new BulkLoadPageChain(getWizard(), objectSelectionModel, fileTypes);
				}
				loadChain.setAction(action);
				currentChain = loadChain;
			}
		}
		
		@Override
		public WizardPage moveToFirstPage() {
			return currentChain.moveToFirstPage();
		}

		@Override
		public WizardPage getLastPage() {
			return currentChain.getLastPage();
		}

		@Override
		public WizardPage moveToLastPage() {
			return currentChain.moveToLastPage();
		}

		@Override
		public WizardPage getNextPage(WizardPage pageAfter) {
			return currentChain.getNextPage(pageAfter);
		}

		@Override
		public WizardPage getPreviousPage(WizardPage pageBefore) {
			return currentChain.getPreviousPage(pageBefore);
		}

		@Override
		public boolean canFinish(WizardPage page) {
			return currentChain.canFinish(page);
		}

		@Override
		public void applyToWizard(Schedule schedule) {
			currentChain.applyToWizard(schedule);
		}
	}
}
