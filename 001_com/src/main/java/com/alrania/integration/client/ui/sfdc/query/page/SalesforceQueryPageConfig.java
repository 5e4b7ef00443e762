/*
 * Configures a Salesforce query page. It decides which SOAP headers the header UI factory is given
 * a filter for, which extra save consequences run on save, and whether a SOQL editor is installed.
 * The switch throughout is SalesforceQuery.isUsingBuiltInRequest. With a built-in request, the
 * page gets a SOQL editor and controller wired to its SoqlModel. Otherwise, a SessionHeader filter
 * is added to the header UI factory. Every facade used by the editor, its query tester and its
 * controller comes from the factory passed to the constructor.
 */
package com.alrania.integration.client.ui.sfdc.query.page;

import com.google.common.base.Optional;
import com.google.common.base.Predicates;
import com.alrania.integration.client.sfdc.facade.FacadeFactory;
import com.alrania.integration.client.sfdc.facade.SalesforceFacade;
import com.alrania.integration.client.ui.sfdc.SoqlEditorFactory;
import com.alrania.integration.client.ui.sfdc.page.AbstractSalesforceItemPageConfig;
import com.alrania.integration.client.ui.sfdc.page.SoapHeaderEditor;
import com.alrania.integration.client.ui.sfdc.page.soql.EditSoqlController;
import com.alrania.integration.client.ui.sfdc.page.soql.SoqlEditor;
import com.alrania.integration.client.ui.sfdc.page.soql.SoqlModel;
import com.alrania.integration.client.ui.sfdc.soql.test.QueryTesterFactory;

import java.util.Arrays;
import java.util.List;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.interchange.component.page.entity.SaveConsequence;
import org.alrania.integration.data.entity.SalesforceQuery;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.salesforce.query.QueryRunner;
import org.alrania.integration.salesforce.soap.header.SessionHeader;
import org.alrania.integration.salesforce.soap.ui.SoapHeaderUiFactory;

public final class SalesforceQueryPageConfig
		extends AbstractSalesforceItemPageConfig<SalesforceQueryPage> {

	private final FacadeFactory sfdcFacadeFactory;

	public SalesforceQueryPageConfig(ApplicationWindow window,
									 ProjectPersistor persistor,
									 FacadeFactory sfdcFacadeFactory) {
		super(window, persistor);
		this.sfdcFacadeFactory = sfdcFacadeFactory;
	}

	protected void configureSoapHeaderUiFactory(
			SalesforceQueryPage page, SoapHeaderUiFactory soapHeaderUiFactory) {
		SalesforceQuery query = page.getObject();
		// Only queries that do not use the built-in request get the SessionHeader filter. Queries
		// with the built-in request leave the factory untouched.
		if (!query.isUsingBuiltInRequest()) {
			soapHeaderUiFactory.addFilter(Predicates.instanceOf(SessionHeader.class));
		}
	}

	@Override protected Optional<? extends SaveConsequence> createRequestMappingsConsequence(
			SalesforceQueryPage page, SoapHeaderEditor editor, EntityPersistor persistenceProvider) {
		return Optional.of(new RequestMappingsConsequence(page, editor, persistenceProvider));
	}

	@Override protected List<? extends SaveConsequence> createAdditionalSaveConsequences(SalesforceQueryPage page, EntityPersistor persistenceProvider) {
		SoqlChangeConsequence changeConsequence = new SoqlChangeConsequence(page.getObject(), page.getSoqlModel());
		changeConsequence.setWaitService(page.getWaitService());
		// The list has a fixed order: the query-all consequence first, then the SOQL change
		// consequence, which passes the wait service on to its field-list step.
		return Arrays.asList(
				new QueryAllConsequence(page, persistenceProvider),
				changeConsequence
		);
	}

	@Override protected void doAdditionalConfig(SalesforceQueryPage page) {
		// Without a built-in request, setSoqlEditor is never called from this config.
		if (isSoqlEditorSupported(page)) {
			installSoqlEditor(page);
		}
	}

	private boolean isSoqlEditorSupported(SalesforceQueryPage page) {
		SalesforceQuery query = page.getObject();
		return query.isUsingBuiltInRequest();
	}

	private void installSoqlEditor(SalesforceQueryPage page) {
		SoqlEditor editor = createSoqlEditor(page);
		SoqlModel soqlModel = page.getSoqlModel();
		// newFacade is called again here instead of reusing the facade created in
		// createSoqlEditor. The controller also receives the page's connector supplier.
		EditSoqlController controller =
				new EditSoqlController(soqlModel, editor, sfdcFacadeFactory.newFacade(),
						page.getConnectorSupplier());
		page.setSoqlEditor(editor, controller);
	}

	private SoqlEditor createSoqlEditor(SalesforceQueryPage page) {
		SalesforceFacade sfdcFacade = sfdcFacadeFactory.newFacade();
		SoqlEditor editor = SoqlEditorFactory.newEditor(sfdcFacade);
		// The tester runs queries through the facade's connection factory against the org id
		// supplied by the page. It is also given the model's supported-query policy.
		QueryRunner queryRunner = new QueryRunner(sfdcFacade.getConnectionFactory(), page.getOrgIdSupplier());
		editor.setQueryTester(
				new QueryTesterFactory(ApplicationUi.getAppWinFrame())
						.newTester(queryRunner, page.getSoqlModel().getSupportedQueryPolicy()));
		return editor;
	}
}
