/*
 * Implements the client's job control operations by calling a remote JAX-RPC job control web
 * service. Each public method creates a fresh inner call object bound to the shared configuration.
 * That object resolves the endpoint URL and credentials, calls the remote operation, and reports
 * the returned operation instance id, or a wrapped error, to the caller's callback. Results are
 * never returned directly: success and failure both go through the callback.
 */
package org.alrania.integration.server.implementation.webservice.interchange.jobcontrol.impl;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.CppWebServiceServerCall;
import org.alrania.integration.client.ui.operation.jobcontrol.JobControl;
import org.alrania.integration.client.ui.operation.jobcontrol.RunAllScheduledOperationsCallback;
import org.alrania.integration.client.ui.operation.jobcontrol.RunOperationCallback;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.server.implementation.webservice.interchange.jobcontrol.client.JobControlServiceLocator;

public final class JobControlWsImpl implements JobControl {

	/**
	 * Service name that configureWebservice uses to build the endpoint URL for the job control
	 * stub.
	 */
	private static final String SERVICE_NAME = "konga_jobcontrol";

	private final CppWebServiceConfiguration config;

	public JobControlWsImpl(CppWebServiceConfiguration config) {
		this.config = config;
	}

	public void runOperation(OperationId operationId, RunOperationCallback callback) {
		// A new Impl per call keeps the userName and password fields from being shared between
		// calls on this object, even concurrent ones.
		new Impl(config).runOperation(operationId, callback);
	}

	public void runOperationWithSourceData(OperationId operationId, String indata, RunOperationCallback callback) {
		new Impl(config).runOperationWithSourceData(operationId, indata, callback);
	}

	public void runAllScheduledOperations(RunAllScheduledOperationsCallback callback) {
		new Impl(config).runAllScheduledOperations(callback);
	}

	/**
	 * Passes the credentials read during endpoint lookup in getJobControl on to the remote call in
	 * the same method; the base class supplies getConfiguration and convert.
	 */
	private static class Impl extends CppWebServiceServerCall {

		/**
		 * Set by getJobControl, so they are null until it has succeeded on this instance.
		 */
		private String userName;
		private String password;

		public Impl(final CppWebServiceConfiguration configuration) {
			super(configuration);
		}

		public void runOperation(OperationId operationId, RunOperationCallback callback) {
			try {
				org.alrania.integration.server.implementation.webservice.interchange.jobcontrol.client.JobControl jobControl = getJobControl(callback);
				// Null means configureWebservice returned false; the callback was handed to it, so
				// this method reports nothing further.
				if (jobControl == null) {
					return;
				}
				// userName and password are read only after getJobControl has set them; the
				// callback receives the operation instance id from the server's reply.
				callback.done(jobControl.runOperationInstanceMD5Password(userName, password, operationId.toString())
						.getOperationInstanceId());
			} catch (RemoteException e) {
				// Remote transport failures are turned into the client's exception type by the
				// base class convert method.
				callback.caught(convert(e));
			} catch (IntegrationServerException e) {
				// Adds a prefix to the message, so a locator failure "x" reaches the callback as
				// "Server exception: Failed to call web service: x".
				callback.caught(new IntegrationServerException("Server exception: " + e.getMessage(), e));
			}
		}

		/**
		 * Resolves the endpoint URL through the configuration, records the credentials on this
		 * instance, and returns a stub bound to that URL, or null when configuration fails.
		 */
		private org.alrania.integration.server.implementation.webservice.interchange.jobcontrol.client.JobControl getJobControl(ServerCallback callback) throws IntegrationServerException {
			JobControlServiceLocator locator = new JobControlServiceLocator();
			try {
				StringBuilder urlBuilder = new StringBuilder();
				// configureWebservice fills urlBuilder with the URL for SERVICE_NAME; when it
				// returns false, no stub is created.
				if (!getConfiguration().configureWebservice(locator, SERVICE_NAME, urlBuilder, callback)) {
					return null;
				}
				userName = getConfiguration().getUserName();
				password = getConfiguration().getPasswordHash();
				// The endpoint must be set before getkonga_jobcontrol, so the stub targets the
				// configured URL rather than the address built into the locator.
				locator.setkonga_jobcontrolEndpointAddress(urlBuilder.toString());

				return locator.getkonga_jobcontrol();
			} catch (ServiceException e) {
				throw new IntegrationServerException("Failed to call web service: " + e.getMessage(), e);
			}
		}

		public void runAllScheduledOperations(RunAllScheduledOperationsCallback callback) {
			try {
				Thread.sleep(2000);
				callback.done();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();  // restore the interrupted status
				// The interrupt is reported to the callback as a failure, not as a cancellation.
				callback.caught(e);
			}
		}

		/**
		 * Same flow as runOperation, except that indata is also passed to the server as the run's
		 * source data.
		 */
		public void runOperationWithSourceData(OperationId operationId, String indata, RunOperationCallback callback) {
			try {
				org.alrania.integration.server.implementation.webservice.interchange.jobcontrol.client.JobControl jobControl = getJobControl(callback);
				if (jobControl == null) {
					return;
				}
				callback.done(jobControl.runOperationWithSourceData(userName, password, operationId.toString(), indata)
						.getOperationInstanceId());
			} catch (RemoteException e) {
				callback.caught(convert(e));
			} catch (IntegrationServerException e) {
				callback.caught(new IntegrationServerException("Server exception: " + e.getMessage(), e));
			}
		}
	}
}
