/*
 * Builds the cell component shown for a tree node: a left-to-right row of an optional icon label,
 * a 4-pixel strut and an optional text label. The icon comes from the node for the given
 * NodeStatus and the text from getNodeText. Colour, font and opacity setters are redirected to the
 * child labels, so the panel itself stays transparent while the labels take the colours the tree
 * applies.
 */
package org.alrania.ui.widget.tree;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang.StringUtils;
import org.alrania.ui.Empty;

public class DefaultKongaTreeNodeRendererComponent extends JPanel implements KongaTreeNodeRendererComponent {

    private static final int ICON_TEXT_GAP = 4;

    private final JLabel iconLabel;
    private final JLabel textLabel;

    public DefaultKongaTreeNodeRendererComponent(KongaTree tree, KongaTreeNode treeNode, NodeStatus status) {
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
        // super is called because this class's setOpaque override only touches textLabel, which is
        // still null at this point.
        super.setOpaque(false);

        Icon icon = treeNode.getNodeIcon(status);
        // iconLabel stays null when the node gives no icon, and setBackground then skips it.
        iconLabel = (icon != null) ? createAndAddIconLabel(icon) : null;
        textLabel = createAndAddTextLabel(tree, treeNode, icon);
    }

    private JLabel createAndAddIconLabel(Icon nodeIcon) {
        JLabel label = new JLabel(nodeIcon);
        label.setOpaque(false);
        add(label);
        return label;
    }

    private JLabel createAndAddTextLabel(KongaTree tree, KongaTreeNode treeNode, Icon icon) {
        String text = treeNode.getDisplayName();
        // A null, empty or whitespace-only display name gives no text label, leaving textLabel
        // null so the text-related setters do nothing; the strut is added only when both icon and
        // text are present.
        if (StringUtils.isNotBlank(text)) {
            if (icon != null) {
                add(Box.createHorizontalStrut(ICON_TEXT_GAP));
            }
            JLabel textLabel = createTextLabel(tree, treeNode);
            add(textLabel);
            return textLabel;
        }
        return null;
    }

    @Override
    public void setOpaque(boolean opaque) {
        if (textLabel != null) {
            textLabel.setOpaque(opaque);
        }
    }

    @Override
    public void setForeground(Color fg) {
        if (textLabel != null) {
            textLabel.setForeground(fg);
        }
    }

    @Override
    public void setBackground(Color bg) {
        if (textLabel != null) {
            textLabel.setBackground(bg);
        }
        if (iconLabel != null) {
            iconLabel.setBackground(bg);
        }
    }

    @Override
    public Font getFont() {
        // Without a text label the panel's own font is reported.
        return (textLabel != null) ? textLabel.getFont() : super.getFont();
    }

    @Override
    public void setFont(Font font) {
        if (textLabel != null) {
            textLabel.setFont(font);
        }
    }

    private JLabel createTextLabel(KongaTree tree, KongaTreeNode node) {
        JLabel label = new JLabel(getNodeText(tree, node));
        label.setOpaque(false);
        label.setBorder(Empty.border(2, 2, 2, 6));
        return label;
    }

    /**
     * Subclasses can override the shown text, but the blank check before label creation still uses
     * getDisplayName.
     */
    protected String getNodeText(KongaTree tree, KongaTreeNode node) {
        return node.getDisplayName();
    }

    @Override
    public JComponent getComponent() {
        return this;
    }
}
