/*
 * Runs a test of the transformation shown on the page. If the mapping uses source data, the input
 * structure type requires it, and no source data token is loaded, the user is asked to load it,
 * and a successful load starts the whole check again. Otherwise a deploy gate is given the
 * transformation and a job; the job clears the current target data on the event thread and submits
 * a test job with the source data token, or with null when the structure needs none. A handler
 * records each outcome in the project's test history, tells the optional callback on success and
 * shows any warnings.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.data;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.ask.Ask;
import org.alrania.integration.client.deploy.DeployGate;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.ui.interchange.deploy.DeployFacade;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.test.TestResultException;
import org.alrania.integration.data.test.TestTransformationHistory;
import org.alrania.integration.data.test.TestTransformationResult;
import org.alrania.integration.debug.client.DebugService;
import org.alrania.integration.debug.client.DebugSession;
import org.alrania.integration.debug.client.TestResult;
import org.alrania.integration.debug.client.file.SourceDataIdentifier;
import org.alrania.integration.debug.serverapi.ServerTestCallback;
import org.alrania.integration.debug.serverapi.ServerTestCallbackAdapter;
import org.alrania.integration.loadsource.client.SourceDataService;
import org.alrania.system.callback.CallbackResultAdapter;
import org.alrania.ui.util.UiUtils;

final class TestTransformationServiceImpl implements TestTransformationService {

    private final DebugService debugService;
    private final DeployFacade deployFacade;
    private final TransformationPage page;
    private final SourceDataService loadSourceService;
    /**
     * Optional listener for successful runs; it may be null, which the handler checks before
     * calling it.
     */
    private final TestProcessCallback callback;

    public TestTransformationServiceImpl(
            TransformationPage page,
            DebugService debugService,
            SourceDataService loadSourceService,
            DeployFacade deployFacade,
            TestProcessCallback callback) {

        this.page = page;
        this.debugService = debugService;
        this.loadSourceService = loadSourceService;
        this.deployFacade = deployFacade;
        this.callback = callback;
    }

    @Override
    public void testTransformation() {
        Transformation transformation = getTransformation();

        // Both conditions must hold before prompting. Example: a mapping that uses source data
        // over a structure type that does not require it skips the prompt and goes straight to the
        // test.
        if (needsSourceData(transformation) && loadSourceService.getSourceDataToken() == null) {
            promptForSourceData();
        } else {
            testWithExistingSourceData(transformation);
        }
    }

    private Transformation getTransformation() {
        return page.getObject();
    }

    private boolean needsSourceData(Transformation transformation) {
        return transformation.isSourceDataUsedInMapping()
                && transformation.getInputStructure().getStructureType().isSourceDataRequired();
    }

    private void promptForSourceData() {
        // Answering no ends the test here; nothing is submitted.
        if (Ask.yesOrNo(
                "You must load source data into the transformation.\n\n" +
                "Do you want to continue?",
                "Load source data?").isYes()) {

            loadSourceData();
        }
    }

    private void loadSourceData() {
        loadSourceService.loadSourceData(new CallbackResultAdapter() {
            @Override
            public void succeeded(Object value) {
                // Re-enters testTransformation instead of testing directly, so the source data
                // check runs again with the newly loaded token.
                testTransformation();
            }
        });
    }

    private void testWithExistingSourceData(Transformation transformation) {
        DeployGate gate = deployFacade.newDeployGate();
        // The gate receives only this transformation and the job; the job is started through the
        // gate, not run here.
        gate.setItemsToCheck(new IntegrationEntity[] { transformation });
        gate.setJob(new Runnable() {
            @Override
            public void run() {
                testTransformationImpl();
            }
        });
        gate.start();
    }

    private void testTransformationImpl() {
        // The work is posted to the event thread, so the target data removal and job submission
        // happen there whatever thread the gate runs the job on.
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                // Clearing first means the tree no longer holds results of the previous run while
                // the new test is pending.
                removeCurrentTargetData();

                TestTransformationHandler handler = new TestTransformationHandler();

                // Only the structure type is checked here, not whether the mapping uses source
                // data, so the token is passed whenever the type requires it and may still be null
                // if none was loaded.
                if (getTransformation().getInputStructure().getStructureType().isSourceDataRequired()) {
                    SourceDataIdentifier sourceDataToken = loadSourceService.getSourceDataToken();
                    submitTestTransformationJob(sourceDataToken, handler);
                } else {
                    submitTestTransformationJob(null, handler);
                }
            }
        });
    }

    private void removeCurrentTargetData() {
        page.getTreeDataService().removeTargetData();
    }

    private void submitTestTransformationJob(SourceDataIdentifier identifier, ServerTestCallback callback) {
        Transformation object = page.getObject();
        // The transformation is read from the page again at submit time rather than taken from the
        // earlier check.
        new TestTransformationJob(object, identifier, debugService, callback).submit(page.getWaitService(), 0);
    }

    /**
     * Turns the server's test callbacks into history entries; the history is looked up once, when
     * a handler is created for a run.
     */
    private class TestTransformationHandler extends ServerTestCallbackAdapter {
        private final TestTransformationHistory history;

        public TestTransformationHandler() {
            history = ProjectUtils.getManagedProject(getTransformation()).getTestHistory().getTestTransformationHistory();
        }

        @Override
        public void completed(DebugSession session, TestResult result) {
            // The success entry is stored before the callback and the warnings display, so it is
            // in history even if those later steps throw.
            history.add(TestTransformationResult.success(getTransformation(), result.getWarnings()));

            if (callback != null) {
                callback.testCompletedSuccessfully(result);
            }

            showWarnings(result.getWarnings());
        }

        @Override
        public void caught(Throwable e) {
            // The failure is wrapped in a TestResultException and kept in history before it is
            // logged for attention.
            persistError(e);
            ErrorLog.attention(TestTransformationHandler.class, Strings.get("TestTransformation.Error.Message"), e);
        }

        private void persistError(Throwable e) {
            TestResultException resultException = new TestResultException(e);
            TestTransformationResult result = TestTransformationResult.error(getTransformation(), resultException);
            history.add(result);
        }

        private void showWarnings(String warnings) {
            // Null or empty warnings show nothing.
            if (warnings != null && warnings.length() > 0) {
                WarningsDisplayer.display(warnings, Strings.get("TestTransformation.Warning.Title"));
            }
        }
    }
}
