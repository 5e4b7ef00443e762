/*
 * Stand-in for the integration server (see IntegrationServerStandIn): its konga_jobcontrol service.
 * Not the real server.
 */
package org.alrania.stubs.integrationserver;

import java.rmi.RemoteException;

import org.alrania.integration.server.implementation.webservice.interchange.jobcontrol.client.JobControl;
import org.alrania.integration.server.implementation.webservice.interchange.jobcontrol.client.RunOperationResult;

/** Queues a run of a deployed operation ({@link OperationRuns}) and answers its instance id. */
public final class JobControlEndpoint extends Endpoint implements JobControl {

    public JobControlEndpoint() {
        super("konga_jobcontrol", "urn:org.alrania.integration.server.implementation.webservice.interchange.jobcontrol.JobControl",
                RunOperationResult.class);
    }

    @Override
    public RunOperationResult runOperationInstanceMD5Password(String user, String password, String operationGuid)
            throws RemoteException {
        return run(user, password, operationGuid, null);
    }

    @Override
    public RunOperationResult runOperationWithSourceData(String user, String password, String operationGuid,
            String sourceData) throws RemoteException {
        return run(user, password, operationGuid, sourceData);
    }

    private RunOperationResult run(String user, String password, String operationGuid, String sourceData)
            throws RemoteException {
        authenticate(user, password);
        OperationRuns.Run run = state().part(OperationRuns.class).queue(state(), operationGuid, sourceData);
        if (run == null) {
            throw new RemoteException(String.format("The operation %s is not deployed on this server.", operationGuid));
        }
        RunOperationResult result = new RunOperationResult();
        result.setOperationInstanceId(run.id);
        return result;
    }
}
