/*
 * A tree node that wraps a User and shows the user's display name with the user icon and a cached
 * tooltip. Users with a blank name are drawn in italics. Text and style are computed on each
 * decorate call, but the tooltip is built at construction and rebuilt only by update, so callers
 * must call update after the user changes.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import java.awt.Font;

import javax.swing.Icon;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.server.ui.user.RoleUiUtils;
import org.alrania.integration.client.server.ui.user.UserToolTip;
import org.alrania.integration.client.server.ui.user.UserUi;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.user.User;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.decorator.TreeNodeDecor;
import org.alrania.ui.util.decorator.TreeNodeDecorator;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.NodeStatus;

public class UserNode extends DefaultKongaTreeNode implements UserUi, TreeNodeDecorator {
    private String tooltip;

    public UserNode(User user) {
        this(null, user);
    }

    public UserNode(KongaTreeNode parent, User user) {
        super(parent, user, false);
        generateToolTip();
    }

    @Override
    public User getUser() {
        return getUserObject();
    }

    public void update() {
        generateToolTip();
    }

    @Override
    public User getUserObject() {
        return (User) super.getUserObject();
    }

    @Override
    public String getDisplayName() {
        return RoleUiUtils.getDisplayName(getUser());
    }

    /**
     * Returns the same icon whatever the node status is.
     */
    public Icon getNodeIcon(NodeStatus status) {
        return ClientIcons.USER_16;
    }

    @Override
    public void decorate(TreeNodeDecor decor) {
        decor.setText(getDisplayName());
        decor.setIcon(ClientIcons.USER_16);
        decor.setToolTip(tooltip);

        // isNotBlank treats null, empty and whitespace-only names as missing; those nodes get the
        // italic variant of the leaf style.
        if (StringUtils.isNotBlank(getUser().getName())) {
            decor.setTextStyle(TextStyles.TreeLeafText.asTextDecorator());
        } else {
            decor.setTextStyle(TextStyle.newStyle(TextStyles.TreeLeafText, Font.ITALIC).asTextDecorator());
        }
    }

    private void generateToolTip() {
        tooltip = new UserToolTip(getUserObject()).get();
    }
}
