/*
 * Checks that deploy results added to a managed project's DeployHistory are written with the
 * project, read back when it is loaded, and pruned when too old. A project with two scripts is
 * created, saved, given three results and closed. After loading, a FilteredDeployHistory narrowed
 * to one script by DeployResultEntityFilter shows only the results that deployed that script. Its
 * removeAll also removes those results from the shared history and fires removed and cleared
 * events on the listener added to the filtered view.
 */
package org.alrania.integration.client.deploy.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.alrania.application.VersionFactory;
import org.alrania.integration.client.deploy.DeployedEntityDescriptor;
import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.integration.client.deploy.serverapi.EntityWarning;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectLoadingIssuesHandler;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.project.backup.BackupDirectory;
import org.alrania.integration.client.project.backup.ProjectBackupServiceImpl;
import org.alrania.integration.client.project.persistor.v20.ProjectDataLoaderFactoryImpl;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.integration.jitterpack.impl.DefaultExporter;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectDeployHistoryTest {

    /**
     * One day in milliseconds, used to age each result relative to the current time.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * One server shared by every result, with a random GUID on each run.
     */
    private final ServerInfo server = new ServerInfo(new ServerGuid(UUID.randomUUID().toString()), "Prod",
            VersionFactory.newVersion(5, 3, 0));

    @After
    public void tearDown() {
        IntegrationProjectLock.release();
    }

    @Test
    public void deployResultsAreKeptWithTheProjectAndRemovedPerEntity() throws Exception {
        final File backups = tmp.newFolder("backup");
        ProjectManager manager = new ProjectManager(null,
                ImmutableList.of(EntityType.Source, EntityType.Target, EntityType.Script),
                new ProjectDataLoaderFactoryImpl(), null,
                new ProjectBackupServiceImpl(new BackupDirectory() {
                    public File getLocation() { return backups; }
                    public File getWorkingDirectory() { return backups; }
                    public File getPermanentBackupDirectory() { return backups; }
                }), new DefaultExporter());
        IntegrationProjectLock.acquire();
        File folder = new File(tmp.getRoot(), "Orders");
        IntegrationProject project = manager.createNewProject("Orders", folder);
        Script tidy = new Script("Tidy");
        Script load = new Script("Load");
        project.insertEntityUnderRoot(tidy);
        project.insertEntityUnderRoot(load);
        // Saved before the history is used. The history then lives under persist/DeployHistory in
        // the project folder, which the wait loop below watches.
        manager.saveProject(project);

        long now = System.currentTimeMillis();
        DeployHistory history = ProjectUtils.getManagedProject(project).getDeployHistory();
        // whole deployed both scripts a day ago, tidy deployed only Tidy just now, and ancient
        // deployed only Load 400 days ago.
        history.addResult(result("whole", now - DAY, project.getID(), tidy.getID(), load.getID()));
        history.addResult(result("tidy", now, project.getID(), tidy.getID()));
        history.addResult(result("ancient", now - 400 * DAY, project.getID(), load.getID()));
        // Closing the project and loading it again through the same manager makes the history be
        // read back from disk.
        manager.closeProject(ProjectUtils.getManagedProject(project));

        IntegrationProject loaded = manager.loadProject("Orders", folder, ProjectLoadingIssuesHandler.IGNORE);
        ManagedProject managed = ProjectUtils.getManagedProject(loaded);
        DeployHistory reopened = managed.getDeployHistory();
        // Results older than the history's age limit are dropped when the project opens.
        File persist = new File(new File(folder, "persist"), "DeployHistory");
        // Waits up to 50 times 100 ms for the history folder to hold at most two entries, matching
        // the two results that should remain after pruning.
        for (int i = 0; i < 50 && persist.list().length > 2; i++) {
            Thread.sleep(100);
        }
        // ancient is gone. tidy comes before whole even though whole was added first.
        assertEquals(ImmutableList.of("tidy", "whole"), ids(reopened.getAllResults()));

        final List<String> events = Lists.newArrayList();
        // Of the kept results only whole deployed Load, so it is the only result this filtered
        // view shows.
        DeployHistory ofLoad = new FilteredDeployHistory(reopened, new DeployResultEntityFilter(load));
        ofLoad.addListener(new DeployHistoryListener() {
            public void deployResultAdded(DeployResult result) {}
            public void deployResultRemoved(DeployResult result) {
                events.add("removed " + result.getId());
            }
            public void historyCleared() {
                events.add("cleared");
            }
        });
        assertEquals(ImmutableList.of("whole"), ids(ofLoad.getAllResults()));
        // Removing through the filtered view fires one removed event per matching result and then
        // cleared. It also takes those results out of the underlying history, leaving tidy.
        ofLoad.removeAll();

        assertEquals(ImmutableList.of("removed whole", "cleared"), events);
        assertEquals(ImmutableList.of("tidy"), ids(reopened.getAllResults()));
        // A fresh Load filter on the managed project's own history no longer yields whole, so the
        // removal reached the shared history.
        assertFalse(ids(managed.getDeployHistory().getResults(new DeployResultEntityFilter(load))).contains("whole"));
    }

    /**
     * Builds a result with no cause and no warnings. The root descriptor is the project and its
     * children are the deployed entities. The entity filter matches results by these children: the
     * Load filter keeps whole and skips tidy.
     */
    private DeployResult result(String id, long time, IntegrationEntityId root, IntegrationEntityId... deployed) {
        List<DeployedEntityDescriptor> children = Lists.newArrayList();
        for (IntegrationEntityId entity : deployed) {
            children.add(descriptor(entity));
        }
        return new PersistableDeployResult(id, new Date(time), server, "ann", descriptor(root, children),
                null, ImmutableSet.<String>of(), ImmutableSet.<EntityWarning>of());
    }

    private static DeployedEntityDescriptor descriptor(final IntegrationEntityId id,
            final DeployedEntityDescriptor... children) {
        return descriptor(id, ImmutableList.copyOf(children));
    }

    private static DeployedEntityDescriptor descriptor(final IntegrationEntityId id,
            final List<DeployedEntityDescriptor> children) {
        return new DeployedEntityDescriptor() {
            public IntegrationEntityId getId() { return id; }
            public EntityType getType() { return id.getEntityType(); }
            // The name is just the ID's string form; the assertions here look only at result IDs.
            public String getName() { return id.toString(); }
            public Iterable<DeployedEntityDescriptor> getChildren() { return children; }
        };
    }

    /**
     * Result IDs in the order the history returns them, so the list assertions also check order.
     */
    private static List<String> ids(List<DeployResult> results) {
        List<String> ids = Lists.newArrayList();
        for (DeployResult result : results) {
            ids.add(result.getId());
        }
        return ids;
    }
}
