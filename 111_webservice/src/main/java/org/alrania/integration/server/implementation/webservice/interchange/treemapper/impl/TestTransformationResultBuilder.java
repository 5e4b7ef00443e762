/*
 * Converts a transformation test result received from the web service into the client-side
 * TestTransformationResult. build copies the shared debugging fields into a WsTestResult so that
 * TestResultBuilder can produce the base TestResult. It then wraps that result in ResultImpl,
 * together with the transformation id read from the debug session and a source-data identifier
 * built from the server details. ResultImpl passes the general debugging getters through to the
 * base result and keeps the transformation-specific values itself: the data-files guid parsed from
 * the response, and the link and target files.
 */
package org.alrania.integration.server.implementation.webservice.interchange.treemapper.impl;

import java.util.Collection;

import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.debug.client.BreakLocation;
import org.alrania.integration.debug.client.DebugSession;
import org.alrania.integration.debug.client.TestResult;
import org.alrania.integration.debug.client.TestTransformationResult;
import org.alrania.integration.debug.client.de.DataElement;
import org.alrania.integration.debug.client.file.DataFile;
import org.alrania.integration.debug.client.file.SourceDataIdentifier;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.WsDataFile;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.WsTestResult;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.WsTestTransformationResult;
import org.alrania.util.id.KongaGuid;

final class TestTransformationResultBuilder {

    public static TestTransformationResult build(WsTestTransformationResult transformationResult,
                                                 DebugSession session,
                                                 KongaGuid dataFilesGuid,
                                                 ServerGuid serverId,
                                                 String serverName,
                                                 IntegrationEntityId entityToDisplayId,
                                                 String sourceDataIdentifier) {
        WsTestResult result = new WsTestResult();
        result.setCallStack(transformationResult.getCallStack());
        result.setDataElements(transformationResult.getDataElements());
        result.setDebuggingSessionId(transformationResult.getDebuggingSessionId());
        result.setErrors(transformationResult.getErrors());
        result.setGeneralKeyValues(transformationResult.getGeneralKeyValues());
        // The intermediate result goes into the plain result slot, so the base TestResult's
        // getResult returns the intermediate transformation result.
        result.setResult(transformationResult.getIntermediateResult());
        result.setWarnings(transformationResult.getWarnings());

        TestResult testResult =
            TestResultBuilder.build(result, serverId, serverName, session, sourceDataIdentifier);

        SourceDataIdentifier sourceDataId = createSourceDataIdentifier(dataFilesGuid, serverId, serverName);

        // The cast requires the session's debuggee to be a TransformationId; any other id type
        // makes it throw ClassCastException.
        TransformationId transformationId = (TransformationId) session.getDebuggeeId();
        return new ResultImpl(transformationId, sourceDataId, testResult, transformationResult);
    }

    private static SourceDataIdentifier createSourceDataIdentifier(KongaGuid dataFilesGuid,
                                                                   ServerGuid serverId,
                                                                   String serverName) {
        ServerInfo serverInfo = new ServerInfo(serverId, serverName);
        // A null guid produces a no-source identifier that holds only the server info; otherwise
        // the guid is paired with the server info.
        return dataFilesGuid == null
                ? SourceDataIdentifier.noSource(serverInfo)
                : new SourceDataIdentifier(serverInfo, dataFilesGuid);
    }


    /**
     * The private constructor blocks instantiation, so the class is used only through its static
     * build method.
     */
    private TestTransformationResultBuilder() {}


    /**
     * Holds the combined result. The debugging getters read the wrapped TestResult, while the
     * transformation id, source identifier, data-files guid and files are fixed at construction.
     */
    private static class ResultImpl implements TestTransformationResult {

        private final TestResult baseImpl;

        private final TransformationId txId;

        private final KongaGuid dataFilesGuid;

        private final SourceDataIdentifier sourceDataId;

        private final DataFile linkFile;

        private final DataFile targetFile;


        public ResultImpl(TransformationId transformationId,
                          SourceDataIdentifier sourceDataId,
                          TestResult baseImpl,
                          WsTestTransformationResult wsResult) {
            this.txId = transformationId;
            this.sourceDataId = sourceDataId;
            this.baseImpl = baseImpl;
            // This guid is parsed from the response's data-file guid and is separate from the
            // dataFilesGuid argument of build, which feeds only sourceDataId.
            dataFilesGuid = createDataFilesGuid(wsResult);
            linkFile = createDataFile(wsResult.getLinkFile());
            targetFile = createDataFile(wsResult.getTargetFile());
        }

        private static KongaGuid createDataFilesGuid(WsTestTransformationResult result) {
            String dataFilesMapGuid = result.getDataFileGuid();
            // A null string stays null. Any other value is parsed by KongaGuid.createGuid.
            return dataFilesMapGuid == null ? null : KongaGuid.createGuid(dataFilesMapGuid);
        }

        private static DataFile createDataFile(WsDataFile wsDataFile) {
            // When the response has no file, the field is left null, so getLinkFile or
            // getTargetFile can return null.
            if (wsDataFile == null) {
                return null;
            }
            String localPath = wsDataFile.getLocalPath();
            String compressedData = wsDataFile.getCompressedData();
            return new DataFile(localPath, compressedData);
        }


        @Override
        public DebugSession getSession() {
            return baseImpl.getSession();
        }

        @Override
        public TransformationId getDebuggeeId() {
            return txId;
        }

        @Override
        public IntegrationEntityId getIdOfEntityToDisplay() {
            return baseImpl.getIdOfEntityToDisplay();
        }

        public SourceDataIdentifier getSourceDataIdentifier() {
            return sourceDataId;
        }

        public KongaGuid getDataFilesGuid() {
            return dataFilesGuid;
        }

        @Override
        public boolean isDone() {
            return baseImpl.isDone();
        }

        @Override
        public Collection<DataElement> getDataElements() {
            return baseImpl.getDataElements();
        }

        @Override
        public BreakLocation getCurrentLocation() {
            return baseImpl.getCurrentLocation();
        }

        @Override
        public BreakLocation[] getCallStack() {
            return baseImpl.getCallStack();
        }

        @Override
        public String getResult() {
            return baseImpl.getResult();
        }

        @Override
        public String getWarnings() {
            return baseImpl.getWarnings();
        }

        @Override
        public String getErrors() {
            return baseImpl.getErrors();
        }

        /**
         * Returns the same value as getResult, because build stored the intermediate result in the
         * base result's result field.
         */
        public String getIntermediateResult() {
            return baseImpl.getResult();
        }

        public DataFile getLinkFile() {
            return linkFile;
        }

        public DataFile getTargetFile() {
            return targetFile;
        }
    }
}
