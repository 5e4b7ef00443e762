/*
 * Checks an operation before it is submitted: it must be runnable in RUN mode, or a non-blocking
 * error with the reason is shown. A runnable operation is saved, then the deploy gate is started
 * with the operation as the item to check and the job set on it. checkAndRun stores the operation
 * and job in fields that the later steps read, so each call replaces the previous call's values.
 */
package org.alrania.integration.client.ui.operation.runner;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.integration.client.deploy.DeployGate;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.operation.OperationExecutionMode;
import org.alrania.integration.data.entity.operation.RunnableStatus;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.integration.data.persist.InterchangeSavingException;

public final class OperationRunnerPreConditions
{
	private final DeployGate deployGate;
	private final EntityPersistor operationSaver;
	private Operation operation;
	private Runnable jobToRun;
	private String textToShowIfNotRunnable;

	public OperationRunnerPreConditions(DeployGate deployGate, EntityPersistor operationSaver)
	{
		this.deployGate = deployGate;
		this.operationSaver = operationSaver;
		// Default secondary text for the error alert; setTextToShowIfNotRunnable replaces it.
		textToShowIfNotRunnable = "The selected operation can not be run stand-alone.";
	}

	public void setTextToShowIfNotRunnable(String s)
	{
		textToShowIfNotRunnable = s;
	}

	public void checkAndRun(Operation op, Runnable job)
	{
		operation = op;
		jobToRun = job;
		RunnableStatus status = checkRunnableStatus();
		if (status.isRunnable()) {
			saveAndDeploy();
		}
		else {
			NonBlockingAlert.error(status.getReasonNotRunnable(), textToShowIfNotRunnable);
		}
	}

	private RunnableStatus checkRunnableStatus()
	{
		OperationClientStartChecker runnableChecker = new OperationClientStartChecker(OperationExecutionMode.RUN);
		return runnableChecker.checkRunnableStatus(operation);
	}

	private void saveAndDeploy()
	{
		try {
			// Saving comes first; if it throws, the error is logged and the deploy gate is never
			// started, so the job isn't handed on.
			operationSaver.save(operation);
			checkDeployStatusAndSubmit();
		}
		catch (InterchangeSavingException e) {
			ErrorLog.attention(getClass(), null, e);
		}
	}

	private void checkDeployStatusAndSubmit()
	{
		deployGate.setItemsToCheck(new IntegrationEntity[] { operation });
		deployGate.setJob(jobToRun);
		deployGate.start();
	}
}
