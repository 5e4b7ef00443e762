/*
 * Manages the SOQL query string of a bulk query load. The query lives in a SoqlModel and is shown
 * in a read-only text field synced to the model. It is changed through an Edit button that drives
 * an EditSoqlController and SoqlEditor. Setup runs in order: construct, optionally set the query
 * policy, then associateWithPage. That last step wires the controller to the page's connector
 * supplier, wait service and error alert, installs a query tester, and installs an
 * AutomaticPageSaver for the model and page.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.page;

import com.google.common.base.Preconditions;
import com.alrania.integration.client.sfdc.facade.FacadeFactory;
import com.alrania.integration.client.sfdc.facade.SalesforceFacade;
import com.alrania.integration.client.ui.sfdc.SoqlEditorFactory;
import com.alrania.integration.client.ui.sfdc.page.soql.AutomaticPageSaver;
import com.alrania.integration.client.ui.sfdc.page.soql.EditSoqlAction;
import com.alrania.integration.client.ui.sfdc.page.soql.EditSoqlController;
import com.alrania.integration.client.ui.sfdc.page.soql.ErrorAlert;
import com.alrania.integration.client.ui.sfdc.page.soql.SoqlEditor;
import com.alrania.integration.client.ui.sfdc.page.soql.SoqlModel;
import com.alrania.integration.client.ui.sfdc.page.soql.SoqlViewerBinding;
import com.alrania.integration.client.ui.sfdc.soql.test.QueryTester;
import com.alrania.integration.client.ui.sfdc.soql.test.QueryTesterFactory;

import javax.swing.JComponent;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.integration.data.entity.SalesforceBulkLoad;
import org.alrania.integration.salesforce.parser.ParsedQuery;
import org.alrania.integration.salesforce.parser.SoqlParserFactory;
import org.alrania.integration.salesforce.parser.SupportedQueryPolicy;
import org.alrania.integration.salesforce.query.QueryRunner;
import org.alrania.system.Disposable;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.text.KongaTextField;

/**
 * A sub-editor responsible for managing a SOQL query string for a bulk query
 * operation.
 */
public final class BulkSoqlEditor implements Disposable {

	private final SoqlModel model;
	private final SoqlEditor editor;
	private final EditSoqlController controller;

	private final KongaTextField soqlViewer;

	public BulkSoqlEditor(SalesforceBulkLoad bulkLoad, FacadeFactory facadeFactory) {
		// Only query loads are accepted; any other bulk load makes Preconditions throw an
		// IllegalArgumentException here.
		Preconditions.checkArgument(bulkLoad.isQuery(),
				"Bulk Query expected");

		this.model = createModel(bulkLoad);
		// The editor and the controller each get their own facade from the factory.
		this.editor = SoqlEditorFactory.newEditor(facadeFactory.newFacade());
		this.controller = new EditSoqlController(model, editor, facadeFactory.newFacade());
		this.soqlViewer = createSoqlViewer();
	}

	private SoqlModel createModel(SalesforceBulkLoad bulkLoad) {
		String query = bulkLoad.getQueryString();
		// The stored query string is parsed once at construction, and the model keeps both the raw
		// string and the parse result.
		ParsedQuery parsedQuery = SoqlParserFactory.newParser().parse(query);
		return new SoqlModel(bulkLoad.getObjectName(), query, parsedQuery);
	}

	private KongaTextField createSoqlViewer() {
		KongaTextField viewer = new KongaTextField(model.getQueryString(), 20);
		// A caret at position 0 keeps the start of a long query visible in the 20-column field.
		viewer.setCaretPosition(0);
		viewer.setEditable(false);

		SoqlViewerBinding.installAndSyncUi(model, viewer);

		return viewer;
	}

	@Override
	public void dispose() {
		// Only the editor is disposed here.
		editor.dispose();
	}

	/**
	 * To be called after construct and before
	 * {@link #associateWithPage(SalesforceBulkLoadPage)}.
	 */
	public void setSupportedQueryPolicy(SupportedQueryPolicy supportedQueryPolicy) {
		model.setSupportedQueryPolicy(supportedQueryPolicy);
	}

	/**
	 * Each call creates a new label and Edit button, while the viewer is the same instance every
	 * time. The array order is label, viewer, button.
	 */
	public JComponent[] getLayoutComponents() {
		KongaLabel label = KongaLabel.withMnemonic("&Query string");
		label.setLabelFor(soqlViewer);
		EditSoqlAction action = new EditSoqlAction(controller);

		return new JComponent[] {
			label,
			soqlViewer,
			new KongaButton(action)
		};
	}

	public void registerAsChangeSource(InputPanel inputPanel) {
		// The read-only viewer is wrapped as a text input field named Query String and added to
		// the panel's input fields.
		inputPanel.addInputField(
				new TextInputField("Query String", soqlViewer));
	}

	public void associateWithPage(SalesforceBulkLoadPage page) {
		ErrorAlert errorAlert = new ErrorAlert(page.getMainPanel());

		controller
			.withConnectorSupplier(page.getConnectorSupplier())
			.withWaitService(page.getWaitService())
			.withErrorReporter(errorAlert);

		installQueryTester(page);
		
		AutomaticPageSaver
			.install(model, page)
			.setErrorReporter(errorAlert);
	}

	private void installQueryTester(SalesforceBulkLoadPage page) {
		SalesforceFacade sfdcFacade = editor.getSfdcFacade();
		// The runner uses the connection factory of the editor's own facade and the page's org id
		// supplier. The tester reads the policy from the model at this point, so
		// setSupportedQueryPolicy must be called earlier for it to take effect.
		QueryRunner queryRunner = new QueryRunner(sfdcFacade.getConnectionFactory(), page.getOrgIdSupplier());
		QueryTester queryTester = new QueryTesterFactory(ApplicationUi.getAppWinFrame())
				.newTester(queryRunner, model.getSupportedQueryPolicy());
		
		editor.setQueryTester(queryTester);
	}

	public String getQueryString() {
		return model.getQueryString();
	}

	public String getObjectName() {
		return model.getObjectName();
	}

}
