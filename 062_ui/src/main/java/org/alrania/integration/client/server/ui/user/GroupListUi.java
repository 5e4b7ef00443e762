/*
 * Wraps a non-null Group as a list entry. decorate shows the group's display name, the group icon
 * and a cached tooltip, and update rebuilds that tooltip so later decorations show changed group
 * data.
 */
package org.alrania.integration.client.server.ui.user;

import com.google.common.base.Preconditions;

import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.user.Group;
import org.alrania.ui.util.decorator.ListDecor;
import org.alrania.ui.util.decorator.ListDecorator;

public final class GroupListUi implements ListDecorator, GroupUi {

    private final Group group;

    /**
     * Computed only at construction or in update, not on each paint, so it stays as it was until
     * update is called.
     */
    private GroupToolTip tooltip;

    public GroupListUi(final Group group) {
        this.group = Preconditions.checkNotNull(group, "group");
        tooltip = new GroupToolTip(group);
    }

    @Override
    public Group getGroup() {
        return group;
    }

    public void decorate(final ListDecor decorator, final boolean isSelected) {
        decorator.setText(RoleUiUtils.getDisplayName(group));
        decorator.setIcon(ClientIcons.GROUP_16);
        decorator.setToolTip(tooltip.get());
    }

    @Override
    public void update() {
        tooltip = new GroupToolTip(group);
    }
}
