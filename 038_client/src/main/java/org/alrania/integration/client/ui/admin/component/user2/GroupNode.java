/*
 * Represents a Group as a tree node and supplies its display text, icon, tooltip and text style
 * through decorate. The tooltip is built in the constructor and rebuilt only when update is
 * called, so changes to the group show up in it only after update. Groups with blank names get a
 * different text style from named ones.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import javax.swing.Icon;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.server.ui.user.GroupToolTip;
import org.alrania.integration.client.server.ui.user.GroupUi;
import org.alrania.integration.client.server.ui.user.RoleUiUtils;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.user.Group;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.decorator.TreeNodeDecor;
import org.alrania.ui.util.decorator.TreeNodeDecorator;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.NodeStatus;

public class GroupNode extends DefaultKongaTreeNode implements GroupUi, TreeNodeDecorator {

    private String tooltip;

    public GroupNode(Group group) {
        this(null, group);
    }

    public GroupNode(KongaTreeNode parent, Group group) {
        super(parent, group, true);
        // Built here so the tooltip is ready before the first decorate call.
        generateToolTip();
    }

    @Override
    public Group getGroup() {
        return getUserObject();
    }

    public void update() {
        generateToolTip();
    }

    @Override
    public Group getUserObject() {
        return (Group) super.getUserObject();
    }

    @Override
    public String getDisplayName() {
        // The display name comes from RoleUiUtils rather than straight from the group's name.
        return RoleUiUtils.getDisplayName(getGroup());
    }

    public Icon getNodeIcon(NodeStatus status) {
        return ClientIcons.GROUP_16;
    }

    public void decorate(TreeNodeDecor decor) {
        decor.setText(getDisplayName());
        decor.setIcon(ClientIcons.GROUP_16);
        decor.setToolTip(tooltip);

        // isNotBlank is false for null, "" and "   ", and all three get the variant style built
        // from TreeLeafText with argument 2.
        if (StringUtils.isNotBlank(getGroup().getName())) {
            decor.setTextStyle(TextStyles.TreeLeafText.asTextDecorator());
        } else {
            decor.setTextStyle(TextStyle.newStyle(TextStyles.TreeLeafText, 2)
                    .asTextDecorator());
        }
    }

    private void generateToolTip() {
        tooltip = new GroupToolTip(getUserObject()).get();
    }
}
