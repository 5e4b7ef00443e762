/*
 * Starts a profiling run for the active Operation object. runOnObject builds fresh preconditions
 * around a new deploy gate and the project persistor, and hands them a StartProfilingJob to run
 * once the checks allow it; the configured not-runnable text is the message for the other case.
 * The job assembles a ProfilingOrchestrator from the operation ID, a profiler obtained through the
 * IntegrationServer singleton, the project's item lookup, a new result presenter and the
 * application window as wait service, then starts it.
 */
package com.alrania.integration.client.ui.interchange.core.action;

import com.alrania.integration.operation.profiling.client.ProfilingOrchestrator;
import com.alrania.integration.operation.profiling.client.ProfilingResultCollectionPresenter;
import com.alrania.integration.operation.profiling.server.OperationProfiler;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.action.AbstractSingleActiveObjectAction;
import org.alrania.integration.client.deploy.DeployGate;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.client.ui.interchange.deploy.DeployFacade;
import org.alrania.integration.client.ui.operation.runner.OperationRunnerPreConditions;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectUtils;

public final class ProfileOperationAction extends
		AbstractSingleActiveObjectAction<Operation> {

	public static final String ID = "action.ic.ProfileOperation";

	private final ApplicationWindow appWin;
	private final ProjectPersistor projectPersistor;
	private final DeployFacade deployFacade;

	public ProfileOperationAction(final ApplicationWindow appWin,
			final ProjectPersistor projectPersistor,
			final DeployFacade deployFacade) {

		// The Operation.class argument sets the object type this action works on, which is why
		// runOnObject receives an Operation.
		super(appWin.getActiveObjectService(), ID,
				EnterpriseActionDictionary.DICTIONARY, Operation.class);

		this.appWin = appWin;
		this.projectPersistor = projectPersistor;
		this.deployFacade = deployFacade;
	}

	@Override
	protected void runOnObject(final Operation operation) {

		createPreconditions().checkAndRun(operation,
				new StartProfilingJob(operation));
	}

	private OperationRunnerPreConditions createPreconditions() {

		// A new deploy gate is requested on every run, so no gate carries over between profiling
		// attempts.
		final DeployGate gate = deployFacade.newDeployGate();
		final OperationRunnerPreConditions pc = new OperationRunnerPreConditions(
				gate, projectPersistor);
		pc.setTextToShowIfNotRunnable("The selected operation can not be profiled.");
		return pc;
	}

	/**
	 * Non-static so it can reach the outer action's appWin; it holds the operation so the
	 * preconditions can run it later without further arguments.
	 */
	private class StartProfilingJob implements Runnable {

		private final Operation op;

		public StartProfilingJob(final Operation op) {
			this.op = op;
		}

		@Override
		public void run() {
			createOrchestrator(op).start();
		}

		private ProfilingOrchestrator createOrchestrator(
				final Operation operation) {

			final ProfilingOrchestrator orchestrator = new ProfilingOrchestrator();
			// The setters chain because each returns the orchestrator; all five are set here
			// before run() calls start().
			orchestrator.setOperation(operation.getID())
					.setProfiler(getProfiler())
					.setOperationLookup(getOperationLookup(operation))
					.setResultPresenter(new ProfilingResultCollectionPresenter())
					.setWaitService(appWin);
			return orchestrator;
		}

		private OperationProfiler getProfiler() {

			// Fetched from the IntegrationServer singleton via getServerCall each time an
			// orchestrator is built.
			return IntegrationServer.getInstance().getServerCall(
					OperationProfiler.class);
		}

		private IntegrationEntityLookup getOperationLookup(
				final Operation operation) {
			final IntegrationProject project = ProjectUtils.getProject(operation);
			// Yields null when the operation has no project; that null lookup is passed to the
			// orchestrator unchanged.
			return project != null ? project.getItemLookup() : null;
		}
	}
}
