/*
 * Runs a connection test for the active Locatable. On the event thread the object is cast to
 * IntegrationEntity, and a test runnable is passed to the save gate's runInCallingThread. When
 * run, that runnable picks the source or target tester, attaches the project's test history if a
 * managed project exists, and submits a TestConnectionJob. The job reports through a
 * TestConnectionResultDisplayer owned by the main frame.
 */
package org.alrania.integration.client.ui.interchange.locatable.actions;

import java.awt.EventQueue;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.action.AbstractSingleActiveObjectAction;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.ui.interchange.core.action.EntityPageSaveGate;
import org.alrania.integration.client.ui.interchange.testconnection.ConnectionTester;
import org.alrania.integration.client.ui.interchange.testconnection.ConnectionTesterFactory;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Source;

/**
 * Action to test the configured connection for an entity.
 */
public final class TestConnectionAction extends AbstractSingleActiveObjectAction<Locatable> {

	public static final String ID = "action.ic.TestConnection";
	
	
	private final ApplicationWindow appWin;
	/**
	 * The tester factory is chosen by entity type: a Source uses sourceFactory, any other entity
	 * uses targetFactory.
	 */
	private final ConnectionTesterFactory sourceFactory;
	private final ConnectionTesterFactory targetFactory;
	private final EntityPageSaveGate saveGate;

	
	public TestConnectionAction(
			ApplicationWindow appWin,
			ConnectionTesterFactory sourceFactory,
			ConnectionTesterFactory targetFactory,
			EntityPageSaveGate saveGate) {
		super(
				appWin.getActiveObjectService(),
				ID,
				LocatableActionDictionary.DICTIONARY,
				Locatable.class);
		this.appWin = appWin;
		this.sourceFactory = sourceFactory;
		this.targetFactory = targetFactory;
		this.saveGate = saveGate;
	}

	
	@Override
	protected void runOnObject(final Locatable locatable) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The cast requires every Locatable reaching here to be an IntegrationEntity; any
				// other type throws ClassCastException on the event thread.
				final IntegrationEntity entity = (IntegrationEntity)locatable;
				final Runnable runnable = getTestJob(entity);
				// The gate receives the entity along with the job; the tester and job are only
				// built when the gate runs this runnable.
				saveGate.runInCallingThread(entity, runnable);
			}
		});
	}
	
	
	private Runnable getTestJob(final IntegrationEntity entity) {
		return new Runnable() {
			@Override
			public void run() {
				final ConnectionTester tester = getTester(entity);
				// No overlay supplier is set on this displayer, so results appear in a dialog or
				// non-blocking alert over the frame.
				final TestConnectionResultDisplayer resultDisplayer = new TestConnectionResultDisplayer(
						appWin.getFrame());
				final TestConnectionJob job = new TestConnectionJob(entity, tester, resultDisplayer);

				final ManagedProject project = ProjectUtils.getManagedProject(entity);
				// Entities with no managed project keep the job's default empty history, so their
				// results are not recorded.
				if(project != null) {
					job.setHistory(project.getTestHistory().getTestConnectionHistory());
				}
				
				job.setUseProgressDialog(0);
				job.submit();
			}
		};
	}
	
	
	private ConnectionTester getTester(IntegrationEntity entity) {
		// Anything that is not a Source, including every Target, is tested through the target
		// factory.
		if(entity instanceof Source) {
			return sourceFactory.getConnectionTester(entity);
		}
		else {
			return targetFactory.getConnectionTester(entity);
		}
	}
	
}
