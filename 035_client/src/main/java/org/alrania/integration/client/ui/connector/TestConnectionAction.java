/*
 * Tests the connection of the active ConnectorEndpoint: the action defers to the event queue,
 * hands the work to the save gate for that endpoint, and there submits a TestConnectionJob.
 */
package org.alrania.integration.client.ui.connector;

import java.awt.EventQueue;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.action.AbstractSingleActiveObjectAction;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.interchange.core.action.EntityPageSaveGate;
import org.alrania.integration.data.connector.ConnectorEndpoint;

public final class TestConnectionAction extends AbstractSingleActiveObjectAction<ConnectorEndpoint> {

	public static final String ID = "";

	private final ConnectorConnectionTesterFactory testFactory;
	private final EntityPageSaveGate saveGate;

	public TestConnectionAction(ApplicationWindow window,
			ConnectorConnectionTesterFactory testFactory, EntityPageSaveGate saveGate) {

		super(ID, window.getActiveObjectService(), "Test Connection",
				ClientIcons.TEST_CONNECTION_16, ConnectorEndpoint.class);

		this.testFactory = testFactory;
		this.saveGate = saveGate;

		// Registers the medium and large icons alongside the small icon given to the superclass.
		putValue("KongaMediumIconKey", ClientIcons.TEST_CONNECTION_24);
		putValue("SwingLargeIconKey", ClientIcons.TEST_CONNECTION_32);
	}

	@Override
	protected void runOnObject(final ConnectorEndpoint endpoint) {
		// Deferred with invokeLater, so the test starts only after the current event has been
		// handled.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				startTest(endpoint);
			}
		});
	}

	private void startTest(final ConnectorEndpoint endpoint) {
		// The job is built and submitted inside the Runnable that is handed to the save gate's
		// runInBackgroundThread for this endpoint.
		saveGate.runInBackgroundThread(endpoint, new Runnable() {
			@Override
			public void run() {
				TestConnectionJob testConnectionJob = new TestConnectionJob(endpoint,
						testFactory);
				testConnectionJob.setUseProgressDialog(0);
				testConnectionJob.submit();
			}
		});
	}
}
