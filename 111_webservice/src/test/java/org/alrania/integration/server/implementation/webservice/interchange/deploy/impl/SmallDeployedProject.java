/*
 * Builds a project in a ProjectManager, saves it and deploys it, exposing the manager and entities
 * so tests can refer to their ids. The constructor edits the project only while holding
 * IntegrationProjectLock, saves before releasing, then deploys through deploy once the lock is
 * free. manager and deploy are static so tests can build their own managers or deploy other
 * projects, and deploy fails the calling test on any reported error.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.impl;

import static org.junit.Assert.assertNull;

import com.google.common.collect.ImmutableList;

import java.io.File;

import org.alrania.integration.client.deploy.serverapi.DeployCallback;
import org.alrania.integration.client.deploy.serverapi.DeployData;
import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.backup.BackupDirectory;
import org.alrania.integration.client.project.backup.ProjectBackupServiceImpl;
import org.alrania.integration.client.project.persistor.v20.ProjectDataLoaderFactoryImpl;
import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.client.ui.deploy.DeployDataImpl;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.ScheduleId;
import org.alrania.integration.data.entity.operation.OperationType;
import org.alrania.integration.data.entity.operation.ScriptOperationType;
import org.alrania.integration.data.entity.operation.TransformationOperationType;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.ScriptActivity;
import org.alrania.integration.data.entity.schedule.ScheduleDailyFrequency;
import org.alrania.integration.data.entity.schedule.ScheduleOccurrence;
import org.alrania.integration.data.entity.schedule.ServerTimeUtils;
import org.alrania.integration.data.entity.sfdc.BulkLoadOperationType;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.integration.jitterpack.impl.DefaultExporter;

/**
 * A small project (a script in a folder, a schedule daily at 02:00 and a script operation on that
 * schedule),
 * deployed through the client's deployer (DeployInterchangeModelWsImpl) to the integration server
 * stand-in that a {@link BehindTheLogin} rule started.
 */
public final class SmallDeployedProject {

    /**
     * The manager that created the project; ServerDeployCheckerWsImplTest creates a second project
     * in it.
     */
    public final ProjectManager manager;
    public final IntegrationProject project;
    public final Script script;
    public final Schedule schedule;
    public final Operation operation;

    /**
     * When the constructor returns everything is built, saved and deployed; any failure surfaces
     * as an exception or an assertion error.
     */
    public SmallDeployedProject(BehindTheLogin login, File root) throws Exception {
        manager = manager(root);
        IntegrationProjectLock.acquire();
        try {
            project = manager.createNewProject("Orders", new File(root, "Orders"));
            // A folder for Script entities, so the script sits one level below the root.
            Folder tidying = new Folder("Tidying", EntityType.Script);
            project.insertEntityUnderRoot(tidying);
            script = new Script("Tidy");
            script.setScript("a = 1;");
            project.insertEntity(script, tidying);
            schedule = new Schedule(new ScheduleId(), "Nightly");
            ScheduleOccurrence daily = new ScheduleOccurrence();
            // Together with the single time set below this makes up the daily 02:00 schedule.
            daily.setDailyOccurrence(1);
            schedule.setOccurrence(daily);
            ScheduleDailyFrequency atTwo = new ScheduleDailyFrequency();
            // The time is parsed from the server's hours:minutes:seconds text.
            atTwo.setOccursOnce(ServerTimeUtils.fromServerFormat("02:00:00"));
            schedule.setDailyFrequency(atTwo);
            project.insertEntityUnderRoot(schedule);
            operation = new Operation(new OperationId(), "Tidy up");
            operation.setOperationType(ScriptOperationType.TYPE);
            // The script type's template has a ScriptActivity first; pointing it at the script
            // makes the operation run that script.
            OperationPipeline pipeline = ScriptOperationType.TYPE.createNewTemplate();
            ((ScriptActivity) pipeline.getActivities().get(0)).setContent(script);
            operation.setPipeline(pipeline);
            // The operation is tied to the Nightly schedule through the schedule's id.
            operation.setScheduleId(schedule.getID());
            project.insertEntityUnderRoot(operation);
            // Saved while still locked, so the saved files match the project that is deployed
            // next.
            manager.saveProject(project);
        } finally {
            IntegrationProjectLock.release();
        }
        // The deploy runs only after the lock has been released.
        deploy(login, project);
    }

    /** A project manager as the client's, with its folders under root and the operation types loaded. */
    public static ProjectManager manager(File root) {
        // The first load wins for the whole test run, so every test loads the same types.
        OperationType.load(TransformationOperationType.TYPE, ScriptOperationType.TYPE, BulkLoadOperationType.TYPE);
        // One folder serves as location, working and permanent backup directory.
        final File backups = new File(root, "backup");
        backups.mkdirs();
        // The manager is given the listed entity types, the v20 data loader, the backup service
        // and an exporter.
        return new ProjectManager(null,
                ImmutableList.of(EntityType.Source, EntityType.Target, EntityType.Transformation, EntityType.Document, EntityType.Script, EntityType.Schedule,
                        EntityType.Operation, EntityType.SalesforceBulkLoad, EntityType.WebServiceCall, EntityType.HttpEndpoint),
                new ProjectDataLoaderFactoryImpl(), null,
                new ProjectBackupServiceImpl(new BackupDirectory() {
                    public File getLocation() { return backups; }
                    public File getWorkingDirectory() { return backups; }
                    public File getPermanentBackupDirectory() { return backups; }
                }), new DefaultExporter());
    }

    /** Deploys the whole project through the client's deployer; a failure fails the test. */
    public static void deploy(BehindTheLogin login, IntegrationProject project) {
        // One-element arrays let the anonymous callback store results that the method reads after
        // the call.
        final DeployResult[] result = new DeployResult[1];
        final Throwable[] caught = new Throwable[1];
        new DeployInterchangeModelWsImpl(login.cpp(), login.serverManager()).deployProject(
                new DeployDataImpl(project, false), new DeployCallback.Adapter() {
                    @Override
                    public void deployComplete(DeployData data, DeployResult deployResult) {
                        result[0] = deployResult;
                    }

                    @Override
                    public void caught(Throwable t) {
                        caught[0] = t;
                    }
                });
        // These checks need deployProject to call back before it returns; a missing result would
        // throw at result[0].getCause().
        assertNull(caught[0]);
        // A cause in the result fails the test just as a caught exception does.
        assertNull(result[0].getCause());
    }
}
