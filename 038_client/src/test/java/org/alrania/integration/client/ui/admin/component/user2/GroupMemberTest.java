/*
 * Tests on the user console's model objects, used directly with no server and no event thread.
 * They cover removing a group member through the delete action and then from the tree built by
 * UserAndGroupTreeModelBuilder, and the veto on one fixed user and group pairing. They also check
 * that applying a group details viewer after another group is renamed leaves the shown group's
 * name.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;

import org.alrania.integration.user.Group;
import org.alrania.integration.user.GroupId;
import org.alrania.integration.user.Role;
import org.alrania.integration.user.User;
import org.alrania.integration.user.UserId;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.junit.Test;

public class GroupMemberTest {

    /**
     * The veto test builds its user and group with these fixed ids rather than generated ones.
     */
    private static final String ADMIN_USER = "13ec289d-1c2d-486e-98fb-16d5edbc5fbb";
    private static final String ADMIN_GROUP = "14ec289d-1c2d-486e-98fb-16d5edbc5fbb";

    @Test
    public void deletingASelectedMemberTakesTheUserOutOfTheGroupAndItsTreeNode() throws Exception {
        User ann = new User("ann");
        Group staff = new Group("staff");
        staff.addMember(ann);
        UserConsoleModel model = new UserConsoleModel(null);
        model.addUser(ann);
        model.addGroup(staff);
        UserAndGroupTreeModelBuilder builder = new UserAndGroupTreeModelBuilder(model);
        builder.build();
        // Takes the first child of the second node to expand, which with one group in the model is
        // the staff node, holding one child for its single member.
        KongaTreeNode groupNode = builder.getNodesToExpand().get(1).children().iterator().next();
        assertEquals(1, groupNode.getChildCount());

        // Only the model changes here; the tree node stays until deleteGroupMember below.
        new DeleteSelectionItemsAction(model, null).run(Collections.<Role>singletonList(new GroupMember(ann, staff)));
        assertFalse(staff.isMember(ann));
        // The tree finds the member's node through a GroupMember built anew.
        builder.deleteGroupMember(staff, ann);
        // The group node's child count has dropped from 1 to 0.
        assertEquals(0, groupNode.getChildCount());
    }

    @Test
    public void theAdministratorsMembershipOfTheAdminIsVetoed() {
        Group admins = new Group(new GroupId(ADMIN_GROUP), "Administrators");
        User admin = new User(new UserId(ADMIN_USER), "admin");
        admins.addMember(admin);
        GroupMember member = new GroupMember(admin, admins);
        // The veto shows both ahead of time, as isDeletable being false, and on the attempt, as a
        // VetoedModelChangeException.
        assertFalse(member.isDeletable());
        try {
            member.leaveGroup();
            fail();
        } catch (VetoedModelChangeException expected) {
            // The refused change leaves the membership in place.
            assertTrue(admins.isMember(admin));
        }
    }

    @Test
    public void renamingAnotherGroupLeavesTheShownGroupsName() {
        Group staff = new Group("staff");
        Group ops = new Group("ops");
        UserConsoleModel model = new UserConsoleModel(null);
        model.addGroup(staff);
        model.addGroup(ops);
        // The viewer is bound to the model holding both groups and shows only staff.
        GroupDetailsViewer viewer = new GroupDetailsViewer(model);
        viewer.setGroup(staff);

        ops.setName("operations");
        // Applying after another group's rename must not copy that name onto the shown group.
        viewer.apply();

        assertEquals("staff", staff.getName());
    }
}
