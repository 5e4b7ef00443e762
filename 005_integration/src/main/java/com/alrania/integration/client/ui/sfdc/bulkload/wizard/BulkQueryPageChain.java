/*
 * Runs the two query steps of the bulk wizard: a SOQL query builder page followed by a target file
 * location page. Each page is created on its first visit and then reused, so returning keeps
 * earlier input, while the query model is pointed at the currently selected object. applyToWizard
 * reads the target, query string and UTF-8 flag from those pages and passes them to the wizard, so
 * both pages must exist by then.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.wizard;

import com.google.common.collect.ImmutableList;
import com.alrania.integration.client.ui.sfdc.ObjectSelectionModel;
import com.alrania.integration.client.ui.sfdc.QueryBuilderModelFactory;
import com.alrania.integration.client.ui.sfdc.wizard.TargetLocationPage;
import com.alrania.integration.client.ui.sfdc.wizard.soql.QueryBuilderModel;
import com.alrania.integration.client.ui.sfdc.wizard.soql.QueryBuilderPage;

import java.util.Arrays;

import org.alrania.application.ui.window.editor.EditorPanel;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.salesforce.parser.SupportedQueryPolicy;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;

final class BulkQueryPageChain implements ActionSpecificPageChain {
	
	private final BulkLoadWizard wizard;
	private final ObjectSelectionModel objectSelectionModel;
	private final ImmutableList<DataLocationType> fileTypes;
	
	/**
	 * Null until moveToFirstPage first runs; it is created together with queryBuilderPage.
	 */
	private QueryBuilderModel queryBuilderModel;
	private QueryBuilderPage queryBuilderPage;
	/**
	 * Null until moveToTargetPage first runs, so getLastPage returns null before then.
	 */
	private TargetLocationPage targetPage;
	
	public BulkQueryPageChain(BulkLoadWizard wizard, ObjectSelectionModel objectSelectionModel, Iterable<DataLocationType> fileTypes) {
		this.wizard = wizard;
		this.objectSelectionModel = objectSelectionModel;
		this.fileTypes = ImmutableList.copyOf(fileTypes);
	}

	@Override
	public void applyToWizard(Schedule schedule) {
		Target target = targetPage.getLocation();
		String queryString = queryBuilderModel.getQueryString();
		boolean isUTF8 = targetPage.isUTF8();
		// The schedule comes from the outer chain's schedule page and is bundled with the encoding
		// flag for the wizard.
		QueryOptions queryOptions = new QueryOptions(schedule, isUTF8);
		wizard.configureQuery(queryString, target, queryOptions);
	}
	
	@Override
	public WizardPage moveToFirstPage() {
		SObjectSchema selectedObject = objectSelectionModel.getSelectedObject();
		// A null page marks the first visit. Later visits give the existing model the newly
		// selected object instead of rebuilding the page.
		if (queryBuilderPage == null) {
			queryBuilderModel = QueryBuilderModelFactory.newModel(selectedObject);
			queryBuilderPage = createQueryBuilderPage();
		} else {
			queryBuilderModel.setSObject(selectedObject);
		}
		setSection("Query");
		return queryBuilderPage;
	}
	
	private QueryBuilderPage createQueryBuilderPage() {
		SupportedQueryPolicy supportedQueryPolicy = wizard.getSupportedQueryPolicy();
		QueryBuilderPage page = new QueryBuilderPage(wizard, queryBuilderModel, supportedQueryPolicy);
		page.setQueryTester(wizard.createQueryTester());
		// Query All stays unavailable on this page, and the user sees this message as the reason.
		page.disableQueryAll("This option is not available when using the Bulk API");
		return page;
	}
	
	private void setSection(String section) {
		wizard.getDisplayer().setSection(section);
	}

	@Override
	public WizardPage getLastPage() {
		return targetPage;
	}
	
	@Override
	public WizardPage moveToLastPage() {
		return moveToTargetPage();
	}
	
	@Override
	public WizardPage getNextPage(WizardPage pageAfter) {
		// Only the query page has a successor here. Any other page yields null, which the outer
		// chain treats as the end of this part.
		if (pageAfter == queryBuilderPage) {
			return moveToTargetPage();
		}
		return null;
	}
	
	private WizardPage moveToTargetPage() {
		if (targetPage == null) {
			targetPage = new TargetLocationPage(wizard, fileTypes,new EditorPanel(wizard.getWindow()));
			// Target file choices are limited to .csv and .txt extensions.
			targetPage.setFileExtensions(Arrays.asList(".csv", ".txt"));
		}
		setSection("Target");
		return targetPage;
	}
	
	@Override
	public WizardPage getPreviousPage(WizardPage pageBefore) {
		if (pageBefore == targetPage) {
			// Going back reuses the existing query page, so its model keeps the query already
			// entered.
			setSection("Query");
			return queryBuilderPage;
		}
		return null;
	}
	
	@Override
	public boolean canFinish(WizardPage page) {
		// Only the target page lets the wizard finish.
		return page == targetPage;
	}
}
