/*
 * Wires the Salesforce query entity into the UI: its search metadata, search values collector,
 * editor page, page config and tooltip. Both the page and the page config branch on
 * isBasedOnPartnerWsdl. Partner-WSDL queries get the SOQL-model page and its config, and all other
 * queries get the V4 page and config. The SupportedQueryPolicy passed to the constructor is kept
 * only to limit what the SOQL model accepts.
 */
package com.alrania.integration.client.ui.sfdc.query;

import com.alrania.integration.client.sfdc.facade.FacadeFactory;
import com.alrania.integration.client.ui.sfdc.AbstractSfdcWizardItemConfig;
import com.alrania.integration.client.ui.sfdc.LinkType;
import com.alrania.integration.client.ui.sfdc.page.soql.SoqlModel;
import com.alrania.integration.client.ui.sfdc.query.page.SalesforceQueryPage;
import com.alrania.integration.client.ui.sfdc.query.page.SalesforceQueryPageConfig;
import com.alrania.integration.client.ui.sfdc.query.page.v4.SalesforceQueryPageConfigV4;
import com.alrania.integration.client.ui.sfdc.query.page.v4.SalesforceQueryPageV4;

import java.util.List;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardFactory;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.PageConfig;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceQuery;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.config.SalesforceConfig;
import org.alrania.integration.salesforce.parser.CompoundSupportedQueryPolicy;
import org.alrania.integration.salesforce.parser.FixedObjectPolicy;
import org.alrania.integration.salesforce.parser.ParsedQuery;
import org.alrania.integration.salesforce.parser.SoqlParserFactory;
import org.alrania.integration.salesforce.parser.SupportedQueryPolicy;
import org.alrania.integration.uidelegate.entity.tooltip.IntegrationEntityToolTip;

public final class SalesforceQueryConfig extends AbstractSfdcWizardItemConfig {

	private final SupportedQueryPolicy supportedQueryPolicy;

	public SalesforceQueryConfig(FacadeFactory facadeFactory, EntityWizardFactory entityWizardFactory, SupportedQueryPolicy supportedQueryPolicy, List<LinkType> supportedLinkTypes) {
		// The base class receives the entity type, facades, wizard factory and link types, and the
		// search helpers are installed right after.
		super(EntityType.SalesforceQuery, facadeFactory, entityWizardFactory, supportedLinkTypes);
		this.supportedQueryPolicy = supportedQueryPolicy;
		setSearchAndReplaceMetaData(new QuerySearchAndReplaceProperties());
		setSearchValuesCollector(new QuerySearchValuesCollector());
	}

	@Override
	protected IntegrationEntityPage createNewPage(IntegrationEntity entity) {
		SalesforceQuery query = (SalesforceQuery) entity;
		// The SOQL model is built only for partner-WSDL queries, so the V4 branch never parses the
		// query string.
		if (query.isBasedOnPartnerWsdl()) {
			SoqlModel model = createSoqlModel(query);
			return new SalesforceQueryPage(query, model);
		}
		return new SalesforceQueryPageV4(query);
	}

	private SoqlModel createSoqlModel(SalesforceQuery query) {
		// getObject() is dereferenced without a check, so a partner-WSDL query must have an object
		// set before its page is created.
		String object = query.getObject().getLocalName();
		String queryString = query.getQueryString();
		ParsedQuery parsedQuery = SoqlParserFactory.newParser().parse(queryString);
		SoqlModel model = new SoqlModel(object, queryString, parsedQuery);
		// The caller's policy is combined with a FixedObjectPolicy for this query's object, so
		// both must accept a query; for example, with object "Account", a query that passes the
		// caller's policy but names another object does not pass the fixed-object one.
		model.setSupportedQueryPolicy(new CompoundSupportedQueryPolicy(supportedQueryPolicy, new FixedObjectPolicy(object)));
		return model;
	}

	@Override
	protected PageConfig createPageConfig(ApplicationWindow window, IntegrationEntity queryEntity, ProjectPersistor project) {
		if (((SalesforceQuery) queryEntity).isBasedOnPartnerWsdl()) {
			SalesforceQueryPageConfig config = new SalesforceQueryPageConfig(window, project, getFacadeFactory());
			// Only the partner-WSDL config gets the default capabilities installed; the V4 config
			// is built from the global QUERY method settings and the base class's runner and
			// tester factories instead.
			installDefaultCapabilitiesInPageConfig(config);
			return config;
		}
		SalesforceConfig salesforceConfig = SalesforceConfig.getInstance();
		return new SalesforceQueryPageConfigV4(window, project, salesforceConfig.getMethodConfig(SfdcMethod.QUERY), getOperationRunnerFactory(), getOperationTesterFactory());
	}

	@Override
	public IntegrationEntityToolTip getToolTip(IntegrationEntity entity) {
		return new QueryToolTip((SalesforceQuery) entity);
	}
}
