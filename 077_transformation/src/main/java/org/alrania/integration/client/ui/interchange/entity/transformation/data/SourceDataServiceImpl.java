/*
 * Connects the transformation page to source data loading: data-store calls are forwarded to the
 * mapping tree data service, and each load runs as a small workflow. A load can first record an
 * input file in the recent-files store. It then asks the deploy facade for a gate that checks the
 * page's transformation, and the gate's job builds a runner that executes on the event thread. The
 * recent-files store is built once in the constructor from the page's transformation and is shared
 * by every load.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.data;

import java.io.File;

import org.alrania.application.filestore.FileStoreException;
import org.alrania.integration.client.deploy.DeployGate;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.ui.interchange.deploy.DeployFacade;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.debug.client.file.SourceDataIdentifier;
import org.alrania.integration.loadsource.client.LoadSourceDataFileInput;
import org.alrania.integration.loadsource.client.RecentSourceDataFiles;
import org.alrania.integration.loadsource.client.SourceDataService;
import org.alrania.integration.loadsource.serverapi.LoadSourceDataInput;
import org.alrania.integration.loadsource.serverapi.LoadSourceDataResult;
import org.alrania.system.callback.CallbackResult;
import org.alrania.system.callback.CallbackResultWrapper;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.file.RecentFileStore;
import org.alrania.ui.wait.WaitLock;

final class SourceDataServiceImpl implements SourceDataService {

    private final MappingTreeDataServiceImpl dataService;
    private final DeployFacade deployFacade;
    private final TransformationPage page;
    private final RecentFileStore testFileStore;

    public SourceDataServiceImpl(final TransformationPage page,
            final MappingTreeDataServiceImpl dataService, final DeployFacade transformationDeployManager) {
        this.page = page;
        this.dataService = dataService;
        this.deployFacade = transformationDeployManager;

        // This must follow the page assignment, because the store is built from page.getObject();
        // run earlier it would read a null page.
        testFileStore = createProjectFileStore();
    }

    private RecentFileStore createProjectFileStore() {
        try {
            return new RecentSourceDataFiles(new LoadSourceFileStoreImpl(getTransformation()));
        } catch (FileStoreException e) {
            e.printStackTrace();
            return RecentFileStore.EMPTY;
        }
    }

    public ServerManager getServerManager() {
        return dataService.getServerManager();
    }

    public TransformationFileStore getDataFileStore() {
        return dataService.getDataFileStore();
    }

    public void removeTestData() {
        dataService.removeAllTestData();
    }

    public void storeSourceData(final LoadSourceDataResult result) {
        dataService.storeLoadSourceResult(result);
    }

    @Override
    public SourceDataIdentifier getSourceDataToken() {
        return getDataFileStore().getSourceDataIdentifier();
    }

    @Override
    public void loadSourceData(final LoadSourceDataInput input, final CallbackResult result) {
        // Only this variant records an input and wraps the callback in a CallbackResultWrapper.
        final LoadSourceDataWorkFlow flow = new LoadSourceDataWorkFlow();
        flow.setInput(input);
        flow.start(new CallbackResultWrapper(result));
    }

    @Override
    public void loadSourceData(final CallbackResult result) {
        // No input is set here, so the runner receives a null input, and the callback is passed on
        // unwrapped.
        new LoadSourceDataWorkFlow().start(result);
    }

    private Transformation getTransformation() {
        return page.getObject();
    }

    /**
     * Records the source data input and, once the deploy gate has passed, runs
     * the load of the source data on the event thread.
     */
    private final class LoadSourceDataWorkFlow {

        /**
         * Volatile so that the value written by setInput is seen by whatever thread later runs the
         * gate's job.
         */
        private volatile LoadSourceDataInput input;

        public void setInput(final LoadSourceDataInput input) {
            // The wait is released in the finally block, so an exception while updating the store
            // cannot leave the page waiting.
            WaitLock lock = page.getWaitService().startWait(50);
            try {
                if (input instanceof LoadSourceDataFileInput) {
                    final File file = ((LoadSourceDataFileInput) input).getFile();
                    // Only an existing regular file is added to recent files; a missing path or a
                    // directory is skipped, but the input is still stored below.
                    if (file.isFile()) {
                        testFileStore.update(file);
                    }
                }
                this.input = input;
            } finally {
                lock.release();
            }
        }

        public void start(final CallbackResult callback) {
            final Transformation transformation = getTransformation();
            // A new gate is made for each start; its job must be set before start() so that it is
            // in place when the gate runs it.
            final DeployGate gate = deployFacade.newDeployGate();

            gate.setItemsToCheck(new IntegrationEntity[] { transformation });
            gate.setJob(new Runnable() {
                public void run() {
                    loadSourceDataImpl(callback);
                }
            });
            gate.start();
        }

        private void loadSourceDataImpl(final CallbackResult result) {
            final LoadSourceDataRunner runner = new LoadSourceDataRunner(SourceDataServiceImpl.this, page,
                    result);
            runner.setInput(input);
            runner.setProjectFileStore(testFileStore);
            // The runner gets the recorded input and the shared recent-files store, and is handed
            // to the event thread so its work happens there, whichever thread the gate calls back
            // on.
            UiUtils.runOnEventThread(runner);
        }
    }
}
