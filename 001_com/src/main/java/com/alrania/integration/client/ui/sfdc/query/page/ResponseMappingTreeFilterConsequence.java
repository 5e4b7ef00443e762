/*
 * Keeps the response Transformation's input mapping tree filter in step with the current SOQL
 * text. The response is looked up once, at construction; apply builds a filter from the SOQL
 * model's parsed query and sets it only when it differs from the last filter seen.
 */
package com.alrania.integration.client.ui.sfdc.query.page;

import com.google.common.base.Objects;
import com.alrania.integration.client.ui.sfdc.page.soql.SoqlModel;

import org.alrania.integration.client.ui.interchange.component.page.entity.SaveConsequence;
import org.alrania.integration.data.entity.SalesforceQuery;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.sfdc.WizardItemBrowser;
import org.alrania.integration.data.entity.sfquery.QueryResponseMappingTreeFilter;
import org.alrania.integration.data.entity.transformation.MappingTreeNodePathFilter;
import org.alrania.integration.salesforce.parser.ParsedQuery;

/**
 * When the Salesforce query String is edited, make sure the mapping tree filter is updated too.
 */
final class ResponseMappingTreeFilterConsequence implements SaveConsequence {

	private final SalesforceQuery query;
	private final SoqlModel soqlModel;
	private final Transformation response;
	
	private MappingTreeNodePathFilter currentFilter;
	
	public ResponseMappingTreeFilterConsequence(SalesforceQuery query, SoqlModel soqlModel) {
		this.query = query;
		this.soqlModel = soqlModel;
		response = getResponse();
		// With no response Transformation the filter stays null and apply does nothing.
		currentFilter = response == null ? null : response.getInputMappingTreeFilter();
	}
	
	private Transformation getResponse() {
		WizardItemBrowser browser = new WizardItemBrowser(query);
		return browser.getResponseTransformation();
	}

	@Override
	public boolean isAllowed() {
		return true;
	}

	@Override
	public void apply() {
		if (response == null) {
			return;
		}
		MappingTreeNodePathFilter mappingTreeFilter = getMappingTreeFilter();
		// Objects.equal copes with a null current filter; whether two equal queries give equal
		// filters depends on QueryResponseMappingTreeFilter's equals.
		boolean mappingTreeChanged = !Objects.equal(currentFilter, mappingTreeFilter);
		if (mappingTreeChanged) {
			response.setInputMappingTreeFilter(mappingTreeFilter);
		}
		// Recorded whether or not it changed, so the next apply compares against the latest parse.
		currentFilter = mappingTreeFilter;
	}
	
	private MappingTreeNodePathFilter getMappingTreeFilter() {
		ParsedQuery parsedQuery = soqlModel.getParsedQuery();
		return new QueryResponseMappingTreeFilter(parsedQuery);
	}
}
