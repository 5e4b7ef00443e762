/*
 * Swing action that removes every selected group member from its group by calling leaveGroup on
 * each one, and it can be switched into a read-only mode that keeps it disabled.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import java.util.List;

import org.alrania.application.ui.Alert;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.ui.selection.AbstractSingleTypeSelectionAction;
import org.alrania.ui.selection.SelectionSource;

public class RemoveGroupMemberAction extends AbstractSingleTypeSelectionAction<GroupMember> {
    /**
     * When true, the action is disabled for every selection, whatever members are selected.
     */
    private boolean readOnly;

    public RemoveGroupMemberAction(SelectionSource source) {
        this(source, "Remove Group Member(s)");
    }

    public RemoveGroupMemberAction(SelectionSource source, String name) {
        super(GroupMember.class, name, ClientIcons.getIcon("GroupMember.Delete.16"));
        putValue(LARGE_ICON_KEY, ClientIcons.getIcon("GroupMember.Delete.32"));
        setSelectionSource(source);
    }

    @Override
    protected boolean isEnabledFor(final GroupMember member) {
        // The member itself is not checked, so in writable mode any selected group member enables
        // the action.
        return !readOnly;
    }

    protected void run(final List<GroupMember> groupMembers) {
        for (GroupMember groupMember : groupMembers) {
            try {
                groupMember.leaveGroup();
            } catch (VetoedModelChangeException e) {
                Alert.error(e.getMessage(), "Not Allowed");
            }
        }
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        List<?> selectedObjects = getSelectedObjects();
        // The enabled state is recomputed at once. For example, switching back to writable with an
        // empty or null selection leaves the action disabled.
        setEnabled(!readOnly && (selectedObjects != null) && !selectedObjects.isEmpty());
    }
}
