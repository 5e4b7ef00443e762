/*
 * Stand-in for the integration server (see IntegrationServerStandIn): its
 * konga_treemapper_infoprovider service. Not the real server.
 */
package org.alrania.stubs.integrationserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.alrania.integration.common.server.ClientServerCommunicationUtils;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.server.implementation.webservice.WsKeyValue;
import org.alrania.integration.server.implementation.webservice.WsKeyValuePairs;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.BreakLocation;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.Breakpoint;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.DebuggingParameters;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.PipelinePositionStruct;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.TreeMapperInfoProvider;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.WebServiceMethodData;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.WsDataElement;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.WsDataFile;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.WsDataFileIdentifier;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.WsDataFileInfo;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.WsDataFilesInfo;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.WsLoadSourceDataInput;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.WsLoadSourceResult;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.WsTestOperationResult;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.WsTestResult;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.WsTestTransformationResult;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CromType;

/**
 * The mapping structures of the design view and its test runs. Structures come from the uploaded
 * structure files and WSDLs (see {@link Structures}). The stand-in runs no transformation engine:
 * a test run is recorded in {@code logs/testruns.log} and answered from what was sent; a
 * transformation's link and target files are made from its source data by {@link TestRun}, an
 * expression's result is the expression, an operation's test answers the transformation asked for
 * its files over the data of the operation's source as its runs read it ({@link OperationRuns}),
 * or, right after a Salesforce query wizard's web-service call, that call's response (the query
 * answered by {@link SalesforceInfoProviderEndpoint}), and every run completes at once (an empty
 * call stack). Loaded source data and test data files are kept by GUID for downloadDataFile.
 */
public final class TreeMapperInfoProviderEndpoint extends Endpoint implements TreeMapperInfoProvider {

    /** The data files of each GUID by type (source, link, target; loaded source data has only its source). */
    private final Map<String, WsDataFile[]> dataFiles = new LinkedHashMap<String, WsDataFile[]>();
    /** The Salesforce orgs that the web-service calls of the tested operations reach. */
    private SalesforceInfoProviderEndpoint salesforce;

    public TreeMapperInfoProviderEndpoint() {
        super("konga_treemapper_infoprovider",
                "urn:org.alrania.integration.server.implementation.webservice.interchange.treemapper.TreeMapperInfoProvider",
                BreakLocation.class, Breakpoint.class, DebuggingParameters.class, PipelinePositionStruct.class,
                WebServiceMethodData.class, WsDataElement.class, WsDataFile.class, WsDataFileIdentifier.class,
                WsDataFileInfo.class, WsDataFilesInfo.class, WsLoadSourceDataInput.class, WsLoadSourceResult.class,
                WsTestResult.class, WsTestOperationResult.class, WsTestTransformationResult.class, WsKeyValue.class,
                WsKeyValuePairs.class);
    }

    @Override
    public String getJtrForStructureFile(String user, String password, String structureGuid, String fileName,
            boolean isTarget) throws RemoteException {
        authenticate(user, password);
        return Structures.compressed(Structures.jtrOfFile(XmlInfoProviderEndpoint.file(this, structureGuid), fileName));
    }

    /** The request structure (file and root) and the response structure under one root. */
    @Override
    public String getJtrForCombinedRequestAndResponse(String user, String password, String combinedDataGuid,
            String requestDataPath, String responseDataPath, String webServiceCallGuid, boolean isTarget)
            throws RemoteException {
        authenticate(user, password);
        CROM root = Structures.root("RequestResponse");
        String[][] parts = {{"request", combinedDataGuid, requestDataPath}, {"response", responseDataPath, webServiceCallGuid}};
        for (String[] part : parts) {
            CROM folder = new CROM(root, true, part[0], -1, CromType.CROM_t_Xml);
            folder.addType(CROM.CROM_t_Element);
            File file = XmlInfoProviderEndpoint.file(this, part[1]);
            Structures schema = new Structures();
            schema.addSchema(XmlInfoProviderEndpoint.parse(file).getDocumentElement(), file.getParentFile());
            schema.addElement(folder, part[2]);
        }
        return Structures.compressed(Structures.jtr(root));
    }

    @Override
    public String getJtrForWS(String user, String password, WebServiceMethodData methodData) throws RemoteException {
        authenticate(user, password);
        return Structures.compressed(Structures.jtr(WebServiceInfoProviderEndpoint.envelope(this,
                methodData.getWsdlGuid(), methodData.getBinding(), methodData.getOpName(), methodData.getOpInput(),
                methodData.getOpOutput(), methodData.getOpStyle(), methodData.isIsWSRequest())));
    }

    @Override
    public synchronized WsLoadSourceResult loadSourceData(String user, String password, WsLoadSourceDataInput input)
            throws RemoteException {
        authenticate(user, password);
        WsDataFile file = new WsDataFile();
        file.setLocalPath("source.dat");
        file.setCompressedData(input.getCompressedBase64EncodedData());
        String guid = UUID.randomUUID().toString();
        dataFiles.put(guid, new WsDataFile[] {file, null, null});
        WsLoadSourceResult result = new WsLoadSourceResult();
        result.setGuid(guid);
        result.setFile(file);
        return result;
    }

    @Override
    public synchronized void stop(String user, String password, String debuggingSessionId) throws RemoteException {
        authenticate(user, password);
        record(String.format("stop %s", debuggingSessionId));
    }

    @Override
    public synchronized WsTestResult testExpression(String user, String password, String dataElements,
            String expression, DebuggingParameters debuggingParameters) throws RemoteException {
        authenticate(user, password);
        String script = expression == null ? "" : ClientServerCommunicationUtils.decodeString(expression);
        record(String.format("expression %s", script));
        WsTestResult result = new WsTestResult();
        result.setResult(ClientServerCommunicationUtils.encodeString(script));
        result.setWarnings("");
        result.setErrors("");
        result.setDebuggingSessionId(session(debuggingParameters));
        result.setCallStack(new BreakLocation[0]);
        result.setDataElements(elements(debuggingParameters));
        result.setGeneralKeyValues(new WsKeyValuePairs(new WsKeyValue[0]));
        return result;
    }

    @Override
    public synchronized WsTestOperationResult testOperation(String user, String password, String operationGuid,
            String transformationGuid, DebuggingParameters debuggingParameters) throws RemoteException {
        authenticate(user, password);
        record(String.format("operation %s", operationGuid));
        DeployedProjects.Entity operation = state().part(DeployedProjects.class).entity(operationGuid);
        WsTestOperationResult result = new WsTestOperationResult();
        if (operation != null && transformationGuid != null) {
            String source = responseOfSalesforceCall(user, password, operationGuid, transformationGuid);
            try {
                source = source != null ? source : OperationRuns.sourceData(state(), operation);
            } catch (IOException e) {
                throw new RemoteException(String.format("Failed to read the operation's source data: %s", e.getMessage()), e);
            }
            WsDataFileInfo[] infos = new WsDataFileInfo[3];
            for (int type = 0; type < infos.length; type++) {
                infos[type] = new WsDataFileInfo();
                infos[type].setType(type);
                infos[type].setOperationGuid(operationGuid);
                infos[type].setTransformationGuid(transformationGuid);
                infos[type].setNumberOfChunks(1);
            }
            WsDataFilesInfo files = new WsDataFilesInfo();
            files.setGuid(run(transformationGuid, Structures.compressed(source == null ? "" : source)));
            files.setDataFiles(infos);
            result.setDataFileInfo(files);
        }
        result.setIntermediateResult(ClientServerCommunicationUtils.encodeString(""));
        result.setWarnings("");
        result.setErrors("");
        result.setDebuggingSessionId(session(debuggingParameters));
        result.setCallStack(new BreakLocation[0]);
        result.setDataElements(elements(debuggingParameters));
        result.setGeneralKeyValues(new WsKeyValuePairs(new WsKeyValue[0]));
        return result;
    }

    /**
     * The source data of that transformation in a run of the deployed operation, where it comes
     * right after a Salesforce wizard's call of the partner WSDL in the operation's pipeline: the
     * call's response, the org's answer to the wizard's query. Null for any other transformation.
     */
    private String responseOfSalesforceCall(String user, String password, String operationGuid,
            String transformationGuid) throws RemoteException {
        DeployedProjects projects = state().part(DeployedProjects.class);
        DeployedProjects.Entity operation = projects.entity(operationGuid);
        DeployedProjects.Entity call = null;
        List<Map<String, String>> activities = operation == null ? new ArrayList<Map<String, String>>()
                : operation.project.rows("operationpipelines", operationGuid);
        for (int i = 1; i < activities.size(); i++) {
            if (activities.get(i).get("Activity_ID").equals(transformationGuid)) {
                call = projects.entity(activities.get(i - 1).get("Activity_ID"));
            }
        }
        DeployedProjects.Entity query = call == null ? null
                : projects.entity(operation.properties.get("salesforce_wizard_guid"));
        DeployedProjects.Entity org = query == null ? null : projects.entity(query.properties.get("connector_id"));
        if (org == null || call.typeId != EntityType.WebServiceCall.getId()
                || !"1".equals(call.properties.get("sfdc_partner_wsdl")) || query.typeId != EntityType.SalesforceQuery.getId()) {
            return null;
        }
        if (salesforce == null) {
            salesforce = new SalesforceInfoProviderEndpoint();
            salesforce.setState(state());
        }
        return salesforce.call(user, password, org.properties, call.properties.get("operation"),
                query.properties.get("query_string"));
    }

    @Override
    public synchronized WsTestTransformationResult testTransformation(String user, String password,
            String transformationGuid, String sourceGuid, String sourceData, DebuggingParameters debuggingParameters)
            throws RemoteException {
        authenticate(user, password);
        String data = sourceData;
        if (data == null) {
            data = sourceGuid != null ? file(sourceGuid, 0).getCompressedData() : Structures.compressed("");
        }
        record(String.format("transformation %s with %s", transformationGuid,
                sourceData != null ? "the data sent" : String.format("source data %s", sourceGuid)));
        String guid = run(transformationGuid, data);
        WsTestTransformationResult result = new WsTestTransformationResult();
        result.setIntermediateResult(ClientServerCommunicationUtils.encodeString(""));
        result.setWarnings("");
        result.setErrors("");
        result.setDebuggingSessionId(session(debuggingParameters));
        result.setCallStack(new BreakLocation[0]);
        result.setDataElements(elements(debuggingParameters));
        result.setGeneralKeyValues(new WsKeyValuePairs(new WsKeyValue[0]));
        result.setDataFileGuid(guid);
        result.setLinkFile(file(guid, 1));
        result.setTargetFile(file(guid, 2));
        return result;
    }

    /**
     * Keeps the source, link and target files of a test of that transformation over that
     * (compressed) source data; answers their GUID.
     */
    private String run(String transformationGuid, String data) throws RemoteException {
        TestRun run = new TestRun(state(), transformationGuid, data);
        String[] texts = {null, run.link, run.target};
        String[] names = {"source.dat", "link.dat", "target.dat"};
        WsDataFile[] files = new WsDataFile[3];
        for (int i = 0; i < files.length; i++) {
            files[i] = new WsDataFile();
            files[i].setLocalPath(names[i]);
            files[i].setCompressedData(i == 0 ? data : Structures.compressed(texts[i]));
        }
        String guid = UUID.randomUUID().toString();
        dataFiles.put(guid, files);
        return guid;
    }

    @Override
    public synchronized WsDataFile downloadDataFile(String user, String password, String fileGuid,
            String transformationGuid, String operationGuid, WsDataFileIdentifier identifier) throws RemoteException {
        authenticate(user, password);
        return file(fileGuid, identifier == null ? 0 : identifier.getType());
    }

    /** Adds a line to the record of test runs, {@code logs/testruns.log} in the stand-in's folder. */
    private void record(String line) throws RemoteException {
        File log = new File(new File(state().folder(), "logs"), "testruns.log");
        log.getParentFile().mkdirs();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(log, true), StandardCharsets.UTF_8)) {
            out.write(String.format("%s %s%n", new Date(), line));
        } catch (IOException e) {
            throw new RemoteException("Failed to record the test run", e);
        }
    }

    /** The data file of that GUID and type (0 source, 1 link, 2 target). */
    private WsDataFile file(String guid, int type) throws RemoteException {
        WsDataFile[] files = dataFiles.get(guid);
        if (files == null || type < 0 || type >= files.length || files[type] == null) {
            throw new RemoteException(String.format("No data file of type %d of %s on the server", type, guid));
        }
        return files[type];
    }

    private static String session(DebuggingParameters parameters) {
        String id = parameters == null ? null : parameters.getDebuggingSessionId();
        return id == null || id.isEmpty() ? UUID.randomUUID().toString() : id;
    }

    /** The data elements of a run: the global variables it was sent. */
    private static WsDataElement[] elements(DebuggingParameters parameters) {
        return parameters == null || parameters.getGlobalVariables() == null ? new WsDataElement[0]
                : parameters.getGlobalVariables();
    }
}
