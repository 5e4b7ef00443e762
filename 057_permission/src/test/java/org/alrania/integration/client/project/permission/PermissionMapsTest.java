/*
 * Tests how PermissionMaps combines rights on a parent and child folder for a user who is in a
 * group. Group entries pass to the group's members, a user's own denials take rights away, a READ
 * denial on the folder reaches its items, and saving then rereading through a permissions folder
 * gives the same results. The fixtures are instance fields, rebuilt for each test; setUp links
 * child to parent and user to group before setting any entries.
 */
package org.alrania.integration.client.project.permission;

import static org.alrania.integration.data.access.Permission.EXECUTE;
import static org.alrania.integration.data.access.Permission.READ;
import static org.alrania.integration.data.access.Permission.WRITE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.EnumSet;
import java.util.Set;

import org.alrania.integration.data.access.Permissions;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.project.ProjectDependencies;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.User;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PermissionMapsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Set<EntityType> types = EnumSet.of(EntityType.Folder);
    private final Folder parent = new Folder("Operations", EntityType.Operation);
    private final Folder child = new Folder("Nightly", EntityType.Operation);
    private final User user = new User("anna");
    private final Group group = new Group("staff");
    private final PermissionMaps maps = new PermissionMaps(types, ProjectDependencies.EMPTY);

    @Before
    public void setUp() {
        child.setParent(parent);
        group.addMember(user);
        // The group is allowed READ, WRITE and EXECUTE on the child, while the user's own entry
        // only denies WRITE.
        maps.set(group, child, new Permissions(EnumSet.of(READ, WRITE, EXECUTE), null), false);
        maps.set(user, child, new Permissions(null, EnumSet.of(WRITE)), false);
    }

    @Test
    public void userGetsGroupRightsLessOwnDenialsAlsoAfterSavingToPermissionsFolder() throws Exception {
        // READ and EXECUTE come from the group and WRITE is denied by the user's entry, while the
        // group itself still has WRITE.
        Permissions effective = maps.getEffective(user, child);
        assertTrue(effective.isAllowed(READ));
        assertTrue(effective.isAllowed(EXECUTE));
        assertTrue(effective.isDenied(WRITE));
        assertTrue(maps.getEffective(group, child).isAllowed(WRITE));
        // Allowing READ on the child also made its folder readable for the group.
        assertTrue(maps.getEffective(group, parent).isAllowed(READ));

        PermissionsFileStorage storage = new PermissionsFileStorage(
                new org.alrania.io.Folder(tmp.getRoot(), "Permissions"), types);
        maps.save(storage);
        PermissionMaps reread = new PermissionMaps(types, ProjectDependencies.EMPTY);
        reread.read(storage);
        assertEquals(effective, reread.getEffective(user, child));
    }

    @Test
    public void permissionsRemovedFromEveryEntityOfATypeStayRemovedAfterSaving() throws Exception {
        PermissionsFileStorage storage = new PermissionsFileStorage(
                new org.alrania.io.Folder(tmp.getRoot(), "Permissions"), types);
        // The first save writes the entries. The second save, after both folder entities are
        // removed, must replace them, or the reread maps would bring back the group's READ.
        maps.save(storage);
        maps.removeEntity(child);
        maps.removeEntity(parent);
        maps.save(storage);
        PermissionMaps reread = new PermissionMaps(types, ProjectDependencies.EMPTY);
        reread.read(storage);
        assertFalse(reread.hasPermission(group, child, READ));
    }

    @Test
    public void readDeniedOnTheFolderIsDeniedOnItsItems() {
        // The denial is set for the user only, on the parent folder.
        maps.set(user, parent, new Permissions(null, EnumSet.of(READ)), false);

        assertTrue(maps.getEffective(user, child).isDenied(READ));
        assertFalse(maps.hasPermission(user, child, READ));
        // The inherited denial stops at the user; the group can still read the child.
        assertTrue(maps.hasPermission(group, child, READ));
    }
}
