/*
 * Wizard page for choosing one operation from the web service read from a WSDL document. The page
 * UI lists the operations, and OperationSelectionHandler calls setCurrentOpInfo on each new
 * selection. That call allows continuing only while an operation is selected and copies the
 * operation's "WebService_Url" into the shared WebServiceInfo. Structures fetched in the
 * background come back through onCallStructuresRetrieved, which moves the work onto the event
 * dispatch thread before caching and displaying them. On finish the selected operation and the
 * WSDL file are written into the call.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.wizard;

import java.awt.EventQueue;

import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.client.mapping.webservice.WebServiceCallStructures;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.webservicecall.WebServiceInfo;
import org.alrania.integration.data.entity.webservicecall.WsdlFile;
import org.alrania.integration.data.structure.WebServiceOperationInfo;

/**
 * {@link WebServiceWizard Web Service wizard} page for choosing the actual web service operation available from a WSDL
 * document.
 */
final class WebServiceWizardOperationPage extends AbstractWebServiceWizardPage {

	private WebServiceInfo webServiceInfo;
	private WsdlFile wsdlFile;
	private WebServiceOperationInfo currentOpInfo;

	private final WebServiceWizardOperationPageUi ui;

	public WebServiceWizardOperationPage(WebServiceWizard wizard) {
		super(wizard, lookupSubTitle());

		ui = new WebServiceWizardOperationPageUi(this);
		// The UI is given this page and registers its fields with the base page's undo/redo
		// installer.
		ui.installUndoRedo(getUndoRedoInstaller());
	}

	public void setWsdlFile(WsdlFile wsdlFile) {
		this.wsdlFile = wsdlFile;
	}

	public void setWebServiceInfo(WebServiceInfo webServiceInfo) {
		this.webServiceInfo = webServiceInfo;
		ui.setWebServiceInfo(webServiceInfo);
	}

	/**
	 * Gets this page's user interface.
	 * 
	 * @return the corresponding page user interface
	 */
	WebServiceWizardOperationPageUi getUi() {
		return ui;
	}

	@Override
	public void applyToWebServiceCall(WebServiceCall webServiceCall) throws WizardPageException {
		WebServiceOperationInfo selectedOperation = getSelectedOperation();
		// setCurrentOpInfo allows continuing only for a non-null operation, which is what this
		// assertion relies on.
		assert selectedOperation != null;

		webServiceCall.setOperationInfo(selectedOperation);
		webServiceCall.setWsdlFile(wsdlFile);
	}

	public void requestFocus() {
		ui.requestFocus();
	}

	/**
	 * Returns the operation selected in the user interface.
	 * 
	 * @return the selected operation, or {@code null} if none is selected.
	 */
	public WebServiceOperationInfo getSelectedOperation() {
		return ui.getSelectedOperation();
	}

	public WebServiceInfo getWebServiceInfo() {
		return webServiceInfo;
	}

	// Page strings

	@Override
	protected String getMainCaption() {
		return Strings.get("Wizard.OperationPage.MainCaption");
	}

	@Override
	protected String getSubCaption() {
		return Strings.get("Wizard.OperationPage.SubCaption");
	}

	private static String lookupSubTitle() {
		return Strings.get("Wizard.OperationPage.SubTitle");
	}

	/**
	 * Callback method called when the web-service call structures for a given operation have been retrieved. On the
	 * event dispatch thread, the structures are cached and displayed.
	 * <p>
	 * <b>Note:</b> the page removes the wait. It is not necessary for the caller to remove the wait.
	 * 
	 * @param opInfo the operation the structures were retrieved for
	 * @param structures the retrieved structures
	 */
	void onCallStructuresRetrieved(final WebServiceOperationInfo opInfo, final WebServiceCallStructures structures) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Caching first means that selecting the same operation again is served from the
				// cache by OperationSelectionHandler without starting a new job.
				getWizard().getStructureCache().add(opInfo, structures);

				ui.displayTreeStructures(structures);
				stopWait();
			}
		});
	}

	/**
	 * Both accessors lock on the page, so a read never interleaves with the updates made in
	 * setCurrentOpInfo.
	 */
	synchronized WebServiceOperationInfo getCurrentOp() {
		return currentOpInfo;
	}

	synchronized void setCurrentOpInfo(WebServiceOperationInfo info) {
		this.currentOpInfo = info;
		// Continuing is allowed only while an operation is selected; clearing the selection
		// disables it again.
		setCanContinue(info != null);

		if (info != null) {
			// Requires setWebServiceInfo to have run first; the URL stored in the WebServiceInfo
			// is replaced by the operation's own "WebService_Url" property each time a new
			// operation is selected.
			webServiceInfo.setWebServiceURL(info.getProperty("WebService_Url"));
		}

		ui.displayOperationInfo(info);
	}

	protected JPanel layoutPage() {
		WizardPageLayout layout = WizardStyleSheet.emptyPageLayout(getMainCaption(), getSubCaption());
		layout.add(ui, true, true);
		return layout.asCenterBorderLayout();
	}
}
