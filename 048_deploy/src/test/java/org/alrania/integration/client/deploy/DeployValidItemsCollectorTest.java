/*
 * Builds a real project on disk with a folder, a source, a target, a transformation, and an
 * operation that ties them together. It then asks DeployValidItemsCollector which items may be
 * deployed. The collector reads the managed project's dependency store and validation model.
 * Dependencies must therefore be rebuilt and the project validated before the collector is asked,
 * and the project validated again after any change. An invalid item keeps out whatever depends on
 * it, and fixing it lets everything through without a new collector.
 */
package org.alrania.integration.client.deploy;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.io.File;

import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.project.backup.BackupDirectory;
import org.alrania.integration.client.project.backup.ProjectBackupServiceImpl;
import org.alrania.integration.client.project.persistor.v20.ProjectDataLoaderFactoryImpl;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.data.entity.operation.OperationType;
import org.alrania.integration.data.entity.operation.ScriptOperationType;
import org.alrania.integration.data.entity.operation.TransformationOperationType;
import org.alrania.integration.data.entity.sfdc.BulkLoadOperationType;
import org.alrania.integration.data.location.LocalFileLocation;
import org.alrania.integration.data.location.file.FileFilter;
import org.alrania.integration.data.location.file.TargetFileName;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.integration.data.structure.SimpleTextStructure;
import org.alrania.integration.jitterpack.impl.DefaultExporter;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DeployValidItemsCollectorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        // The project lock is global; releasing it after each test lets the next test acquire it
        // again.
        IntegrationProjectLock.release();
    }

    @Test
    public void deployingAllValidItemsLeavesOutThoseThatNeedAnInvalidItem() throws Exception {
        // Registers the operation types the project uses before any operation is created.
        OperationType.load(TransformationOperationType.TYPE, ScriptOperationType.TYPE, BulkLoadOperationType.TYPE);
        final File backups = tmp.newFolder("backup");
        // The null arguments and a backup directory that returns the same temporary folder for
        // every location are what this test supplies for creating a project on disk.
        ProjectManager manager = new ProjectManager(null,
                ImmutableList.of(EntityType.Operation, EntityType.Transformation, EntityType.Source, EntityType.Target),
                new ProjectDataLoaderFactoryImpl(), null,
                new ProjectBackupServiceImpl(new BackupDirectory() {
                    public File getLocation() { return backups; }
                    public File getWorkingDirectory() { return backups; }
                    public File getPermanentBackupDirectory() { return backups; }
                }), new DefaultExporter());
        // Acquired before the project is created and released in tearDown.
        IntegrationProjectLock.acquire();
        IntegrationProject project = manager.createNewProject("Orders", new File(tmp.getRoot(), "Orders"));

        Folder inbound = new Folder("Inbound", EntityType.Source);
        project.insertEntityUnderRoot(inbound);
        // This location gets no folder path or file filter, which is what makes the source invalid
        // in the first check.
        LocalFileLocation in = new LocalFileLocation();
        Source source = new Source(new SourceId(), "In", in);
        project.insertEntity(source, inbound);
        // The target's location has both a folder and a file name, so the target is valid from the
        // start.
        LocalFileLocation out = new LocalFileLocation();
        out.setFolderPath("/data/out");
        out.setTargetFileName(new TargetFileName("out.csv"));
        Target target = new Target(new TargetId(), "Out", out);
        project.insertEntityUnderRoot(target);
        Transformation map = new Transformation(new TransformationId(), "Map");
        map.setInputStructure(new SimpleTextStructure("in", false));
        map.setOutputStructure(new SimpleTextStructure("out", false));
        project.insertEntityUnderRoot(map);
        Operation operation = new Operation(new OperationId(), "Load");
        operation.setOperationType(TransformationOperationType.TYPE);
        operation.setSource(source);
        // The transformation is linked by its ID as a property, while source and target are set
        // directly. All three become dependencies of the operation once the dependencies are
        // rebuilt.
        operation.setProperty(Operation.TRANSFORMATION_ID, map.getID());
        operation.setTarget(target);
        project.insertEntityUnderRoot(operation);

        ManagedProject managed = ProjectUtils.getManagedProject(project);
        // Dependencies must be current before validation runs and before the collector reads the
        // store.
        managed.rebuildDependencies();
        managed.getValidationModel().validateProject();
        DeployValidItemsCollector collector = new DeployValidItemsCollector(project, managed.getDependencyStore(),
                managed.getValidationModel());

        // The source has no path: it and the operation that reads it stay behind.
        assertEquals(ImmutableSet.<IntegrationEntity>of(inbound, target, map), collector.getItemsToDeploy());

        // Completing the same location object in place makes the source valid. Only revalidation
        // is needed, because the same collector gives the new answer on its next call.
        in.setFolderPath("/data/in");
        in.setFileFilter(new FileFilter("*.csv"));
        managed.getValidationModel().validateProject();
        assertEquals(ImmutableSet.<IntegrationEntity>of(inbound, source, target, map, operation),
                collector.getItemsToDeploy());
    }
}
