/*
 * Toolbar action that switches a tree component between expand modes and then sets its own icon to
 * match the mode the tree ended in. It reads and toggles state owned by the TreeComponent, so
 * changeShowChildren must run before m_expandMode is read.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;

public final class TreeExpansionAction extends AbstractAction {

    private static final Icon expandIcon = new ImageIcon(StagingPanel.m_imgExpand);
    private static final Icon partExpandIcon = new ImageIcon(StagingPanel.m_imgPartExpand);
    private static final Icon collapseIcon = new ImageIcon(StagingPanel.m_imgCollapse);
    private static final boolean removeCollapseFolder = true;

    private final TreeComponent tree;

    public TreeExpansionAction(TreeComponent tree) {
        // The first icon is the expand icon, whatever the tree's mode when the action is created.
        super(null, expandIcon);
        putValue(SHORT_DESCRIPTION, "Expand/Collapse Tree");
        this.tree = tree;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        tree.changeShowChildren();
        // The icon reflects the tree's expand mode after toggling
        switch (tree.m_expandMode) {
            // Not expanded and partially expanded show the expand icon, fully expanded the
            // collapse icon. Any other value leaves the icon as it was.
            case Node.c_notExpanded: {
                changeIcon(expandIcon);
                break;
            }
            case Node.c_fullyExpanded: {
                changeIcon(collapseIcon);
                break;
            }
            case Node.c_partiallyExpanded: {
                changeIcon(expandIcon);
                break;
            }
        }
        // Refreshes after the icon update so the tree redraws in its new mode.
        tree.refresh();
    }

    private void changeIcon(Icon icon) {
        // Setting SMALL_ICON fires a property change, so buttons bound to this action show the new
        // icon.
        putValue(SMALL_ICON, icon);
    }

}
