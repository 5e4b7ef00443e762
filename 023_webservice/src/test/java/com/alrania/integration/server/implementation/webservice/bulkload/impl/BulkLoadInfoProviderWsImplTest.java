/*
 * Runs a deployed bulk load operation and checks that the client's BulkLoadInfoProviderWsImpl
 * reports the run. The test builds a project with a source, a bulk load and an operation whose
 * pipeline links them, then saves and deploys it. It runs the operation on three lines of source
 * data and polls listInstances until the first instance has an end time. It then checks that
 * instance's run id, success count and success file, and finally its single completed batch. The
 * nested Answer gathers each callback's result in fields that the test reads after each call.
 */
package com.alrania.integration.server.implementation.webservice.bulkload.impl;

import static org.junit.Assert.assertEquals;

import com.alrania.integration.client.bulkload.serverapi.ListBatchesCallback;
import com.alrania.integration.client.bulkload.serverapi.ListInstancesCallback;

import java.io.File;
import java.util.List;

import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.client.ui.operation.jobcontrol.RunOperationCallback;
import org.alrania.integration.common.server.file.FileCategory;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SalesforceBulkLoad;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.SalesforceBulkLoadId;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.operation.OperationType;
import org.alrania.integration.data.entity.operation.ScriptOperationType;
import org.alrania.integration.data.entity.operation.TransformationOperationType;
import org.alrania.integration.data.entity.operation.pipeline.EntityActivity;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.sfdc.BulkLoadOperationType;
import org.alrania.integration.data.location.LocalFileLocation;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.integration.salesforce.bulkload.backend.BatchStatus;
import org.alrania.integration.salesforce.bulkload.backend.BulkLoadInstance;
import org.alrania.integration.salesforce.bulkload.backend.BulkLoadInstanceFilter;
import org.alrania.integration.salesforce.bulkload.backend.RecordOfSentBatch;
import org.alrania.integration.salesforce.bulkload.backend.TimeWindowFilter;
import org.alrania.integration.server.implementation.webservice.activity.impl.OperationFileProviderWsImpl;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.impl.SmallDeployedProject;
import org.alrania.integration.server.implementation.webservice.interchange.jobcontrol.impl.JobControlWsImpl;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The run of a deployed bulk load operation is listed as an instance of its Salesforce bulk
 * process, with its batch and its success file, through the client's BulkLoadInfoProviderWsImpl.
 */
public class BulkLoadInfoProviderWsImplTest {

    @Rule
    public BehindTheLogin login = new BehindTheLogin();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    @SuppressWarnings("unchecked")
    public void aRunOfABulkLoadOperationIsAnInstanceOfItsBulkProcess() throws Exception {
        // The first load wins for the whole test run, so every test loads the same types.
        OperationType.load(TransformationOperationType.TYPE, ScriptOperationType.TYPE, BulkLoadOperationType.TYPE);
        ProjectManager manager = SmallDeployedProject.manager(tmp.getRoot());
        SalesforceBulkLoad bulkLoad = new SalesforceBulkLoad(new SalesforceBulkLoadId(), "Load accounts");
        Operation operation = new Operation(new OperationId(), "Load accounts");
        // The project is built and saved under IntegrationProjectLock, and the lock is released in
        // finally even if a step fails.
        IntegrationProjectLock.acquire();
        IntegrationProject project;
        try {
            project = manager.createNewProject("Accounts", new File(tmp.getRoot(), "Accounts"));
            Source source = new Source(new SourceId(), "Accounts file", new LocalFileLocation());
            project.insertEntityUnderRoot(source);
            project.insertEntityUnderRoot(bulkLoad);
            operation.setOperationType(BulkLoadOperationType.TYPE);
            // The template's activities are filled by index, with 0 taking the source and 1 taking
            // the bulk load. The unchecked casts to EntityActivity are the reason the method
            // suppresses unchecked warnings.
            OperationPipeline pipeline = BulkLoadOperationType.TYPE.createNewTemplate();
            ((EntityActivity<Source>) pipeline.getActivities().get(0)).setContent(source);
            ((EntityActivity<SalesforceBulkLoad>) pipeline.getActivities().get(1)).setContent(bulkLoad);
            operation.setPipeline(pipeline);
            project.insertEntityUnderRoot(operation);
            manager.saveProject(project);
        } finally {
            IntegrationProjectLock.release();
        }
        SmallDeployedProject.deploy(login, project);
        Answer answer = new Answer();
        // The source data is three lines, one record each, which is why the counts below expect 3.
        // done stores the run's activity id in answer.run.
        new JobControlWsImpl(login.cpp()).runOperationWithSourceData(operation.getID(), "Acme\nGlobex\nInitech\n", answer);

        BulkLoadInfoProviderWsImpl bulkLoads = new BulkLoadInfoProviderWsImpl(login.java(),
                new OperationFileProviderWsImpl(login.cpp()));
        // The filter selects instances of this bulk load only, using TimeWindowFilter.NONE.
        BulkLoadInstanceFilter filter = new BulkLoadInstanceFilter(bulkLoad.getID(), null, TimeWindowFilter.NONE);
        // Polls at most 100 times with a 100 ms sleep before each listing, about 10 seconds in
        // all. It stops once an instance is listed and the first one has an end time.
        for (int i = 0; i < 100 && (answer.instances == null || answer.instances.isEmpty()
                || answer.instances.get(0).getEndTime() == null); i++) {
            Thread.sleep(100);
            bulkLoads.listInstances(filter, answer);
        }
        BulkLoadInstance instance = answer.instances.get(0);
        // The instance must belong to the run started above, meaning its operation instance id
        // equals the activity id that done reported.
        assertEquals(answer.run, instance.getOperationInstanceId());
        assertEquals(3, instance.getSuccessAndFailureCounts().successCount);
        // The success file must also belong to that same run.
        assertEquals(answer.run, instance.getFile(FileCategory.SFDC_SUCCESS).getOpInstanceId());

        // listBatches answers into answer.batches; the three records are expected to have gone out
        // in a single batch.
        bulkLoads.listBatches(instance.getId(), answer);
        assertEquals(1, answer.batches.size());
        assertEquals(BatchStatus.COMPLETED, answer.batches.get(0).getStatus());
        assertEquals(3, answer.batches.get(0).getNumberOfRecordsSent());
    }

    /**
     * One object serves as the callback for running the operation, listing instances and listing
     * batches. Each answer method stores its argument in a field, overwriting the previous answer.
     */
    private static final class Answer implements RunOperationCallback, ListInstancesCallback, ListBatchesCallback {
        /**
         * run stays 0 until done is called, and instances and batches stay null until their first
         * answer, which the polling loop checks for.
         */
        long run;
        List<BulkLoadInstance> instances;
        List<RecordOfSentBatch> batches;

        public void done(long activityId) {
            run = activityId;
        }

        public void gotInstances(List<BulkLoadInstance> bulkLoadInstances) {
            instances = bulkLoadInstances;
        }

        public void gotBatches(List<RecordOfSentBatch> records) {
            batches = records;
        }

        /**
         * Any failure reported to this callback is rethrown as an AssertionError that wraps it.
         */
        public void caught(Throwable t) {
            throw new AssertionError(t);
        }

        /**
         * A cancellation leaves every field as it is.
         */
        public void cancelled() {
        }
    }
}
