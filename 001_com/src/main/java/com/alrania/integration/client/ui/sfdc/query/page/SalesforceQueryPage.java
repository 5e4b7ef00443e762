/*
 * Editor page for a SalesforceQuery entity, built on the shared Salesforce item page with the
 * QUERY method. The SOQL editor and its controller are optional and must be supplied through
 * setSoqlEditor before the data panel is created. createDataPanel then wires them to connector,
 * error reporting and wait services, installs automatic saving, applies the default configuration
 * and binds the panel's properties. The package-private accessors let save consequences read the
 * query-all option and the current SOQL.
 */
package com.alrania.integration.client.ui.sfdc.query.page;

import com.google.common.base.Optional;
import com.alrania.integration.client.ui.sfdc.page.AbstractSalesforceItemPage;
import com.alrania.integration.client.ui.sfdc.page.soql.AutomaticPageSaver;
import com.alrania.integration.client.ui.sfdc.page.soql.EditSoqlController;
import com.alrania.integration.client.ui.sfdc.page.soql.ErrorAlert;
import com.alrania.integration.client.ui.sfdc.page.soql.SoqlEditor;
import com.alrania.integration.client.ui.sfdc.page.soql.SoqlModel;

import org.alrania.application.ui.window.DisposableWindowElementResource;
import org.alrania.integration.data.entity.SalesforceQuery;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.parser.ParsedQuery;
import org.alrania.system.Disposable;

public final class SalesforceQueryPage extends AbstractSalesforceItemPage<SalesforceQuery> {
	
	private final SoqlModel soqlModel;
	
	/**
	 * Absent until setSoqlEditor is called; both Optionals are set together, so get() on the
	 * controller is valid whenever the editor is present.
	 */
	private Optional<SoqlEditor> soqlEditor;
	private Optional<EditSoqlController> editSoqlController;
	
	public SalesforceQueryPage(SalesforceQuery entity, SoqlModel soqlModel) {
		super(entity, SfdcMethod.QUERY);
		this.soqlModel = soqlModel;
		soqlEditor = Optional.absent();
		editSoqlController = Optional.absent();
	}
	
	public SoqlModel getSoqlModel() {
		return soqlModel;
	}
	
	public void setSoqlEditor(SoqlEditor editor, EditSoqlController controller) {
		soqlEditor = Optional.of(editor);
		editSoqlController = Optional.of(controller);
		// Registering the editor as a disposable window resource ties its disposal to the page's
		// window.
		addResource(new DisposableWindowElementResource(new Disposable[] { editor }));
	}
	
	@Override
	protected SalesforceQueryPanel createDataPanel() {
		SalesforceQuery salesforceQuery = getObject();
		SalesforceQueryPanel panel = new SalesforceQueryPanel(
			getWindow(),
			salesforceQuery,
			soqlModel,
			getEntityExplorerSupport());
		installSoqlEditor(panel);
		doDefaultPanelConfiguration(panel);
		getPageModel().bindProperties(panel.getBoundProperties());
		return panel;
	}
	
	private void installSoqlEditor(SalesforceQueryPanel panel) {
		if (!soqlEditor.isPresent()) {
			return;
		}
		ErrorAlert errorAlert = new ErrorAlert(getMainPanel());
		editSoqlController.get()
			.withConnectorSupplier(getConnectorSupplier())
			.withErrorReporter(errorAlert)
			.withWaitService(getWaitService());
		// One ErrorAlert serves both the controller and the automatic saver, so both report into
		// the main panel.
		AutomaticPageSaver.install(soqlModel, this).setErrorReporter(errorAlert);
		
		panel.setSoqlEditor(soqlEditor.get(), editSoqlController.get());
	}
	
	@Override
	protected SalesforceQueryPanel getDetailsPanel() {
		return (SalesforceQueryPanel) super.getDetailsPanel();
	}
	
	boolean isQueryAll() {
		// Reads through the details panel, so it needs the data panel to exist already.
		return getDetailsPanel().isQueryAll();
	}
	
	String getQueryString() {
		return soqlModel.getQueryString();
	}
	
	ParsedQuery getParsedQuery() {
		return soqlModel.getParsedQuery();
	}
}
