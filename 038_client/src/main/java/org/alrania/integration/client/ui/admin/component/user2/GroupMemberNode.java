/*
 * Represents one member of a group as a tree node whose user object is a GroupMember and whose
 * parent must be a GroupNode or null. setParent enforces the parent rule. decorate supplies the
 * text, user icon, leaf text style and tooltip. The tooltip is built from the member's user only
 * when userChanged is called, so it stays null until then.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import com.google.common.base.Preconditions;

import javax.swing.Icon;
import javax.swing.tree.MutableTreeNode;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.server.ui.user.UserToolTip;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.ui.util.decorator.TreeNodeDecor;
import org.alrania.ui.util.decorator.TreeNodeDecorator;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.NodeStatus;

public final class GroupMemberNode extends DefaultKongaTreeNode implements TreeNodeDecorator {

    private String tooltip;

    public GroupMemberNode(GroupMember userObject) {
        this(null, userObject);
    }

    public GroupMemberNode(GroupNode parent, GroupMember user) {
        super(parent, user, false);
    }

    @Override
    public void setParent(MutableTreeNode parent) {
        // checkArgument throws IllegalArgumentException for any other parent type.
        Preconditions.checkArgument(parent == null || parent instanceof GroupNode);
        super.setParent(parent);
    }

    @Override
    public GroupMember getUserObject() {
        return (GroupMember) super.getUserObject();
    }

    public Icon getNodeIcon(NodeStatus status) {
        return ClientIcons.USER_16;
    }

    public void decorate(TreeNodeDecor decor) {
        decor.setText(getDisplayName());
        decor.setIcon(ClientIcons.USER_16);
        // Null until userChanged has built a tooltip.
        decor.setToolTip(tooltip);

        decor.setTextStyle(TextStyles.TreeLeafText.asTextDecorator());
    }

    public void userChanged() {
        generateToolTip();
    }

    private void generateToolTip() {
        tooltip = new UserToolTip(getUserObject().getUser()).get();
    }
}
