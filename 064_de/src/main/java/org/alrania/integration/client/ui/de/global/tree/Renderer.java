/*
 * Draws each data element tree row by first letting the default Swing renderer set it up, then
 * overriding icon, tooltip and font by node type. A ProjectVariablesNode is shown as the process
 * set through setProcess, when there is one; every other node takes its own icon and a tooltip
 * chosen by type. Element rows use the plain font, the none placeholder uses italic, and all
 * remaining nodes, such as group headers, use bold.
 */
package org.alrania.integration.client.ui.de.global.tree;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.ui.de.resources.DataElementResources;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.NodeStatus;

final class Renderer extends DefaultTreeCellRenderer {

    private IntegrationEntity process;

    public void setProcess(IntegrationEntity process) {
        this.process = process;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean selected, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        // Only the project header is replaced by the process, and only while a process is set.
        boolean setCustomData = value instanceof ProjectVariablesNode && process != null;

        if (setCustomData) {
            setText(process.getName());
            setIcon(EntityIcons.forType(process.getEntityType())
                    .getDefaultIcon(EntityIcons.Size.SMALL));
            setToolTipText(DataElementResources.getString("DataElement.Tree.Process.ToolTip"));
        } else {
            // Casts without a check, so every value in the tree must be a KongaTreeNode; the
            // CLOSED icon is used whether the node is expanded or not.
            setIcon(((KongaTreeNode) value).getNodeIcon(NodeStatus.CLOSED));
            setNodeToolTip(value);
        }

        setStyle(value);

        return this;
    }

    private void setNodeToolTip(Object value) {
        String toolTip;
        if (value instanceof ProjectVariablesNode) {
            toolTip = DataElementResources.getString("DataElement.Tree.Project.ToolTip");
        } else if (value instanceof AlraniaVariablesNode) {
            toolTip = DataElementResources.getString("DataElement.Tree.Alrania.ToolTip");
        } else {
            toolTip = value.toString();
        }
        setToolTipText(toolTip);
    }

    private void setStyle(Object value) {
        TextStyle style;
        if (value instanceof DataElementNode) {
            style = TextStyles.DefaultText;
        } else if (value instanceof NoneNode) {
            style = TextStyles.DefaultItalic;
        } else {
            style = TextStyles.DefaultBold;
        }

        setFont(style.getFont());
    }
}
