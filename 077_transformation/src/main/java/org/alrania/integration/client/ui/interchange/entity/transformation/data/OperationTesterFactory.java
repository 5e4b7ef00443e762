/*
 * Builds operation testers for a transformation page. A tester selects the operation to test: from
 * the transformation's dependents, with a dialog when more than one exists, or directly from the
 * caller. It checks that the operation is runnable in TEST mode, then gives the transformation and
 * the operation to a deploy gate, whose job starts the test on the event thread. Any failed step
 * shows an alert or log entry and stops.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.data;

import java.util.List;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.Alert;
import org.alrania.integration.client.deploy.DeployGate;
import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.client.ui.entity.selector.EntityListSelector;
import org.alrania.integration.client.ui.entity.selector.EntitySelector;
import org.alrania.integration.client.ui.entity.selector.EntitySelectorDialog;
import org.alrania.integration.client.ui.interchange.deploy.DeployFacade;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.operation.runner.OperationClientStartChecker;
import org.alrania.integration.data.entity.DependencyStore;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.OperationExecutionMode;
import org.alrania.integration.data.entity.operation.OperationType;
import org.alrania.integration.data.entity.operation.RunnableStatus;
import org.alrania.integration.data.entity.operation.TransformationOperationType;
import org.alrania.integration.data.entity.operation.WebServiceOperationType;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.transformation.TransformationPipelineBrowser;
import org.alrania.integration.data.entity.operation.pipeline.ws.WebServicePipelineBrowser;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectDependencies;
import org.alrania.integration.data.project.ProjectUtils;
import org.alrania.ui.util.UiUtils;

/**
 * Factory for the operation test service.
 * 
 */
public final class OperationTesterFactory {

    private final DeployFacade deployFacade;

    public OperationTesterFactory(DeployFacade deployFacade) {
        this.deployFacade = deployFacade;
    }

    /**
     * Each tester gets its own deploy gate; the test service comes from the page's tree data
     * service, so that page must already have one.
     */
    public OperationTester newTester(TransformationPage page) {
        DeployGate deployGate = deployFacade.newDeployGate();
        TestOperationService operationTestService = page.getTreeDataService().getTestOperationService();
        return new TesterImpl(operationTestService, deployGate);
    }

    private static final class TesterImpl implements OperationTester {

        private final TestOperationService service;
        private final DeployGate deployGate;

        public TesterImpl(TestOperationService service, DeployGate deployGate) {
            this.service = service;
            this.deployGate = deployGate;
        }

        @Override
        public void testOperation(Transformation transformation) {
            // A transformation with no project is ignored, and no message is shown.
            IntegrationProject project = ProjectUtils.getProject(transformation);
            if (project == null) {
                return;
            }
            // The dependency store is obtained once and disposed in the finally block on every
            // path after this line, including each early return.
            DependencyStore dependencies = project.getCurrentDependencies();
            try {
                Operation operationToTest = getOperationToTest(dependencies, transformation);
                if (operationToTest == null) { // either the user cancelled the
                                               // dialog or there is no
                                               // operations using the given
                                               // transformation
                    return;
                }
                if (!isOperationTestable(operationToTest)) {
                    return;
                }
                checkDeployAndRun(transformation, operationToTest);
            } finally {
                dependencies.dispose();
            }
        }

        private Operation getOperationToTest(ProjectDependencies dependencies, Transformation transformation) {
            List<Operation> ops = getAvailableOperations(dependencies, transformation);
            // An empty list shows an error alert and returns null, which the caller treats the
            // same as a cancelled dialog.
            if (ops.isEmpty()) {
                noOperationsAvailable();
                return null;
            }
            return selectOperation(ops);
        }

        private List<Operation> getAvailableOperations(ProjectDependencies dependencies, Transformation transformation) {
            return dependencies.getDependingObjects(transformation).filter(Operation.class).toImmutableList();
        }

        private Operation selectOperation(List<Operation> ops) {
            Operation selectedOperation;
            // A single operation is used directly without asking; for example, with two operations
            // the selector dialog opens and its choice, possibly null, is returned.
            if (ops.size() == 1) {
                selectedOperation = ops.get(0);
            } else {
                EntitySelector operationSelector = new EntityListSelector(ops, Operation.class);
                selectedOperation = (Operation) EntitySelectorDialog.selectOne(operationSelector,
                        UiUtils.getActiveWindow(), "Select an operation", "Select the operation you want to test:");
            }
            return selectedOperation;
        }

        private void noOperationsAvailable() {
            Alert.error("There are no operations using this transformation.", "Error");
        }

        /**
         * Runnability is checked in TEST execution mode, and the reason is shown in an alert when
         * the operation cannot run.
         */
        private boolean isOperationTestable(Operation operation) {
            OperationClientStartChecker startChecker = new OperationClientStartChecker(OperationExecutionMode.TEST);
            RunnableStatus runnableStatus = startChecker.checkRunnableStatus(operation);
            boolean runnable = runnableStatus.isRunnable();
            if (!runnable) {
                showNotTestableMessage(runnableStatus);
            }
            return runnable;
        }

        private void showNotTestableMessage(RunnableStatus runnableStatus) {
            Alert.error(UiUtils.getActiveWindow(), runnableStatus.getReasonNotRunnable(), "Not Testable");
        }

        private void checkDeployAndRun(final Transformation tx, final Operation op) {
            // The gate is given both entities to check and a job that starts the test; start()
            // begins the gate's processing.
            deployGate.setItemsToCheck(new IntegrationEntity[] { tx, op });
            deployGate.setJob(new Runnable() {
                @Override
                public void run() {
                    testOperation(tx, op);
                }
            });
            deployGate.start();
        }

        private void testOperation(final Transformation tx, final Operation op) {
            // The test is started on the event thread; because the page may have been closed in
            // the meantime, the code checks again that the transformation still has an open page.
            UiUtils.runOnEventThread(new Runnable() {
                @Override
                public void run() {
                    if (UiCompanion.of(tx).findOpenPage() != null) {
                        service.testOperation(op);
                    } else {
                        // someone has closed the transformation
                        ErrorLog.log(OperationTesterFactory.class,
                                "The page displaying the transformation to test has been closed.", new Exception());
                    }
                }
            });
        }

        @Override
        public void testOperation(Operation operation) {
            // When starting from an operation, testability is checked before the transformation is
            // looked up, so an operation that cannot run never reaches the pipeline lookup.
            if (!isOperationTestable(operation)) {
                return;
            }
            Transformation transformationToTest = getTransformationToTest(operation);
            // A null transformation means the pipeline has none set, and the operation is reported
            // as incomplete.
            if (transformationToTest == null) {
                Alert.error("The operation \"" + operation.getName() + "\" is incomplete and cannot be tested.",
                        "Incomplete Operation");
                return;
            }
            checkDeployAndRun(transformationToTest, operation);
        }

        private Transformation getTransformationToTest(Operation operation) {
            OperationPipeline pipeline = operation.getPipeline();
            OperationType opType = pipeline.getType();
            // For a transformation operation, the test uses the pipeline's transformation; for a
            // web service operation, it uses the response transformation; any other pipeline type
            // throws a RuntimeException.
            if (opType == TransformationOperationType.TYPE) {
                return new TransformationPipelineBrowser(pipeline).getTransformation();
            }
            if (opType == WebServiceOperationType.TYPE) {
                return new WebServicePipelineBrowser(pipeline).getResponse();
            }
            throw new RuntimeException("An unexpected condition in the OperationTester.");
        }
    }
}
