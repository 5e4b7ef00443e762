/*
 * Turns a WsTestOperationResult reply into a client TestOperationResult. The general fields are
 * copied into a fresh WsTestResult so that the shared TestResultBuilder can build the call stack,
 * data elements and messages, and ResultImpl forwards every TestResult method to that object.
 * ResultImpl also reads the reply's data-file descriptions: it groups them by operation and
 * transformation pair with the Key class, then keeps one group per transformation id. The
 * data-file map is fixed once construction ends, and callers only ever receive copies of it.
 */
package org.alrania.integration.server.implementation.webservice.interchange.treemapper.impl;

import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.alrania.collections.Pair;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.debug.client.BreakLocation;
import org.alrania.integration.debug.client.DebugSession;
import org.alrania.integration.debug.client.TestOperationResult;
import org.alrania.integration.debug.client.TestResult;
import org.alrania.integration.debug.client.de.DataElement;
import org.alrania.integration.debug.client.file.DataFileInfo;
import org.alrania.integration.debug.client.file.DataFileType;
import org.alrania.integration.debug.client.file.DataFilesInfo;
import org.alrania.integration.debug.client.file.DefaultDataFilesInfo;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.WsDataFileInfo;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.WsDataFilesInfo;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.WsTestOperationResult;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.WsTestResult;
import org.alrania.util.id.KongaGuid;

final class TestOperationResultBuilder
{
    private TestOperationResultBuilder()
    {
        // utils
    }

    /**
     * Builds the general part first and then wraps it, so that the data-file handling stays in
     * ResultImpl and does not touch TestResultBuilder.
     */
    public static TestOperationResult build(
        final WsTestOperationResult wsResult, final ServerGuid serverId, final String serverName,
        final DebugSession session, final String startTargetNodePath)
    {
        final WsTestResult ws = new WsTestResult();
        ws.setCallStack(wsResult.getCallStack());
        ws.setDataElements(wsResult.getDataElements());
        ws.setDebuggingSessionId(wsResult.getDebuggingSessionId());
        ws.setErrors(wsResult.getErrors());
        ws.setGeneralKeyValues(wsResult.getGeneralKeyValues());
        // The intermediate result is stored as the plain result, so getResult and
        // getIntermediateResult of the built object return the same string.
        ws.setResult(wsResult.getIntermediateResult());
        ws.setWarnings(wsResult.getWarnings());
        final TestResult tr = TestResultBuilder.build(ws, serverId, serverName, session, startTargetNodePath);
        // The ServerInfo is made from the same id and name that were passed to TestResultBuilder
        // and is stamped on every data-file group.
        return new ResultImpl(tr, wsResult, new ServerInfo(serverId, serverName));
    }

    private static class ResultImpl implements TestOperationResult
    {
        private final TestResult baseImpl;
        private final Map<TransformationId, DataFilesInfo> files;

        public ResultImpl(final TestResult baseImpl, final WsTestOperationResult result, final ServerInfo server)
        {
            this.baseImpl = baseImpl;
            // With no data-file info in the reply the map is empty, never null, so
            // getDataFilesInfo always returns a map.
            if (result.getDataFileInfo() != null) {
                files = buildFileInfo(result, server);
            } else {
                files = Maps.newHashMap();
            }
        }

        /**
         * Keeps the first group met for each transformation id. Example: groups for (O1,T1),
         * (O2,T1) and (O1,T2) produce two entries, T2 from (O1,T2) and T1 from one of the first
         * two. Which of those two is kept depends on the HashMap's iteration order.
         */
        private Map<TransformationId, DataFilesInfo> buildFileInfo(
            final WsTestOperationResult result, final ServerInfo server)
        {
            final Map<Key, DefaultDataFilesInfo> all = collectAllOperationTransformationPairs(result, server);
            // all can contain multiple entries for the same TransformationId - remove duplicates:
            final Map<TransformationId, DataFilesInfo> filesByTransformationId = Maps.newHashMap();
            for (final Map.Entry<Key, DefaultDataFilesInfo> entry : all.entrySet()) {
                final TransformationId transformationKey = entry.getKey().data.second;
                if (!filesByTransformationId.containsKey(transformationKey)) {
                    filesByTransformationId.put(transformationKey, entry.getValue());
                }
            }
            return filesByTransformationId;
        }

        /**
         * Each file description is added to the group for its operation and transformation pair,
         * and a group is created the first time its pair is seen. Example: files with pairs
         * (O1,T1), (O1,T1) and (O2,T1) give two groups, the first holding two file infos.
         */
        private Map<Key, DefaultDataFilesInfo> collectAllOperationTransformationPairs(
            final WsTestOperationResult result, final ServerInfo serverInfo)
        {
            final Map<Key, DefaultDataFilesInfo> filesMap = Maps.newHashMap();
            final WsDataFilesInfo wsFiles = result.getDataFileInfo();
            // One instance id, taken from the reply's guid, is shared by every group.
            final KongaGuid instanceId = KongaGuid.createGuid(wsFiles.getGuid());
            for (final WsDataFileInfo wsFile : wsFiles.getDataFiles()) {
                final OperationId operationKey = new OperationId(wsFile.getOperationGuid());
                final TransformationId transformationKey = new TransformationId(wsFile.getTransformationGuid());
                final Key key = new Key(operationKey, transformationKey);
                DefaultDataFilesInfo dfi = filesMap.get(key);
                if (dfi == null) {
                    dfi = new DefaultDataFilesInfo(instanceId, serverInfo, operationKey, transformationKey);
                    filesMap.put(key, dfi);
                }
                // The wire value is used as an index into DataFileType.values(), so it must lie
                // between 0 and values().length - 1, or ArrayIndexOutOfBoundsException is thrown.
                final DataFileType type = DataFileType.values()[wsFile.getType()];
                final DataFileInfo fileInfo = new DataFileInfo(type, wsFile.getNumberOfChunks());
                dfi.addFileInfo(fileInfo);
            }
            return filesMap;
        }

        public DebugSession getSession()
        {
            return baseImpl.getSession();
        }

        public IntegrationEntityId getDebuggeeId()
        {
            return baseImpl.getDebuggeeId();
        }

        public IntegrationEntityId getIdOfEntityToDisplay()
        {
            return baseImpl.getIdOfEntityToDisplay();
        }

        public boolean isDone()
        {
            return baseImpl.isDone();
        }

        public Collection<DataElement> getDataElements()
        {
            return baseImpl.getDataElements();
        }

        public BreakLocation getCurrentLocation()
        {
            return baseImpl.getCurrentLocation();
        }

        public BreakLocation[] getCallStack()
        {
            return baseImpl.getCallStack();
        }

        public String getResult()
        {
            return baseImpl.getResult();
        }

        public String getWarnings()
        {
            return baseImpl.getWarnings();
        }

        public String getErrors()
        {
            return baseImpl.getErrors();
        }

        /**
         * The base result holds the reply's intermediate result (see build), so this returns the
         * same value as getResult.
         */
        public String getIntermediateResult()
        {
            return baseImpl.getResult();
        }

        public Map<TransformationId, DataFilesInfo> getDataFilesInfo()
        {
            // Each call returns a new HashMap, so callers who change it leave this result
            // unchanged; the DataFilesInfo values themselves are shared.
            return Maps.newHashMap(files);
        }
    }

    /**
     * Hash-map key for an operation and transformation pair; equality and hash code are both
     * delegated to the wrapped Pair, so two keys built from equal ids select the same map entry.
     */
    private static class Key
    {
        public final Pair<OperationId, TransformationId> data;

        public Key(final OperationId operationId, final TransformationId transformationId)
        {
            data = Pair.of(operationId, transformationId);
        }

        @Override
        public int hashCode()
        {
            return data.hashCode();
        }

        @Override
        public boolean equals(final Object obj)
        {
            // instanceof is false for null, so equals(null) returns false.
            return obj == this || obj instanceof Key && data.equals(((Key) obj).data);
        }
    }
}
