/*
 * Fetches operation progress from the remote activity service and delivers it to an asynchronous
 * callback. One call gets the server proxy, builds the instance filter from the request, calls the
 * service with the inherited credentials, and converts the returned array into client-side
 * progress messages. Remote failures reach the callback instead of being thrown.
 */
package org.alrania.integration.server.implementation.webservice.activity.impl;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.List;

import org.alrania.integration.activity.client.progress.OperationProgressMessage;
import org.alrania.integration.activity.serverapi.progress.OperationProgressCallback;
import org.alrania.integration.activity.serverapi.progress.OperationProgressProvider;
import org.alrania.integration.activity.serverapi.progress.OperationProgressRequest;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.server.implementation.webservice.activity.client.ActivityInfoProvider;
import org.alrania.integration.server.implementation.webservice.activity.client.WsOperationInstanceFilter;
import org.alrania.integration.server.implementation.webservice.activity.client.WsOperationProgress;
import org.alrania.lang.Arrays2;

public final class OperationProgressProviderWsImpl extends AbstractActivityInfoProviderWsImpl implements OperationProgressProvider {

	public OperationProgressProviderWsImpl(final CppWebServiceConfiguration configuration) {
		super(configuration);
	}

	@Override
	public void getOperationProgress(final OperationProgressRequest message, final OperationProgressCallback handler) {
		try {
			// A null proxy ends the call with no further handler call from this method.
			final ActivityInfoProvider serverSideInterface = getServerProxy(handler);
			if (serverSideInterface == null) {
				return;
			}
			final WsOperationInstanceFilter operationInstanceFilter = startFilter(message);
			// The interrupt flag is checked before and after the remote call, so a cancelled task
			// reports cancelled() instead of a result; isInterrupted leaves the flag set for the
			// caller.
			if (Thread.currentThread().isInterrupted()) {
				handler.cancelled();
				return;
			}
			final WsOperationProgress[] serverSideResponse =
					serverSideInterface.getOperationProgress(userName, password, operationInstanceFilter);
			if (Thread.currentThread().isInterrupted()) {
				handler.cancelled();
				return;
			}
			handler.handleProgressMessages(createClientSideResponse(serverSideResponse));

		} catch (final RemoteException exception) {
			handler.caught(convert(exception));
		}
	}

	private static List<OperationProgressMessage> createClientSideResponse(final WsOperationProgress[] serverProgressList) {
		// A null server array becomes an empty list, so the handler gets an empty list rather than
		// null in this case.
		if (serverProgressList == null) {
			return Collections.emptyList();
		}

		return Arrays2.toList(serverProgressList, OperationProgressMessage.class, new Functions.Progress());
	}
}
