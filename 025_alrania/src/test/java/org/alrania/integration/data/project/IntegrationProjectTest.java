/*
 * Tests an integration project that setUp builds as a folder F under the root holding two
 * TestSource entities, A and B: listing and lookup, name validation, dependencies found through
 * the uses property, clearing a reference on delete, and reviving an entity from the trash. Each
 * test starts from a fresh project, since setUp runs before every one.
 */
package org.alrania.integration.data.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.awt.EventQueue;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.alrania.integration.data.entity.DependencyStore;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.project.event.IntegrationProjectEvent;
import org.alrania.integration.data.project.event.ProjectListener;
import org.alrania.integration.data.validation.ValidationContext;
import org.alrania.integration.data.validation.ValidationResult;
import org.alrania.integration.data.validation.ValidationStatus;
import org.junit.Before;
import org.junit.Test;

public class IntegrationProjectTest {

    private IntegrationProject project;
    private Folder folder;
    private TestSource a;
    private TestSource b;

    @Before
    public void setUp() {
        project = IntegrationProject.createNewProject("P", ImmutableList.of(EntityType.Source));
        folder = new Folder("F", EntityType.Source);
        // The folder goes under the root before the sources, which are inserted into it.
        project.insertEntityUnderRoot(folder);
        a = new TestSource("A");
        b = new TestSource("B");
        project.insertEntity(a, folder);
        project.insertEntity(b, folder);
    }

    @Test
    public void projectHoldsFoldersAndEntitiesAndValidatesNames() {
        // getAllEntities lists the folder first and the sources in insertion order;
        // getAllEntitiesOfType returns only the sources, though the folder was made with the
        // Source type.
        assertEquals(ImmutableList.of(folder, a, b), project.getAllEntities());
        assertEquals(ImmutableList.of(a, b), project.getAllEntitiesOfType(EntityType.Source));
        assertSame(project, ProjectUtils.getProject(b));
        assertSame(b, project.getItemLookup().getEntity(b.getID()));

        assertTrue(b.validate(ValidationContext.EMPTY).isEmpty());
        // A name that differs from B's only in case counts as taken, so the new entity is invalid
        // and so is the whole project.
        TestSource twin = new TestSource("b");
        project.insertEntity(twin, folder);
        ValidationResult result = twin.validate(ValidationContext.EMPTY);
        assertEquals(ValidationStatus.INVALID, result.status());
        assertEquals("The name \"b\" is already in use.", result.concatenateMessages());
        assertEquals(ValidationStatus.INVALID, project.getValidationStatus());
    }

    @Test
    public void dependenciesBetweenEntitiesAreFound() {
        b.use(a);
        DependencyStore dependencies = project.getCurrentDependencies();
        assertEquals(ImmutableList.of(a), dependencies.getRequiredObjects(b).toList());
        assertEquals(ImmutableList.of(b), dependencies.getDependingObjects(a).toList());
        // Required by b, a is active; b, required by nothing, is not.
        assertTrue(dependencies.isActive(a));
        assertFalse(dependencies.isActive(b));
    }

    @Test
    public void aBrokenLinkIsReported() {
        SourceId missing = new SourceId();
        // Points uses at an id that no entity has.
        b.setStringProperty(TestSource.USES, missing.toString());
        // System.err is swapped for a buffer to capture the message logged for the missing link,
        // and restored in finally so later output goes to the console again.
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            DependencyStore dependencies = project.getCurrentDependencies();
            assertTrue(dependencies.getRequiredObjects(b).isEmpty());
        } finally {
            System.setErr(err);
        }
        // The logged line names the missing type and id, then the using entity's type, name and
        // id.
        assertEquals("Unknown Source ID [" + missing + "] used by the Source \"B\" [id " + b.getID() + "].",
                out.toString().trim());
    }

    @Test
    public void deletingAUsedEntityClearsTheReference() {
        b.use(a);
        project.getCurrentDependencies();
        // Deleting a removes only a, and b's reference to it is cleared rather than b being
        // deleted.
        project.deleteItems(ImmutableList.of(a));
        assertTrue(a.isDeleted());
        assertFalse(b.isDeleted());
        assertNull(b.getProperty(TestSource.USES));
    }

    @Test
    public void anEntityMovedToTheTrashIsRevived() throws Exception {
        // The trash can receives deleted entities only through this listener, which throws each
        // one away.
        final TrashCan trashCan = new TrashCan(project);
        project.addProjectListener(new ProjectListener.Adapter() {
            @Override
            public void entitiesDeleted(IntegrationProjectEvent e) {
                for (IntegrationEntity entity : e.getEntities()) {
                    trashCan.throwAway(entity);
                }
            }
        });
        project.deleteItems(ImmutableList.of(a));
        assertTrue(a.isDeleted());
        assertEquals(ImmutableList.of(folder, b), project.getAllEntities());
        assertEquals(ImmutableList.of(a), trashCan.getContents());

        // Meanwhile another entity took the name.
        project.insertEntity(new TestSource("A"), folder);
        final List<String> warnings = Lists.newArrayList();
        trashCan.revive(Lists.<IntegrationEntity>newArrayList(a), new EntityRevivorCallback() {
            public void warning(String msg) {
                warnings.add(msg);
            }
            public void error(String msg, Exception e) {
                // Any error fails the test.
                throw new AssertionError(msg);
            }
        });
        // An empty task run and awaited on the AWT event queue lets the events queued before it,
        // such as those posted by revive, run first.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        assertFalse(a.isDeleted());
        // The revived entity returns to its former folder as "A (2)", is found by id again, and
        // leaves the trash empty.
        assertSame(folder, a.getParent());
        assertEquals("A (2)", a.getName());
        assertEquals(ImmutableList.of("At least one of the revived items had to be renamed."), warnings);
        assertSame(a, project.getItemLookup().getEntity(a.getID()));
        assertTrue(trashCan.getContents().isEmpty());
    }
}
