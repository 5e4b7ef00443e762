/*
 * Checks that projects deployed through SmallDeployedProject come back intact when downloaded with
 * ProjectDownloaderWsImpl and loaded again by the ProjectManager. One test uses the small
 * ready-made project. The others build one here: a web service call with a WSDL file and
 * permissions, an HTTP endpoint with a triggered operation, or sources, targets, a transformation
 * and an operation. Creating, saving and loading a project all happen between
 * IntegrationProjectLock.acquire and a release in finally, while deploying and downloading run
 * outside the lock. Entities are found again by the ids they had before deployment.
 */
package org.alrania.integration.server.implementation.webservice.admin.project.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alrania.integration.client.admin.project.ProjectDownloadTracker;
import com.alrania.integration.client.admin.project.ProjectDownloaderCallback;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.alrania.application.filestore.FileCollisionResolver;
import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectLoadingIssuesHandler;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.permission.PermissionsManager;
import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.access.Permissions;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.HttpEndpoint;
import org.alrania.integration.data.entity.httpendpoint.OperationRunMode;
import org.alrania.integration.data.entity.httpendpoint.TriggeredOperation;
import org.alrania.integration.data.entity.httpendpoint.TriggeredOperations;
import org.alrania.integration.data.entity.operation.ScriptOperationType;
import org.alrania.integration.http.HttpVerb;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.entity.id.TextDocumentId;
import org.alrania.integration.data.structure.SimpleTextStructure;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.data.entity.id.WebServiceCallId;
import org.alrania.integration.data.entity.operation.TransformationOperationType;
import org.alrania.integration.data.entity.operation.pipeline.EntityActivity;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.ScriptActivity;
import org.alrania.integration.data.entity.webservicecall.WsdlFile;
import org.alrania.integration.data.location.FtpLocation;
import org.alrania.integration.data.location.LocalFileLocation;
import org.alrania.integration.data.location.TemporaryStorageLocation;
import org.alrania.integration.data.location.file.FileFilter;
import org.alrania.integration.data.location.file.TargetFileName;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.integration.data.structure.NoStructure;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.impl.SmallDeployedProject;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.GroupId;
import org.alrania.integration.user.User;
import org.alrania.integration.user.UserId;
import org.alrania.stubs.integrationserver.ServerState;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A project deployed to the integration server stand-in downloads back through the client's
 * ProjectDownloaderWsImpl, with the required files (a web service call's WSDL) and the permissions
 * it was deployed with.
 */
public class ProjectDownloaderWsImplTest {

    @Rule
    public BehindTheLogin login = new BehindTheLogin();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aDeployedProjectDownloadsBack() throws Exception {
        SmallDeployedProject deployed = new SmallDeployedProject(login, tmp.newFolder("client"));
        // The helper puts the download into a separate downloads folder, apart from the client
        // folder where the project was created.
        File location = download(deployed.manager, deployed.project);

        // Loading happens under the project lock; release sits in finally, so a failed assertion
        // does not leave the lock held.
        IntegrationProjectLock.acquire();
        try {
            IntegrationProject downloaded = deployed.manager.loadProject("Orders", location,
                    ProjectLoadingIssuesHandler.IGNORE);
            assertEquals(deployed.project.getID(), downloaded.getID());
            Script script = (Script) downloaded.getItemLookup().getEntity(deployed.script.getID());
            assertEquals("a = 1;", script.getScript());
            // The script's parent name comes from SmallDeployedProject, so the folder the script
            // sits in must survive as well as its text.
            assertEquals("Tidying", script.getParent().getName());
            Operation operation = (Operation) downloaded.getItemLookup().getEntity(deployed.operation.getID());
            assertEquals("Tidy up", operation.getName());
            assertEquals(deployed.schedule.getID(), operation.getScheduleId());
            // The operation's first pipeline activity must hold content equal to the script looked
            // up by id, so the link between operation and script is restored.
            assertEquals(script, ((ScriptActivity) operation.getPipeline().getActivities().get(0)).getContent());
        } finally {
            IntegrationProjectLock.release();
        }
    }

    @Test
    public void aWebServiceCallDownloadsBackWithItsWsdlAndPermissions() throws Exception {
        // Only the manager is taken from SmallDeployedProject; the project is built here instead
        // of the small ready-made one.
        ProjectManager manager = SmallDeployedProject.manager(tmp.newFolder("client"));
        WebServiceCall call = new WebServiceCall(new WebServiceCallId(), "Get orders");
        // The user pairs ServerState.ADMIN_ID with the name the login rule signs in with, and the
        // group uses ServerState.ADMINISTRATORS_ID.
        User admin = new User(new UserId(ServerState.ADMIN_ID), BehindTheLogin.USER);
        Group administrators = new Group(new GroupId(ServerState.ADMINISTRATORS_ID), "Administrators");
        IntegrationProject project;
        IntegrationProjectLock.acquire();
        try {
            project = manager.createNewProject("Shop", new File(tmp.getRoot(), "client/Shop"));
            // The WSDL is stored in the project's file store, replacing any existing file, and the
            // call refers to it only by this locator, so the download must bring the file as well
            // as the entity.
            project.getExtensionObject(ManagedProject.class).getFileStore().addFile("wsdl/orders.wsdl",
                    "<definitions name=\"Orders\"/>", FileCollisionResolver.REPLACE_EXISTING);
            call.setWsdlFile(new WsdlFile("wsdl/orders.wsdl"));
            project.insertEntityUnderRoot(call);
            PermissionsManager permissions = project.getExtensionObject(ManagedProject.class).getPermissions();
            // User and group get different values, so a swap between the two entries after
            // download would fail the checks at the end.
            permissions.setPermissions(admin, call, new Permissions(1, 2), false);
            permissions.setPermissions(administrators, call, new Permissions(4, 0), false);
            // Saved inside the lock, before the project is deployed below.
            manager.saveProject(project);
        } finally {
            IntegrationProjectLock.release();
        }
        SmallDeployedProject.deploy(login, project);

        File location = download(manager, project);
        IntegrationProjectLock.acquire();
        try {
            IntegrationProject downloaded = manager.loadProject("Shop", location, ProjectLoadingIssuesHandler.IGNORE);
            WebServiceCall downloadedCall = (WebServiceCall) downloaded.getItemLookup().getEntity(call.getID());
            assertEquals("wsdl/orders.wsdl", downloadedCall.getWsdlFile().getLocator());
            // The file is read from the downloaded project's own file store, so a match shows the
            // WSDL content arrived, not only the locator.
            File wsdl = downloaded.getExtensionObject(ManagedProject.class).getFileStore().getFile("wsdl/orders.wsdl")
                    .getPhysicalRepresentation();
            assertEquals("<definitions name=\"Orders\"/>", new String(Files.readAllBytes(wsdl.toPath()), StandardCharsets.UTF_8));
            PermissionsManager permissions = downloaded.getExtensionObject(ManagedProject.class).getPermissions();
            assertEquals(new Permissions(1, 2), permissions.getPermissions(admin, downloadedCall));
            assertEquals(new Permissions(4, 0), permissions.getPermissions(administrators, downloadedCall));
        } finally {
            IntegrationProjectLock.release();
        }
    }

    /** An HTTP endpoint's triggered operation downloads back with its settings, its verb among them. */
    @Test
    public void anEndpointsTriggeredOperationDownloadsBackWithItsSettings() throws Exception {
        ProjectManager manager = SmallDeployedProject.manager(tmp.newFolder("client"));
        Operation operation = new Operation(new OperationId(), "Take order");
        operation.setOperationType(ScriptOperationType.TYPE);
        Script script = new Script("Take");
        // The script template's first activity receives the script as its content, and the
        // pipeline is then set on the operation.
        OperationPipeline pipeline = ScriptOperationType.TYPE.createNewTemplate();
        ((ScriptActivity) pipeline.getActivities().get(0)).setContent(script);
        operation.setPipeline(pipeline);
        HttpEndpoint endpoint = new HttpEndpoint("Orders");
        TriggeredOperations triggered = new TriggeredOperations();
        // Only POST is registered for the endpoint, so only that verb is compared after download.
        triggered.addOperation(new TriggeredOperation(operation.getID(), HttpVerb.POST, OperationRunMode.SYNCHRONOUS, true, false));
        endpoint.setTriggeredOperations(triggered);
        IntegrationProject project;
        IntegrationProjectLock.acquire();
        try {
            project = manager.createNewProject("Shop", new File(tmp.getRoot(), "client/Shop"));
            project.insertEntityUnderRoot(script);
            project.insertEntityUnderRoot(operation);
            project.insertEntityUnderRoot(endpoint);
            manager.saveProject(project);
        } finally {
            IntegrationProjectLock.release();
        }
        SmallDeployedProject.deploy(login, project);

        File location = download(manager, project);
        IntegrationProjectLock.acquire();
        try {
            IntegrationProject downloaded = manager.loadProject("Shop", location, ProjectLoadingIssuesHandler.IGNORE);
            HttpEndpoint back = (HttpEndpoint) downloaded.getItemLookup().getEntity(endpoint.getID());
            // The triggered operations for POST are compared by their toString text, so every
            // setting that toString prints must come back equal.
            assertEquals(triggered.getOperationsForVerb(HttpVerb.POST).toString(),
                    back.getTriggeredOperations().getOperationsForVerb(HttpVerb.POST).toString());
        } finally {
            IntegrationProjectLock.release();
        }
    }

    /**
     * Two sources, two targets (a target's location type comes back under "source_type_id", where the
     * download reads it), a transformation and an operation holding them download back with their locations.
     */
    @Test
    public void sourcesTargetsATransformationAndAnOperationDownloadBackWithTheirLocations() throws Exception {
        ProjectManager manager = SmallDeployedProject.manager(tmp.newFolder("client"));
        LocalFileLocation ordersIn = new LocalFileLocation();
        ordersIn.setFolderPath("/data/in");
        ordersIn.setFileFilter(new FileFilter("*.csv"));
        FtpLocation returnsIn = new FtpLocation();
        returnsIn.setHost("ftp.example.com");
        returnsIn.setHostPath("/returns");
        LocalFileLocation ordersOut = new LocalFileLocation();
        ordersOut.setFolderPath("/data/out");
        ordersOut.setTargetFileName(new TargetFileName("orders.csv"));
        TemporaryStorageLocation returnsOut = new TemporaryStorageLocation();
        returnsOut.setPath("returns");
        returnsOut.setTargetFileName(new TargetFileName("returns.csv"));
        // Sources use a local-file and an FTP location, and targets use a local-file and a
        // temporary-storage location, so four location kinds cross the round trip.
        Source[] sources = {new Source(new SourceId(), "Orders in", ordersIn), new Source(new SourceId(), "Returns in", returnsIn)};
        Target[] targets = {new Target(new TargetId(), "Orders out", ordersOut), new Target(new TargetId(), "Returns out", returnsOut)};
        Transformation map = new Transformation(new TransformationId(), "Map");
        map.setInputStructure(new NoStructure());
        map.setOutputStructure(new NoStructure());
        TextDocument format = new TextDocument(new TextDocumentId(), "Orders format");
        format.setStructure(new SimpleTextStructure("Order", false));
        // The loop below puts chain[i] into activity i, so the transformation template must start
        // with three entity activities for source, transformation and target; any other activity
        // type there throws ClassCastException.
        IntegrationEntity[] chain = {sources[0], map, targets[0]};
        Operation operation = new Operation(new OperationId(), "Load orders");
        operation.setOperationType(TransformationOperationType.TYPE);
        OperationPipeline pipeline = TransformationOperationType.TYPE.createNewTemplate();
        for (int i = 0; i < chain.length; i++) {
            ((EntityActivity) pipeline.getActivities().get(i)).setContent(chain[i]);
        }
        operation.setPipeline(pipeline);
        IntegrationProject project;
        IntegrationProjectLock.acquire();
        try {
            project = manager.createNewProject("Warehouse", new File(tmp.getRoot(), "client/Warehouse"));
            // The second source and target and the text document are inserted though no operation
            // uses them, so they must download on their own.
            for (IntegrationEntity entity : new IntegrationEntity[] {sources[0], sources[1], targets[0], targets[1], map, format, operation}) {
                project.insertEntityUnderRoot(entity);
            }
            manager.saveProject(project);
        } finally {
            IntegrationProjectLock.release();
        }
        SmallDeployedProject.deploy(login, project);

        File location = download(manager, project);
        IntegrationProjectLock.acquire();
        try {
            IntegrationProject downloaded = manager.loadProject("Warehouse", location, ProjectLoadingIssuesHandler.IGNORE);
            IntegrationEntityLookup items = downloaded.getItemLookup();
            // For each source and target, the name, the location type and every property the
            // original location yields through getPropertiesForTarget must match; keys present
            // only on the downloaded side are not checked.
            for (Locatable locatable : new Locatable[] {sources[0], sources[1], targets[0], targets[1]}) {
                Locatable back = (Locatable) items.getEntity(locatable.getID());
                assertEquals(locatable.getName(), back.getName());
                assertEquals(locatable.getLocation().getDataLocationType(), back.getLocation().getDataLocationType());
                StringKeyValuePairs sent = locatable.getLocation().getPropertiesForTarget();
                for (String key : sent.getKeys()) {
                    // The key is the assertion message, so a mismatch names the property.
                    assertEquals(key, sent.get(key), back.getLocation().getPropertiesForTarget().get(key));
                }
            }
            assertEquals(format.getName(), items.getEntity(format.getID()).getName());
            List<PipelineActivity> steps = ((Operation) items.getEntity(operation.getID())).getPipeline().getActivities();
            // Activities are matched by position and content name, which shows the operation still
            // points at the same source, transformation and target.
            for (int i = 0; i < chain.length; i++) {
                assertEquals(chain[i].getName(), ((EntityActivity<?>) steps.get(i)).getContent().getName());
            }
        } finally {
            IntegrationProjectLock.release();
        }
    }

    /** Downloads the project through the client's ProjectDownloaderWsImpl; the folder it is written to. */
    private File download(ProjectManager manager, IntegrationProject project) throws Exception {
        // TemporaryFolder.newFolder throws if the folder already exists, so this helper can run at
        // most once per test.
        File downloads = tmp.newFolder("downloads");
        // One-element arrays let the anonymous callback store its results for reading after
        // downloadProject returns; the checks below rely on a callback having run by then.
        final ProjectLocation[] location = new ProjectLocation[1];
        final Throwable[] caught = new Throwable[1];
        new ProjectDownloaderWsImpl(login.cpp(), manager).downloadProject(project.getID(), downloads,
                new ProjectDownloaderCallback() {
                    public ProjectDownloadTracker getTracker() {
                        // An Adapter tracker is returned, so download progress is not checked.
                        return new ProjectDownloadTracker.Adapter();
                    }

                    public void downloadCompleted(ProjectLocation projectLocation) {
                        location[0] = projectLocation;
                    }

                    public void caught(Throwable t) {
                        caught[0] = t;
                    }

                    public void cancelled() {
                    }
                });
        // Any error passed to caught fails here; if no callback ran, location[0] is still null and
        // the next line throws NullPointerException.
        assertNull(caught[0]);
        // The project is written to a folder named after it inside downloads, for example
        // downloads/Shop for the Shop project.
        assertEquals(new File(downloads, project.getName()), location[0].getLocation());
        return location[0].getLocation();
    }
}
