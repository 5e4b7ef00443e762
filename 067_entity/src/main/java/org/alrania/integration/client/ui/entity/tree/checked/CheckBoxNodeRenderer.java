/*
 * Renders each tree row as a panel with a check box followed by a labelled icon. The single
 * RendererComponent is refilled on every call. The inherited DefaultTreeCellRenderer runs only to
 * work out colors. The check state, text and icon come from the CheckBoxNode and KongaTreeNode
 * interfaces, and the font depends on whether the node counts as a root-level node. isInCheckBox
 * lets CheckedTree test whether a click falls on the check box of this shared component.
 */
package org.alrania.integration.client.ui.entity.tree.checked;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.Empty;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.NodeStatus;
import org.alrania.ui.widget.tree.check.CheckBoxNode;

public class CheckBoxNodeRenderer extends DefaultTreeCellRenderer {

    /**
     * One component is reused for every row, so a caller must not keep the returned component
     * across calls; its state belongs to the row rendered last.
     */
    private final RendererComponent renderer;

    public CheckBoxNodeRenderer() {
        renderer = new RendererComponent();
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean isTreeExpanded, boolean isLeaf, int row, boolean hasFocus) {

        // The super call computes the foreground color read back below through getForeground. Its
        // returned label is not used.
        super.getTreeCellRendererComponent(tree, value, selected, isTreeExpanded, isLeaf, row, hasFocus);

        if ( value instanceof CheckBoxNode ) {
            renderer.checkBox.setSelected(((CheckBoxNode)value).isSelected());
        } else {
            // Values that are not check-box nodes are forced to unchecked, otherwise they would
            // show the check state left over from the previously rendered row.
            renderer.checkBox.setSelected(false);
        }

        renderer.setText(getText(value));
        // The icon is always requested with NodeStatus.CLOSED, so expanded folders show the same
        // icon as collapsed ones.
        renderer.setIcon(getIcon(value));

        applyStyleSheet(value);

        // copy the colors and enabled state onto the renderer component
        renderer.setBackground(selected ? getBackgroundSelectionColor() : getBackgroundNonSelectionColor());
        // Opaque only when selected, so the selection background is painted while an unselected
        // row lets the tree background show through; the overrides below route these calls to the
        // label only.
        renderer.setOpaque(selected);
        renderer.setForeground(getForeground());
        renderer.setEnabled(tree.isEnabled());

        return renderer;
    }

    /**
     * @return the display name of the node
     */
    protected String getText(Object value) {
        String text;
        if ( value instanceof CheckBoxNode ) {
            text = ((CheckBoxNode)value).getDisplayName();
        } else {
            text = value == null ? "" : value.toString();
        }
        return text;
    }

    /**
     * @return the icon for the node, maybe null
     */
    protected Icon getIcon(Object value) {
        return value instanceof KongaTreeNode ? ((KongaTreeNode)value).getNodeIcon(NodeStatus.CLOSED) : null;
    }

    /**
     * The leaf font is the default. It is also used when a root-style node gets a null root font,
     * because the second check covers both cases.
     */
    protected void applyStyleSheet(Object value) {
        Font font = null;
        if ( value instanceof KongaTreeNode && needsRootFolderStyle((KongaTreeNode)value) ) {
            font = TextStyles.TreeRootFolderText.getFont();
        }
        if ( font == null ) {
            font = TextStyles.TreeLeafText.getFont();
        }
        renderer.label.setFont(font);
    }

    private boolean needsRootFolderStyle(KongaTreeNode node) {
        Object userObject = node.getUserObject();
        // Level 1 means a direct child of the tree root. For example, in a tree whose root is a
        // ProjectNode, each RootFolder child is at level 1 and gets the root style through both
        // the type test and the level test.
        return userObject instanceof RootFolder || userObject instanceof IntegrationProject || node.getLevel() == 1;
    }

    /**
     * x and y must be relative to the row's origin, as CheckedTree computes them from
     * getPathBounds; they are tested against the check box bounds from the component's most recent
     * layout.
     */
    public boolean isInCheckBox(int x, int y) {
        return renderer.checkBox.contains(x, y);
    }

    private static final class RendererComponent extends JPanel {

        private final JCheckBox checkBox;
        private final JLabel label;

        private RendererComponent() {
            setOpaque(false);
            checkBox = new KongaCheckBox();
            checkBox.setOpaque(false);
            label = new JLabel("", SwingConstants.LEADING);
            TextStyles.TreeLeafText.makeOver(label);
            label.setBorder(Empty.border(2, 2, 2, 6));
            BoxBuilder builder = BoxBuilder.horizontal(this);
            // The check box comes first and the label follows after a 5-pixel gap.
            builder.addAllWithSpace(5, checkBox, label);
        }

        private void setText(String text) {
            label.setText(text);
        }

        private void setIcon(Icon icon) {
            label.setIcon(icon);
        }

        @Override
        public void setOpaque(boolean isOpaque) {
            // The label is still null while the JPanel superclass constructor and the first
            // statement of this constructor run, so calls made then change nothing.
            if ( label != null ) {
                label.setOpaque(isOpaque);
            }
        }

        @Override
        public void setForeground(Color color) {
            if ( label != null ) {
                label.setForeground(color);
            }
        }

        @Override
        public void setBackground(Color color) {
            if ( label != null ) {
                label.setBackground(color);
            }
        }

        @Override
        public void setEnabled(boolean flag) {
            // Enables or disables both the label and the check box together, matching the tree's
            // enabled state.
            UiUtils.setEnabled(flag, label, checkBox);
        }
    }
}
