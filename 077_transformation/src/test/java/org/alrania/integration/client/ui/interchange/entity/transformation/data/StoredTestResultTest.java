/*
 * Drives the client's store for a transformation's test data from end to end. Server-side web
 * service implementations run behind the login rule and answer through callbacks that the rule
 * captures; the test hands each captured answer to TransformationFileStoreImpl. Each test then
 * builds another store over the same folder, so what is checked is what reached disk, not the
 * state of the writing store. The order of calls matters: source data must be loaded, or an
 * operation tested, before there is a result to store, and each login.answer read follows the call
 * whose callback it names.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.alrania.integration.debug.client.IsolatedTestSession.session;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.server.AlraniaServerEncoding;
import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.data.entity.operation.TransformationOperationType;
import org.alrania.integration.data.entity.operation.pipeline.EntityActivity;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.location.LocalFileLocation;
import org.alrania.integration.data.location.file.FileFilter;
import org.alrania.integration.data.location.file.TargetFileName;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.integration.data.structure.NoStructure;
import org.alrania.integration.data.structure.SimpleTextStructure;
import org.alrania.integration.debug.client.DebugService;
import org.alrania.integration.debug.client.TestOperationResult;
import org.alrania.integration.debug.client.TestTransformationResult;
import org.alrania.integration.debug.client.file.DataFile;
import org.alrania.integration.debug.client.file.DataFileIdentifier;
import org.alrania.integration.debug.client.file.DataFileType;
import org.alrania.integration.debug.client.file.DataFilesInfo;
import org.alrania.integration.debug.serverapi.DownloadDataFileCallback;
import org.alrania.integration.debug.serverapi.ServerTestCallback;
import org.alrania.integration.loadsource.client.LoadSourceDataFileInput;
import org.alrania.integration.loadsource.serverapi.LoadSourceDataCallback;
import org.alrania.integration.loadsource.serverapi.LoadSourceDataResult;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.impl.SmallDeployedProject;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.impl.DataFileProviderWsImpl;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.impl.TestOperationProviderWsImpl;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.impl.TestTransformationProviderWsImpl;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.impl.TreeMapperInfoProviderWsImpl;
import org.alrania.io.Folder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A transformation's test data as its page stores it (TransformationFileStoreImpl), from the client's
 * Load Source and Test Transformation calls against the integration server stand-in behind the login:
 * the loaded source data, then the test run's link and target files. They are kept on disk with what
 * describes them, so the page opened again (a new store over the same folder) still offers them.
 */
public class StoredTestResultTest {

    /**
     * Supplies the server context (cpp()), the callback objects and the captured callback
     * arguments (answer()) used by every test. As a JUnit rule it is set up afresh for each test.
     */
    @Rule
    public BehindTheLogin login = new BehindTheLogin();
    /**
     * Gives each test its own temporary folders and files, removed afterwards, so no store sees
     * another test's data.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aTestRunsLinkAndTargetFilesAreStoredWithTheLoadedSourceData() throws Exception {
        Transformation transformation = new Transformation(new TransformationId(), "Map");
        transformation.setInputStructure(new SimpleTextStructure("in", false));
        transformation.setOutputStructure(new SimpleTextStructure("out", false));
        // The store folder: both stores in this test are built over it, so the second can only
        // find what the first persisted.
        Folder folder = new Folder(tmp.newFolder("tx"));
        TransformationFileStoreImpl store = new TransformationFileStoreImpl(transformation, folder);

        File data = tmp.newFile("orders.csv");
        Files.write(data.toPath(), "1,apples\n2,pears\n".getBytes(StandardCharsets.UTF_8));
        // Loading answers through the callback rather than by return value; the first argument of
        // sourceDataTreeGenerated is the loaded result.
        new TreeMapperInfoProviderWsImpl(login.cpp()).loadSourceDataTree(new LoadSourceDataFileInput(data),
                transformation.getID(), login.callback(LoadSourceDataCallback.class));
        LoadSourceDataResult loaded = (LoadSourceDataResult) login.answer("sourceDataTreeGenerated")[0];
        // Storing must come before the second store is built, or that store would find no source
        // identifier on disk.
        store.storeSourceData(loaded);
        // Comparing GUIDs checks the persisted identifier without depending on how identifier
        // objects define equality.
        assertEquals(loaded.getIdentifier().getGuid(),
                new TransformationFileStoreImpl(transformation, folder).getSourceDataIdentifier().getGuid());

        // Tests the transformation against the data loaded above, named by its identifier. The
        // session comes from the transformation's ID.
        new TestTransformationProviderWsImpl(login.cpp(), new DebugService()).testTransformation(
                session(transformation.getID()), loaded.getIdentifier(), null, login.callback(ServerTestCallback.class));
        // Index 1 of the completed answer holds the result; a different callback argument layout
        // would make this cast fail.
        TestTransformationResult result = (TestTransformationResult) login.answer("completed")[1];
        store.storeTestTransformationResult(result);
        // The stand-in passes the source through: each target record was made from the same source record.
        assertEquals(String.format("$$$ NumberOfSourceRows 2%nNULL,1,NULL,1%nNULL,2,NULL,2%n"),
                AlraniaServerEncoding.base64DecodeAndInflateString(result.getLinkFile().compressedContents));

        // A fresh store over the same folder must report, from disk alone, the data files GUID of
        // the test run.
        TransformationFileStoreImpl reopened = new TransformationFileStoreImpl(transformation, folder);
        assertEquals(result.getDataFilesGuid(), reopened.getCurrentFilesInfo().getGuid());
        // Each file kind must be found. NULL is the store's not-found value and assertNotSame
        // compares references, so any other returned object passes; the message names the failing
        // type.
        for (DataFileType type : new DataFileType[] {DataFileType.SOURCE, DataFileType.LINK, DataFileType.TARGET}) {
            assertNotSame(type.toString(), TransformationDataFile.NULL,
                    reopened.getFile(new DataFileIdentifier(null, transformation.getID(), type, 1, 1)));
        }
    }

    /**
     * The page opened again asks its new store for the loaded source file before anything else.
     */
    @Test
    public void aReopenedStoreGivesTheLoadedSourceFileOnTheFirstRequest() throws Exception {
        Transformation transformation = new Transformation(new TransformationId(), "Map");
        transformation.setInputStructure(new SimpleTextStructure("in", false));
        Folder folder = new Folder(tmp.newFolder("tx"));
        File data = tmp.newFile("orders.csv");
        Files.write(data.toPath(), "1,apples\n".getBytes(StandardCharsets.UTF_8));
        new TreeMapperInfoProviderWsImpl(login.cpp()).loadSourceDataTree(new LoadSourceDataFileInput(data),
                transformation.getID(), login.callback(LoadSourceDataCallback.class));
        // The writing store is discarded at once, so only what it persisted reaches the store
        // built next.
        new TransformationFileStoreImpl(transformation, folder)
                .storeSourceData((LoadSourceDataResult) login.answer("sourceDataTreeGenerated")[0]);

        // The new store's very first call is getFile with the load-source identifier, with no
        // other query before it.
        assertNotSame(TransformationDataFile.NULL, new TransformationFileStoreImpl(transformation, folder)
                .getFile(DataFileIdentifier.forLoadSource(transformation.getID())));
    }

    /**
     * Test Operation: the test of an operation (local folder source, the transformation, a target)
     * answers the transformation's files, which the page's store takes as its test data; the source
     * file holds the source folder's files that match its filter.
     */
    @Test
    public void anOperationsTestGivesTheTransformationTheDataOfTheOperationsSource() throws Exception {
        // Three files sit in the source folder. The *.csv filter set below leaves a.csv and b.csv,
        // which is what the downloaded source file is checked against at the end.
        File in = tmp.newFolder("in");
        Files.write(new File(in, "a.csv").toPath(), "1,apples\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(in, "b.csv").toPath(), "2,pears\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(in, "c.txt").toPath(), "3,plums\n".getBytes(StandardCharsets.UTF_8));
        LocalFileLocation from = new LocalFileLocation();
        from.setFolderPath(in.getPath());
        from.setFileFilter(new FileFilter("*.csv"));
        LocalFileLocation to = new LocalFileLocation();
        to.setFolderPath(tmp.newFolder("out").getPath());
        to.setTargetFileName(new TargetFileName("orders.csv"));
        Transformation transformation = new Transformation(new TransformationId(), "Map");
        transformation.setInputStructure(new NoStructure());
        transformation.setOutputStructure(new NoStructure());
        // The index matters: the loop gives the template's activity i the entity chain[i]. So the
        // template's first three activities must be entity activities, in source, transformation,
        // target order; otherwise the cast or get throws.
        IntegrationEntity[] chain = {new Source(new SourceId(), "In", from), transformation, new Target(new TargetId(), "Out", to)};
        Operation operation = new Operation(new OperationId(), "Load");
        operation.setOperationType(TransformationOperationType.TYPE);
        OperationPipeline pipeline = TransformationOperationType.TYPE.createNewTemplate();
        for (int i = 0; i < chain.length; i++) {
            ((EntityActivity) pipeline.getActivities().get(i)).setContent(chain[i]);
        }
        operation.setPipeline(pipeline);
        // A client-side project manager rooted in its own temporary folder; the project created
        // below lives under that same folder.
        ProjectManager manager = SmallDeployedProject.manager(tmp.newFolder("client"));
        IntegrationProject project;
        // Creating, filling and saving the project happen while the project lock is held, and the
        // finally block releases it even if saving throws.
        IntegrationProjectLock.acquire();
        try {
            project = manager.createNewProject("Shop", new File(tmp.getRoot(), "client/Shop"));
            for (IntegrationEntity entity : chain) {
                project.insertEntityUnderRoot(entity);
            }
            project.insertEntityUnderRoot(operation);
            manager.saveProject(project);
        } finally {
            IntegrationProjectLock.release();
        }
        // Deploys the saved project through the login rule before the operation test, which names
        // the operation and the transformation only by ID.
        SmallDeployedProject.deploy(login, project);

        // Tests the operation and asks for the files of the given transformation; the result again
        // arrives as index 1 of completed.
        new TestOperationProviderWsImpl(login.cpp(), new DebugService()).testOperation(session(operation.getID()),
                operation.getID(), transformation.getID(), login.callback(ServerTestCallback.class));
        // A fresh folder, so this store starts empty. storeTestOperationResult returns the files
        // info it stored, which is checked below.
        DataFilesInfo info = new TransformationFileStoreImpl(transformation, new Folder(tmp.newFolder("tx")))
                .storeTestOperationResult((TestOperationResult) login.answer("completed")[1]);
        // All three file kinds must be present in the stored info.
        for (DataFileType type : new DataFileType[] {DataFileType.SOURCE, DataFileType.LINK, DataFileType.TARGET}) {
            assertTrue(type.toString(), info.containsFileOfType(type));
        }
        // Downloads the source file from the server by the stored GUID, this time with the
        // operation ID filled in.
        new DataFileProviderWsImpl(login.cpp()).downloadDataFile(info.getGuid(),
                new DataFileIdentifier(operation.getID(), transformation.getID(), DataFileType.SOURCE, 1, 1),
                login.callback(DownloadDataFileCallback.class));
        // Expected trace: a.csv's line, then b.csv's line, joined. c.txt is missing because the
        // *.csv filter excludes it.
        assertEquals("1,apples\n2,pears\n", AlraniaServerEncoding.base64DecodeAndInflateString(
                ((DataFile) login.answer("fileWasDownloaded")[1]).compressedContents));
    }

}
