/*
 * Renders each tree row. A KongaTreeNode value gets a component from the
 * createNodeRendererComponent factory, and any other value becomes a plain JLabel showing its
 * text. getTreeCellRendererComponent then asks the protected hooks for the font and the colors,
 * passing the value and whether the tree has focus, so a subclass can vary them per node. By
 * default a new component is built on every call.
 */
package org.alrania.ui.widget.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

import org.alrania.ui.UiLook;

public class KongaTreeCellRenderer implements TreeCellRenderer
{
    /*----------------------------------------------------------------------
	  - CONSTANTS
	  ---------------------------------------------------------------------*/
    protected static final Color SELECTED_FOREGROUND_FOCUS = Color.WHITE;
    protected static final Color SELECTED_FOREGROUND_NOT_FOCUS = Color.BLACK;
    protected static final Color SELECTED_BACKGROUND_FOCUS = new Color(49, 106, 197);
    protected static final Color SELECTED_BACKGROUND_NOT_FOCUS = new Color(236, 233, 216);
    protected static final Color UNSELECTED_FOREGROUND = Color.BLACK;
    protected static final Color UNSELECTED_BACKGROUND = Color.WHITE;

    /**
     * Read from UiLook once, when the class loads, and shared by every row unless a subclass
     * overrides getNodeFont.
     */
    protected static final Font DEFAULT_FONT = UiLook.getLabelFont();

    /*----------------------------------------------------------------------
	  - IMPLEMENTATION OF TreeCellRenderer
	  ---------------------------------------------------------------------*/

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
                                                  boolean focused)
    {
        JComponent retval = null;

        // first, pick the node component
        if (value instanceof KongaTreeNode)
        {
            // The tree is cast to KongaTree here, so a KongaTreeNode value can only be rendered
            // inside a KongaTree. Expanded rows are drawn with NodeStatus.OPENED and collapsed
            // rows with CLOSED.
            retval = createNodeRendererComponent((KongaTree) tree, (KongaTreeNode) value, expanded ? NodeStatus.OPENED : NodeStatus.CLOSED)
                    .getComponent();
        }
        else
        {
            // A null value gives an empty label rather than the text "null".
            retval = new JLabel((value != null ? value.toString() : ""));
        }

        retval.setFont(getNodeFont(value));

        // now, determine if we'll use focus colors
        boolean treeHasFocus = tree.hasFocus();
        // Only selected rows are opaque, so the selection background is filled while an unselected
        // row lets what lies beneath it show through.
        retval.setOpaque(selected);
        if (selected)
        {
            retval.setForeground(getSelectedForeground(value, treeHasFocus));
            retval.setBackground(getSelectedBackground(value, treeHasFocus));
        }
        else
        {
            retval.setForeground(getUnselectedForeground(value, treeHasFocus));
            retval.setBackground(getUnselectedBackground(value, treeHasFocus));
        }

        return retval;
    }

    /*----------------------------------------------------------------------
	  - PROTECTED HOOKS
	  ---------------------------------------------------------------------*/

    protected Color getSelectedForeground(Object value, boolean treeHasFocus)
    {
        // While the tree has focus, a selected row uses the focus pair of colors. When the tree
        // loses focus, the same row switches to the not-focus pair, so the selection stays
        // visible.
        return treeHasFocus ? SELECTED_FOREGROUND_FOCUS : SELECTED_FOREGROUND_NOT_FOCUS;
    }

    protected Color getSelectedBackground(Object value, boolean treeHasFocus)
    {
        return treeHasFocus ? SELECTED_BACKGROUND_FOCUS : SELECTED_BACKGROUND_NOT_FOCUS;
    }

    protected Color getUnselectedForeground(Object value, boolean treeHasFocus)
    {
        // By default the unselected colors ignore both the value and the focus flag; the
        // parameters are there for subclasses.
        return UNSELECTED_FOREGROUND;
    }

    protected Color getUnselectedBackground(Object value, boolean treeHasFocus)
    {
        return UNSELECTED_BACKGROUND;
    }

    protected Font getNodeFont(Object value)
    {
        return DEFAULT_FONT;
    }

    /*
     * Factory method to create a new renderer component for a KongaTreeNode.
     * Other objects are rendered as a simple javax.swing.JLabel.
     */
    protected KongaTreeNodeRendererComponent createNodeRendererComponent(KongaTree tree, KongaTreeNode node, NodeStatus status)
    {
        return new DefaultKongaTreeNodeRendererComponent(tree, node, status);
    }
}
