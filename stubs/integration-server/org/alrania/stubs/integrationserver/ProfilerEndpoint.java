/*
 * Stand-in for the integration server (see IntegrationServerStandIn): its operation profiler,
 * served as konga_operation_deployer. Not the real server.
 */
package org.alrania.stubs.integrationserver;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.alrania.integration.common.server.ServerConversionUtils;
import org.alrania.integration.server.implementation.webservice.operation.profiling.client.WsOperationProfiler;
import org.alrania.integration.server.implementation.webservice.operation.profiling.client.WsProfilingResult;
import org.alrania.util.zip.ZipUtils;

/**
 * Profiles a deployed operation from its recorded runs ({@link OperationRuns}): one timing record
 * for each finished run, with the time it was queued and the time it ran, and the entities of its
 * pipeline. An operation that has not run yet gets a warning and no timings. The client sends no
 * user name or password here.
 */
public final class ProfilerEndpoint extends Endpoint implements WsOperationProfiler {

    public ProfilerEndpoint() {
        super("konga_operation_deployer", "urn:org.alrania.integration.server.implementation.webservice.operation.profiling.WsOperationProfiler",
                WsProfilingResult.class);
    }

    @Override
    public WsProfilingResult[] runProfiler(String user, String password, String operationGuid) throws RemoteException {
        DeployedProjects projects = state().part(DeployedProjects.class);
        if (projects.entity(operationGuid) == null) {
            throw new RemoteException(String.format("The operation %s is not deployed on this server.", operationGuid));
        }
        List<String> timings = new ArrayList<String>();
        try {
            for (OperationRuns.Run run : state().part(OperationRuns.class).all()) {
                if (run.operationGuid.equals(operationGuid) && run.status == OperationRuns.SUCCESS) {
                    StringBuilder xml = new StringBuilder();
                    xml.append(String.format("<Operation name=\"%s\" instance=\"%d\" received=\"%s\" queuedMs=\"%d\" runMs=\"%d\">",
                            escape(run.operationName), run.id, ServerConversionUtils.toServerDateFormat(run.received),
                            run.started.getTime() - run.received.getTime(), run.statusTime.getTime() - run.started.getTime()));
                    for (String activity : run.activities) {
                        xml.append(String.format("<Activity id=\"%s\"/>", escape(activity)));
                    }
                    timings.add(ZipUtils.deflateAndBase64EncodeString(xml.append("</Operation>").toString()));
                }
            }
            WsProfilingResult result = new WsProfilingResult();
            result.setOperationGuid(operationGuid);
            result.setOperationErrors(ZipUtils.deflateAndBase64EncodeString(""));
            result.setOperationWarnings(ZipUtils.deflateAndBase64EncodeString(
                    timings.isEmpty() ? "The operation has not run on this server yet." : ""));
            result.setProfilingData(timings.toArray(new String[0]));
            return new WsProfilingResult[] {result};
        } catch (IOException e) {
            throw new RemoteException("Failed to write the profile", e);
        }
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
