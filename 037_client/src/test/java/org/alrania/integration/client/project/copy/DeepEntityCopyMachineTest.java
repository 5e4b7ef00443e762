/*
 * Sets up a saved project with one transformation operation that uses a source and a target, then
 * copies the operation with DeepEntityCopyMachine. setUp loads the operation types, builds a
 * ProjectManager whose backups go to a temporary folder, takes the project lock, and creates and
 * saves the project. tearDown releases the lock. The tests check which items are copied, how
 * references are rewired, how a file resource is carried over, that copies survive a reload, and
 * how replaceOriginalItems and undo work. copyOf finds the copy of a given original in a result's
 * summary.
 */
package org.alrania.integration.client.project.copy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.io.File;

import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectLoadingIssuesHandler;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.project.backup.BackupDirectory;
import org.alrania.integration.client.project.backup.ProjectBackupServiceImpl;
import org.alrania.integration.client.project.persistor.v20.ProjectDataLoaderFactoryImpl;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.entity.operation.OperationType;
import org.alrania.integration.data.entity.operation.ScriptOperationType;
import org.alrania.integration.data.entity.operation.TransformationOperationType;
import org.alrania.integration.data.entity.sfdc.BulkLoadOperationType;
import org.alrania.integration.data.location.LocalFileLocation;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.integration.jitterpack.impl.DefaultExporter;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DeepEntityCopyMachineTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ProjectManager manager;
    private File folder;
    private IntegrationProject project;
    private Source source;
    private Target target;
    private Operation operation;

    @Before
    public void setUp() throws Exception {
        // What the platform does at start from its OperationTypes bean.
        OperationType.load(TransformationOperationType.TYPE, ScriptOperationType.TYPE, BulkLoadOperationType.TYPE);
        final File backups = tmp.newFolder("backup");
        // The manager handles Operation, Source and Target entities. All three backup locations
        // point at one temporary folder.
        manager = new ProjectManager(null,
                ImmutableList.of(EntityType.Operation, EntityType.Source, EntityType.Target), new ProjectDataLoaderFactoryImpl(), null,
                new ProjectBackupServiceImpl(new BackupDirectory() {
                    public File getLocation() { return backups; }
                    public File getWorkingDirectory() { return backups; }
                    public File getPermanentBackupDirectory() { return backups; }
                }), new DefaultExporter());
        // Acquired before the project is created, and released in tearDown, which JUnit runs even
        // when a test fails.
        IntegrationProjectLock.acquire();
        folder = new File(tmp.getRoot(), "Orders");
        project = manager.createNewProject("Orders", folder);
        source = new Source(new SourceId(), "In", new LocalFileLocation());
        target = new Target(new TargetId(), "Out", new LocalFileLocation());
        operation = new Operation(new OperationId(), "Load");
        // The operation uses the source and the target, so copying it also reaches them unless
        // they are excluded.
        operation.setOperationType(TransformationOperationType.TYPE);
        operation.setSource(source);
        operation.setTarget(target);
        project.insertEntityUnderRoot(source);
        project.insertEntityUnderRoot(target);
        project.insertEntityUnderRoot(operation);
        manager.saveProject(project);
    }

    @After
    public void tearDown() {
        IntegrationProjectLock.release();
    }

    @Test
    public void anOperationIsCopiedWithWhatItUsesExceptTheExcludedItems() throws Exception {
        ManagedProject managed = ProjectUtils.getManagedProject(project);
        DeepEntityCopyMachine machine = new DeepEntityCopyMachine(new EntityCopyMachine(),
                managed.getEntityResources(), project.getItemLookup());
        machine.setItemsToExclude(ImmutableSet.<IntegrationEntity>of(target));
        managed.getEntityResources().getFileResource(operation, "GraphLayout.xml")
                .write("<GraphLayout><Operation opId=\"" + operation.getID() + "\" x=\"40\"/></GraphLayout>");

        DeepCopyResult result = machine.clone(operation);

        assertEquals(2, result.getNumberOfCopiedItems());
        Operation copy = (Operation) copyOf(result, operation);
        assertEquals("Copy of Load", copy.getName());
        Source sourceCopy = (Source) copyOf(result, source);
        assertNotSame(source, sourceCopy);
        assertEquals("Copy of In", sourceCopy.getName());
        // The copied operation is rewired to the copied source, not the original one.
        assertEquals(sourceCopy.getID(), copy.getSourceId());
        assertEquals(target.getID(), copy.getTargetId());
        // The copy is a regular item of the project, not a transient one.
        assertFalse(copy.isTransient());
        // The copy gets the layout of the original, pointing at itself.
        String layout = managed.getEntityResources().getFileResource(copy, "GraphLayout.xml").read();
        assertTrue(layout, layout.contains("opId=\"" + copy.getID() + "\""));
        assertTrue(layout, layout.contains("x=\"40\""));

        // The copies were saved with the project.
        manager.closeProject(managed);
        // Loading the project again by name and folder, ignoring loading issues, must find the
        // copy by its id with its name and source reference intact.
        IntegrationProject loaded = manager.loadProject("Orders", folder, ProjectLoadingIssuesHandler.IGNORE);
        Operation loadedCopy = (Operation) loaded.getItemLookup().getEntity(copy.getID());
        assertEquals("Copy of Load", loadedCopy.getName());
        assertEquals(sourceCopy.getID(), loadedCopy.getSourceId());
    }

    @Test
    public void theCopiesCanReplaceTheOriginalsOrBeUndone() {
        ManagedProject managed = ProjectUtils.getManagedProject(project);
        DeepEntityCopyMachine machine = new DeepEntityCopyMachine(new EntityCopyMachine(),
                managed.getEntityResources(), project.getItemLookup());

        DeepCopyResult replaced = machine.clone(operation);
        // Replacing makes the copy take the original's name without the "Copy of" prefix and marks
        // the original deleted, while the lookup returns the copy under its own id.
        assertTrue(replaced.replaceOriginalItems());
        Operation copy = (Operation) copyOf(replaced, operation);
        assertEquals("Load", copy.getName());
        assertTrue(operation.isDeleted());
        assertSame(copy, project.getItemLookup().getEntity(copy.getID()));

        // A second copy, made from the first copy, is undone: it is marked deleted and the lookup
        // no longer returns it.
        DeepCopyResult undone = machine.clone(copy);
        IntegrationEntity second = copyOf(undone, copy);
        undone.undo();
        assertTrue(second.isDeleted());
        assertNull(project.getItemLookup().getEntity(second.getID()));
    }

    private static IntegrationEntity copyOf(DeepCopyResult result, IntegrationEntity original) {
        for (DeepCopyResult.Copy copy : result.getSummary()) {
            // Compared with == because the summary holds the very instances that were copied.
            if (copy.original == original) {
                return copy.copy;
            }
        }
        // A missing copy fails the test and names the original.
        throw new AssertionError("no copy of " + original.getName());
    }
}
