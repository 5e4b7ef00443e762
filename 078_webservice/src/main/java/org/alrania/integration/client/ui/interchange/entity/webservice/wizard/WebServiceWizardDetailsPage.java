/*
 * Wizard page for the web service details: the endpoint URL and SOAP action text fields, each with
 * a button that restores its default, plus security and restriction panels. The defaults come from
 * the WebServiceInfo and the operation's "SoapAction" property. These must be set through
 * setWebServiceInfo and setOperationInfo before applyToWebServiceCall runs, because that method
 * reads the target namespaces from the stored WebServiceInfo. On apply, the field texts,
 * namespaces, security values and call restrictions are written into the WebServiceCall. An
 * IllegalStateException from the restrictions panel becomes a WizardPageException tied to this
 * page.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.wizard;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.client.ui.interchange.entity.webservice.page.WebServiceCallRestrictionsPanel;
import org.alrania.integration.client.ui.interchange.entity.webservice.page.WebServiceCallSecurityPanel;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.webservicecall.WebServiceInfo;
import org.alrania.integration.data.structure.WebServiceOperationInfo;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.undo.UndoRedoInstaller;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.text.KongaTextField;

/**
 * {@linkplain WebServiceWizard Web Service wizard} page for getting the Web Service specific details: URL and SOAP
 * action. The default values of the URL and SOAP action fields can be applied at any time by pressing a button next
 * to the text field.
 */
final class WebServiceWizardDetailsPage extends AbstractWebServiceWizardPage {

	/**
	 * Set by setWebServiceInfo and read again in applyToWebServiceCall for the namespaces, so it
	 * is null until the setter runs.
	 */
	private WebServiceInfo webServiceInfo;
	private WebServiceOperationInfo operationInfo;

	private final JTextField webServiceUrlField = new KongaTextField(30);
	private final JButton defaultUrlButton = new KongaButton();

	private final JTextField soapActionField = new KongaTextField(30);
	private final JButton defaultSoapActionButton = new KongaButton();

	private final WebServiceCallRestrictionsPanel restrictionsPanel;
	private final WebServiceCallSecurityPanel securityPanel;

	/**
	 * Built once by layoutComponents in the constructor and placed into the page layout by
	 * layoutPage.
	 */
	private JComponent inputPanel;

	public WebServiceWizardDetailsPage(WebServiceWizard wizard) {
		// The sub-title is looked up through a static method because instance methods cannot be
		// called before super returns.
		super(wizard, lookupSubTitle());

		// The panels must exist before layoutComponents and installUndoRedo, which both use them.
		securityPanel = createSecurityPanel();
		restrictionsPanel = createRestrictionsPanel();
		layoutComponents();
		installUndoRedo();

		// Continuing is allowed as soon as the page is built; the only check on this page happens
		// when the restrictions are applied.
		setCanContinue(true);
	}

	public void setWebServiceInfo(WebServiceInfo webServiceInfo) {
		this.webServiceInfo = webServiceInfo;
		webServiceUrlField.setText(webServiceInfo.getWebServiceURL());
		// A fresh action captures the URL as it is now, so a later call replaces the default; each
		// call also overwrites whatever the user had typed in the field.
		defaultUrlButton.setAction(new SetDefaultAction(this.webServiceInfo.getWebServiceURL(), webServiceUrlField));
	}

	public void setOperationInfo(WebServiceOperationInfo operationInfo) {
		this.operationInfo = operationInfo;
		soapActionField.setText(this.operationInfo.getProperty("SoapAction"));
		// Same pattern as for the URL, with the operation's "SoapAction" property as both the
		// initial text and the default.
		defaultSoapActionButton.setAction(new SetDefaultAction(this.operationInfo.getProperty("SoapAction"), soapActionField));
	}

	private void installUndoRedo() {
		UndoRedoInstaller undoRedoInstaller = getUndoRedoInstaller();
		undoRedoInstaller.install(webServiceUrlField);
		undoRedoInstaller.install(soapActionField);

		// The two panels register their own inner fields with the same installer, so undo and redo
		// cover the whole page.
		restrictionsPanel.installUndoRedo(undoRedoInstaller);
		securityPanel.installUndoRedo(undoRedoInstaller);
	}

	protected JPanel layoutPage() {
		WizardPageLayout layout = WizardStyleSheet.emptyPageLayout(getMainCaption(), getSubCaption());
		layout.add(inputPanel, true, true);
		return layout.asCenterBorderLayout();
	}

	@Override
	public void applyToWebServiceCall(WebServiceCall webServiceCall) throws WizardPageException {
		webServiceCall.setUrl(webServiceUrlField.getText());
		webServiceCall.setSoapAction(soapActionField.getText());
		// Requires setWebServiceInfo to have run first, because webServiceInfo is dereferenced
		// here.
		webServiceCall.setTargetNamespace(webServiceInfo.getTargetNamespace());
		webServiceCall.setOtherNamespaces(webServiceInfo.getOtherNamespacesString());

		securityPanel.applyValuesTo(webServiceCall);
		// Security values are written before this step, so when the restrictions panel throws
		// IllegalStateException the call already holds the new security settings; the exception is
		// rethrown as a WizardPageException for this page.
		try {
			webServiceCall.setCallRestrictions(restrictionsPanel.getCallRestrictions(webServiceCall));
		} catch (IllegalStateException e) {
			throw new WizardPageException(this, e);
		}
	}

	public void requestFocus() {
		webServiceUrlField.requestFocusInWindow();
	}

	// Page strings

	@Override
	protected String getMainCaption() {
		return Strings.get("Wizard.DetailsPage.MainCaption");
	}

	@Override
	protected String getSubCaption() {
		return Strings.get("Wizard.DetailsPage.SubCaption");
	}

	private static String lookupSubTitle() {
		return Strings.get("Wizard.DetailsPage.SubTitle");
	}

	// Internal components

	private WebServiceCallSecurityPanel createSecurityPanel() {
		WebServiceCallSecurityPanel panel = new WebServiceCallSecurityPanel();
		panel.setBorder(StyleSheet.getDefaultTitleBorder(Strings.get("Wizard.DetailsPage.Title.Security")));

		return panel;
	}

	private WebServiceCallRestrictionsPanel createRestrictionsPanel() {
		WebServiceCallRestrictionsPanel panel = new WebServiceCallRestrictionsPanel();
		panel.setBorder(StyleSheet.getDefaultTitleBorder(Strings.get("Wizard.DetailsPage.Title.Restrictions")));

		return panel;
	}

	private void layoutComponents() {
		OneColumnPanel panel = new OneColumnPanel();
		// Outer insets of 5 pixels on every side; the three sections are stacked in one column in
		// the order added below.
		panel.withInsets(5, 5, 5, 5);

		panel.add(getUrlAndSoapActionPanel());
		panel.add(securityPanel.getUi());
		panel.add(restrictionsPanel.getUi());

		inputPanel = InvisiblePanel.of(panel);
	}

	private UiProvider getUrlAndSoapActionPanel() {
		return new OneColumnPanel().withInsets(0, 5, 5, 5)
				.withBorder(StyleSheet.getDefaultTitleBorder(Strings.get("Wizard.DetailsPage.Title.UrlAndAction")))
				.setFill(OneColumnPanel.NONE)
				.add(TextStyles.InfoText.makeLabel(Strings.get("Wizard.DetailsPage.Default.Caption")))
				.withInsets(5, 5, 5, 5)
				.addAll(new Component[] { getUrlCapsule(), getSoapActionCapsule() });
	}

	private JComponent getUrlCapsule() {
		BoxBuilder builder = BoxBuilder.horizontal();
		// 10 pixels of space separate the text field from its default button.
		builder.addAllWithSpace(10, new Component[] { webServiceUrlField, defaultUrlButton });

		return InputFieldFactory.getLabeledComponent(builder.container(),
				Strings.get("Wizard.DetailsPage.Label.URL"));
	}

	private JComponent getSoapActionCapsule() {
		BoxBuilder builder = BoxBuilder.horizontal();
		builder.addAllWithSpace(10, new Component[] { soapActionField, defaultSoapActionButton });

		return InputFieldFactory.getLabeledComponent(builder.container(),
				Strings.get("Wizard.DetailsPage.Label.SoapAction"),
				2);
	}

	// Utility classes

	/**
	 * Action which applies a default text to a provided text component.
	 */
	private static class SetDefaultAction extends AbstractAction {

		private final String defaultValue;
		private final JTextComponent component;

		/**
		 * Creates the action, setting the value to apply when the action is invoked.
		 * 
		 * @param defaultValue the value to apply when the action is invoked
		 * @param component the text component on which this action will be applied
		 */
		public SetDefaultAction(String defaultValue, JTextComponent component) {
			// Both default buttons share this button text and tooltip; only the value and the
			// target field differ.
			super(Strings.get("Wizard.DetailsPage.Default.Button"));
			this.defaultValue = defaultValue;
			this.component = component;

			putValue(SHORT_DESCRIPTION, Strings.get("Wizard.DetailsPage.Default.ToolTip"));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// Replaces the whole field text with the value captured when the action was created.
			component.setText(defaultValue);
		}
	}
}
