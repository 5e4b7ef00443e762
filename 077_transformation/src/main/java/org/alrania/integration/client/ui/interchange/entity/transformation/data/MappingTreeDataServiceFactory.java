/*
 * Creates a mapping tree data service for a transformation page and wires its collaborators: a
 * file store rooted in the project's tx test folder, a source data service, and services for
 * testing the transformation and testing an operation. The tree data service is built first, and
 * the other services are then attached through setters, because they need a reference to it. Test
 * callbacks route results back into the tree data service, which stores them and notifies its
 * listeners. A listener on the current project remembers the opened project's tx folder and
 * deletes its subfolders when that project closes.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.data;

import org.alrania.integration.client.project.CurrentProjectEvent;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.project.CurrentProjectServiceListener;
import org.alrania.integration.client.project.ProjectFolders;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.ui.interchange.deploy.DeployFacade;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.debug.client.DebugService;
import org.alrania.integration.debug.client.TestOperationResult;
import org.alrania.integration.debug.client.TestResult;
import org.alrania.integration.debug.client.TestTransformationResult;
import org.alrania.integration.debug.serverapi.DataFileProvider;
import org.alrania.io.Folder;

/**
 * Factory for creating {@code MappingTreeDataService} instances. Also cleans up
 * the project's transformation test data folders when the project is closed.
 * 
 */
public final class MappingTreeDataServiceFactory {

    /**
     * One cleaner per factory; it is registered with the current project service in the
     * constructor and keeps its state across project open and close events.
     */
    private final CleaningService cleaningService = new CleaningService();
    private final ServerManager serverManager;
    private final DebugService debugService;

    public MappingTreeDataServiceFactory(CurrentProjectService currentProjectService, ServerManager serverManager,
            DebugService debugService) {
        this.serverManager = serverManager;
        this.debugService = debugService;
        // Registration happens only here, so a project opened before this factory exists never
        // reaches projectOpened, and its folder is not cleaned on close.
        currentProjectService.addListener(cleaningService);
    }

    public MappingTreeDataService newService(TransformationPage page, DeployFacade deployFacade,
            DataFileProvider dataProvider) {

        // The file store must exist before the tree data service, because that service's
        // constructor takes it and installs the page's data file manager.
        TransformationFileStore fileStore = createFileStore(page);
        MappingTreeDataServiceImpl treeDataService = new MappingTreeDataServiceImpl(page, serverManager, fileStore, dataProvider);
        // The source service needs the tree data service, so it is created afterwards and attached
        // with a setter rather than through the constructor.
        SourceDataServiceImpl loadSourceService = new SourceDataServiceImpl(page, treeDataService, deployFacade);
        treeDataService.setLoadSourceService(loadSourceService);
        // Transformation tests store their result but keep existing test data when a test starts.
        treeDataService.setTestTransformationService(new TestTransformationServiceImpl(page, debugService, loadSourceService,
                deployFacade, getTestProcessCallback(treeDataService)));
        // Operation tests first clear all stored test data, and listeners receive allDataRemoved,
        // then store the new result when the test completes successfully.
        treeDataService.setTestOperationService(new TestOperationServiceImpl(page, debugService,
                new TestProcessCallback() {
                    @Override
                    public void testCompletedSuccessfully(TestResult result) {
                        // The cast relies on the operation test service reporting a
                        // TestOperationResult; any other result type throws ClassCastException.
                        treeDataService.storeTestOperationResult((TestOperationResult) result);
                    }

                    @Override
                    public void beforeTestStarts() {
                        treeDataService.removeAllTestData();
                    }
                }));
        return treeDataService;
    }

    /**
     * Returns a callback that stores a transformation test result and does nothing before the test
     * starts.
     */
    private TestProcessCallback getTestProcessCallback(final MappingTreeDataServiceImpl treeDataService) {
        return new TestProcessCallback() {
            @Override
            public void testCompletedSuccessfully(TestResult result) {
                treeDataService.storeTestTransformationResult((TestTransformationResult) result);
            }

            @Override
            public void beforeTestStarts() {}
        };
    }

    private TransformationFileStore createFileStore(TransformationPage page) {
        Transformation transformation = page.getObject();
        Folder txFolder = getTestFileRoot(transformation);
        return new TransformationFileStoreImpl(transformation, txFolder);
    }

    /**
     * Resolves the transformation's project and returns that project's tx test data folder.
     */
    private Folder getTestFileRoot(Transformation transformation) {
        IntegrationProject project = ProjectUtils.getProject(transformation);
        return getProjectTestFileRoot(project);
    }

    /**
     * @return the <em>tx</em> sub folder of the project's test data folder
     */
    private static Folder getProjectTestFileRoot(IntegrationProject project) {
        return ProjectFolders.getTestDataFolder(project.getLocationOnDisk()).subFolder("tx");
    }

    /**
     * Both methods are synchronized so that a close event cannot read folderToClean while an open
     * event is replacing it.
     */
    private static class CleaningService extends CurrentProjectServiceListener.Adapter {

        private Folder folderToClean;

        @Override
        public synchronized void projectOpened(CurrentProjectEvent event) {
            folderToClean = getProjectTestFileRoot(event.getProject());
        }

        @Override
        public synchronized void projectClosed(CurrentProjectEvent event) {
            // The value stays null until a project opens after registration, and then there is
            // nothing to delete.
            if (folderToClean != null) {
                // Only the subfolders of tx are deleted; tx itself and any loose files in it
                // remain, and folderToClean is not reset after a close.
                Folder[] txFolders = folderToClean.listSubFolders();
                for (Folder txFolder : txFolders) {
                    txFolder.delete();
                }
            }
        }
    }
}
