/*
 * Builds a new OperationRunner on each newRunner call. Each runner gets preconditions made from a
 * deploy gate freshly requested from the DeployFacade plus the shared entity persistor, and a
 * DefaultOperationRunner combines them with the single JobControl given to this factory.
 */
package org.alrania.integration.client.ui.interchange;

import org.alrania.integration.client.deploy.DeployGate;
import org.alrania.integration.client.ui.interchange.deploy.DeployFacade;
import org.alrania.integration.client.ui.operation.jobcontrol.JobControl;
import org.alrania.integration.client.ui.operation.runner.DefaultOperationRunner;
import org.alrania.integration.client.ui.operation.runner.OperationRunner;
import org.alrania.integration.client.ui.operation.runner.OperationRunnerFactory;
import org.alrania.integration.client.ui.operation.runner.OperationRunnerPreConditions;
import org.alrania.integration.data.persist.EntityPersistor;

public final class InterchangeOperationRunnerFactory implements
		OperationRunnerFactory {

	private final JobControl jobControl;
	private final DeployFacade deployFacade;
	private final EntityPersistor operationSaver;

	public InterchangeOperationRunnerFactory(JobControl jobControl,
			DeployFacade deployFacade, EntityPersistor operationSaver) {

		this.jobControl = jobControl;
		this.deployFacade = deployFacade;
		this.operationSaver = operationSaver;
	}

	@Override
	public OperationRunner newRunner() {
		DeployGate deployGate = deployFacade.newDeployGate();

		// The preconditions pair the gate with the persistor; the "Not allowed" text set below is
		// what they show when the runner may not run.
		OperationRunnerPreConditions preConditions = new OperationRunnerPreConditions(
				deployGate, operationSaver);
		preConditions.setTextToShowIfNotRunnable("Not allowed");

		return new DefaultOperationRunner(jobControl, preConditions);
	}
}
