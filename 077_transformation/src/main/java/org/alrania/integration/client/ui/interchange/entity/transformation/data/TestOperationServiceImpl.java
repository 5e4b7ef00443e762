/*
 * Starts an operation test from the transformation page and records the outcome. testOperation
 * notifies the callback, wraps it in a TestOperationHandler, and submits a TestOperationJob for
 * the page's transformation through the page's wait service. When the job reports back, the
 * handler shows relevant warnings, adds a success or error entry to the project's test operation
 * history, and passes a successful result on to the callback. Errors are also written to the error
 * log.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.data;

import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.test.TestOperationHistory;
import org.alrania.integration.data.test.TestOperationResult;
import org.alrania.integration.data.test.TestResultError;
import org.alrania.integration.data.test.TestResultException;
import org.alrania.integration.debug.client.DebugService;
import org.alrania.integration.debug.client.DebugSession;
import org.alrania.integration.debug.client.TestResult;
import org.alrania.integration.debug.serverapi.ServerTestCallbackAdapter;

final class TestOperationServiceImpl implements TestOperationService {

    private final TransformationPage page;
    private final DebugService debugService;
    private final TestProcessCallback callback;

    public TestOperationServiceImpl(final TransformationPage page, final DebugService debugService,
            final TestProcessCallback callback) {

        this.page = page;
        this.debugService = debugService;
        this.callback = callback;
    }

    public void testOperation(final Operation operation) {
        // The callback must be non-null here because it is called without a check, although the
        // handler below tolerates null.
        callback.beforeTestStarts();

        final Transformation object = page.getObject();
        final TestOperationHandler handler = new TestOperationHandler(operation, object, callback);
        final TestOperationJob job = new TestOperationJob(operation, object, debugService, handler);
        job.setUseProgressDialog(0);
        job.submit(page.getWaitService(), 0);
    }

    /**
     * Handles only completion and errors; cancellation keeps the adapter's behaviour, so this
     * handler writes no history entry for it.
     */
    private static final class TestOperationHandler extends ServerTestCallbackAdapter {

        private final Operation operation;
        private final Transformation transformation;
        private final TestHistoryWriter historyWriter;
        private final TestProcessCallback interestedInSuccess;

        public TestOperationHandler(final Operation operation, final Transformation transformation,
                final TestProcessCallback testHandler) {

            this.operation = operation;
            this.transformation = transformation;
            this.interestedInSuccess = testHandler;

            // The history is resolved from the transformation's managed project when the handler
            // is built, before the test runs.
            final ManagedProject managedProject = ProjectUtils.getManagedProject(transformation);
            historyWriter = new TestHistoryWriter(managedProject);
        }

        @Override
        public void completed(final DebugSession session, final TestResult result) {
            showWarnings(result.getWarnings());
            // History gets the full warning text, including warnings that showWarnings hides.
            historyWriter.handleSuccess(result.getWarnings());

            if (interestedInSuccess != null) {
                interestedInSuccess.testCompletedSuccessfully(result);
            }
        }

        @Override
        public void caught(final Throwable t) {
            // The error is written to history before it is logged.
            persistError(t);
            ErrorLog.attention(TestOperationHandler.class, Strings.get("TestOperation.Error.Message"), t);
        }

        private void persistError(final Throwable t) {
            final TestResultException error = new TestResultException(t);
            historyWriter.handleError(error);
        }

        private void showWarnings(final String warning) {
            // Blank means null, empty or whitespace only, as StringUtils.isBlank defines it.
            if (StringUtils.isBlank(warning) || isBogusWarning(warning)) {
                return;
            }

            WarningsDisplayer.display(warning, Strings.get("TestOperation.Warning.Title"));
        }

        private boolean isBogusWarning(final String warning) {
            if (transformation.isPartOfSalesforcePartnerWizard()) {
                // The whole trimmed warning must match: "Query returned 12 records.  " trims to a
                // match and is hidden, while "Query returned 12 records. Done" is still shown.
                return Pattern.matches("Query returned \\d+ records\\.", warning.trim());
            }

            return false;
        }

        /**
         * Non-static, so each entry uses the enclosing handler's operation and transformation.
         */
        private class TestHistoryWriter {

            private final TestOperationHistory opHistory;

            public TestHistoryWriter(final ManagedProject project) {
                opHistory = project.getTestHistory().getTestOperationHistory();
            }

            public void handleError(final TestResultError error) {
                final TestOperationResult result =
                        TestOperationResult.error(operation, transformation, error);
                opHistory.add(result);
            }

            public void handleSuccess(final String warning) {
                final TestOperationResult result =
                        TestOperationResult.success(operation, transformation, warning);
                opHistory.add(result);
            }
        }
    }
}
