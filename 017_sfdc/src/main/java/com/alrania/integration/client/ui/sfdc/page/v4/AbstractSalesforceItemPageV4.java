/*
 * Base for editor pages of Salesforce wizard items that adds run and test actions, a credentials
 * editor and an optional activity monitor to a standard entity page. Collaborators arrive through
 * setters: the runner, tester, links and monitor are stored, and setEntityPersistor builds the
 * CredentialsEditor, whose save jobs go into the page's own save job list. Subclasses create the
 * data panel and call doDefaultPanelConfiguration, which hands the panel the runner, tester and
 * credentials editor held at that moment, so those setters must run first. layoutPage shows an
 * error view instead when the wizard fails its health check.
 */
package com.alrania.integration.client.ui.sfdc.page.v4;

import com.google.common.base.Preconditions;
import com.alrania.integration.client.ui.sfdc.InterchangeKnownWsdlsStore;
import com.alrania.integration.client.ui.sfdc.InvalidWizardObjectStateUi;
import com.alrania.integration.client.ui.sfdc.RunOperationAction;
import com.alrania.integration.client.ui.sfdc.TestOperationAction;
import com.alrania.integration.client.ui.sfdc.WizardObjectHealthCheck;
import com.alrania.integration.client.ui.sfdc.page.ImplementingObjectsLinkPanel;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.activity.ui.monitor.OperationMonitor;
import org.alrania.integration.activity.ui.monitor.OperationMonitorSite;
import org.alrania.integration.client.ui.interchange.component.page.entity.EntityPageSaveJob;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPageModel;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPanel;
import org.alrania.integration.client.ui.interchange.entity.transformation.data.OperationTester;
import org.alrania.integration.client.ui.operation.OperationMonitorPageSite;
import org.alrania.integration.client.ui.operation.runner.OperationRunner;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.sfdc.WizardItemBrowser;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.widget.panel.InvisiblePanel;

public abstract class AbstractSalesforceItemPageV4<T extends IntegrationEntity & SalesforceWizardEntity> extends IntegrationEntityPage implements OperationMonitorSite {

	static {
		// Obtains the WSDL store once when the class is loaded, before any page exists.
		InterchangeKnownWsdlsStore.getStore();
	}

	private final SfdcMethod sfdcMethod;

	private OperationRunner runner;
	private OperationTester tester;
	private CredentialsEditor credentialsEditor;
	/**
	 * Starts as the INACTIVE site rather than null, so openActivityMonitor and
	 * closeActivityMonitor can always delegate; installMonitoring replaces it.
	 */
	private OperationMonitorSite activityMonitor = OperationMonitorSite.INACTIVE;
	private ImplementingObjectsLinkPanel links;

	protected AbstractSalesforceItemPageV4(T page, SfdcMethod sfdcMethod) {
		super(new IntegrationEntityPageModel(page));
		this.sfdcMethod = sfdcMethod;
		setUseScroll(false);
	}

	@SuppressWarnings("unchecked")
	@Override
	public final T getObject() {
		// The model was built from a T in the constructor, which is what makes this unchecked cast
		// hold.
		return (T) super.getObject();
	}

	public final void setOperationRunner(OperationRunner runner) {
		this.runner = runner;
	}

	/**
	 * Installs monitoring support.
	 */
	public final void installMonitoring(OperationMonitor monitor) {
		activityMonitor = new OperationMonitorPageSite(monitor, this);
	}

	public final void setOperationTester(OperationTester tester) {
		this.tester = tester;
	}

	@Override
	public final void setEntityPersistor(final EntityPersistor persistor) {
		Preconditions.checkNotNull(persistor, "persistor");

		super.setEntityPersistor(persistor);

		// Save jobs from the credentials editor and from subclasses are routed into the page's own
		// save job list through addSaveJob.
		Receiver<EntityPageSaveJob> receiver = new Receiver<EntityPageSaveJob>() {
			@Override
			public void handle(EntityPageSaveJob saveJob) {
				addSaveJob(saveJob);
			}
		};

		// The editor looks up the login script and reads its credentials now, so it reflects the
		// wizard as it is when the persistor is set.
		credentialsEditor = new CredentialsEditor((SalesforceWizardEntity) getObject(), persistor, receiver);

		handleEntityPersistor(persistor, receiver);
	}

	/**
	 * Called during the
	 * {@link #setEntityPersistor(EntityPersistor) setEntityPersistor} method.
	 *
	 * @param persistor
	 *            the persistor; never <code>null</code>
	 * @param callback
	 *            the callback to add save jobs; never <code>null</code>
	 */
	protected void handleEntityPersistor(EntityPersistor persistor, Receiver<EntityPageSaveJob> callback) {
		// default implementation does nothing
	}

	@Override
	protected abstract AbstractSalesforceItemPanelV4<T> createDataPanel();

	protected final void doDefaultPanelConfiguration(AbstractSalesforceItemPanelV4<T> panel) {
		addRunAndTestActions(panel);
		panel.setCredentialsEditor(credentialsEditor);
	}

	private void addRunAndTestActions(AbstractSalesforceItemPanelV4<T> panel) {
		Operation operation = lookupOperation();
		// The label is the method's name lower-cased and then capitalized; for example, a constant
		// named DELETE would give Delete.
		String name = StringUtils.capitalize(sfdcMethod.name().toLowerCase());
		panel.setRunAction(new RunOperationAction(name, operation, runner, this, this));
		panel.setTestAction(new TestOperationAction(name, operation, tester, this));
	}

	public final void setLinks(ImplementingObjectsLinkPanel links) {
		this.links = links;
	}

	protected final ImplementingObjectsLinkPanel getLinks() {
		return links;
	}

	protected final Operation lookupOperation() {
		T entity = getObject();
		// The operation is resolved on each call through a new browser over the current object.
		return new WizardItemBrowser(entity).getImplementingOperation();
	}

	@Override
	protected final void layoutPage(IntegrationEntityPanel installer) {
		if (WizardObjectHealthCheck.isHealthy(getObject())) {
			installer.getUi().setOpaque(false);

			// Only a monitor added through installMonitoring is an OperationMonitorPageSite, and
			// that monitor then lays out the page around the panel UI.
			if (activityMonitor instanceof OperationMonitorPageSite) {
				((OperationMonitorPageSite) activityMonitor).layoutPage(installer.getUi(), true, true);
			}
			else {
				// no activity monitoring support installed
				super.layoutPage(installer);
			}
		}
		else {
			// An unhealthy wizard gets an invalid-state view in place of the data panel.
			setMainPanel(InvisiblePanel.of(new InvalidWizardObjectStateUi()));
		}
	}

	@Override
	public final void openActivityMonitor(long operationId) {
		activityMonitor.openActivityMonitor(operationId);
	}

	@Override
	public final void closeActivityMonitor() {
		activityMonitor.closeActivityMonitor();
	}

}
