/*
 * Wraps a non-null User as a list entry. decorate shows the user's display name, the user icon and
 * a cached tooltip, and update rebuilds that tooltip so later decorations show changed user data.
 */
package org.alrania.integration.client.server.ui.user;

import com.google.common.base.Preconditions;

import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.user.User;
import org.alrania.ui.util.decorator.ListDecor;
import org.alrania.ui.util.decorator.ListDecorator;

public final class UserListUi implements ListDecorator, UserUi {

    private final User user;

    /**
     * Computed only at construction or in update, not on each paint, so it stays as it was until
     * update is called.
     */
    private UserToolTip tooltip;

    public UserListUi(final User user) {
        this.user = Preconditions.checkNotNull(user, "user");
        tooltip = new UserToolTip(user);
    }

    @Override
    public User getUser() {
        return user;
    }

    public void decorate(final ListDecor decorator, final boolean isSelected) {
        decorator.setText(RoleUiUtils.getDisplayName(user));
        decorator.setIcon(ClientIcons.USER_16);
        decorator.setToolTip(tooltip.get());
    }

    @Override
    public void update() {
        tooltip = new UserToolTip(user);
    }
}
