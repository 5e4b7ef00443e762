/*
 * Shows available backups as a single-selection tree. AvailableBackupTreeModelBuilder supplies the
 * model, and a Renderer draws day and backup nodes with text from RendererUtils. Selection,
 * listeners and the default action go through a TreeSelectionSource wrapped around the tree, so
 * the selection holds tree nodes; getSelectedBackups keeps only those that are backups. setBackups
 * swaps in a freshly built model and then selects the first child of the root.
 */
package com.alrania.integration.client.ui.interchange.project.backup;

import com.google.common.collect.Lists;

import java.awt.Component;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.alrania.application.ui.widget.tree.TreePanel;
import org.alrania.integration.client.project.backup.AvailableBackup;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.lang.exception.NotImplementedYetException;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.util.Fonts;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.TreeSelectionSource;

public class ProjectBackupTreeBrowser implements ProjectBackupBrowser {

    private final KongaTree tree;
    private final TreeSelectionSource selSource;

    public ProjectBackupTreeBrowser(AvailableBackup[] artifacts) {
        // The tree must exist before the selection source that wraps it is made.
        tree = createTree(artifacts);
        selSource = new TreeSelectionSource(tree);
    }

    public void decorate(UiCanvas screen) {
        new TreePanel("Available Backups", tree).decorate(screen);
    }

    public void requestFocus() {
        tree.requestFocusInWindow();
    }

    /**
     * Selected nodes that are not AvailableBackup are skipped, so a selection without backups
     * yields an empty array.
     */
    public AvailableBackup[] getSelectedBackups() {
        List<AvailableBackup> backups = Lists.newArrayList();
        for (Object o : getSelection().items()) {
            if (o instanceof AvailableBackup) {
                backups.add((AvailableBackup) o);
            }
        }
        return backups.toArray(new AvailableBackup[backups.size()]);
    }

    public void setBackups(AvailableBackup[] artifacts) {
        // The model is built on the calling thread; only the model swap and the selection run
        // inside the Runnable given to UiUtils.runOnEventThread.
        final DefaultKongaTreeModel model = createTreeModel(artifacts);
        UiUtils.runOnEventThread(new Runnable() {
            public void run() {
                tree.setModel((KongaTreeModel) model);
                selectFirst();
            }
        });
    }

    public void selectFirst() {
        // Selects the root's first child, if there is one; on an empty model nothing is selected.
        if (tree.getModel().getRoot().getChildCount() > 0) {
            tree.makeNodeSelected(tree.getModel().getRoot().getChildAt(0), false);
        }
    }

    public OrderedSelection getSelection() {
        return selSource.getSelection();
    }

    public void addSelectionListener(SelectionListener listener) {
        selSource.addSelectionListener(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        selSource.removeSelectionListener(listener);
    }

    public void setDefaultAction(SelectionAction action) {
        selSource.setDefaultAction(action);
    }

    public void setInspectBackupAction(SelectionAction action) {
        throw new NotImplementedYetException();
    }

    //~ Utility Methods ....................................................................................

    private final KongaTree createTree(AvailableBackup[] artifacts) {
        KongaTree tree = new KongaTree(createTreeModel(artifacts));
        // Single selection allows at most one selected node, so getSelectedBackups returns zero or
        // one backup.
        tree.setSelectionMode(KongaTree.SelectionMode.SINGLE_TREE_SELECTION);
        tree.setCellRenderer(new Renderer());
        // Drag support: the transfer handler is given this browser.
        tree.setDragEnabled(true);
        tree.setTransferHandler(new AvailableBackupTransferHandler(this));
        return tree;
    }

    private DefaultKongaTreeModel createTreeModel(AvailableBackup[] artifacts) {
        return new AvailableBackupTreeModelBuilder().buildModel(artifacts);
    }

    //~ Inner Classes ......................................................................................

    private static class Renderer extends DefaultTreeCellRenderer {

        /**
         * One renderer component is reused for every cell, so the tooltip and font are reset on
         * each call before the node type decides text, tooltip and icon. Without the reset, a
         * backup's tooltip or an italic font would carry over to the next cell drawn.
         */
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
                int row,
                boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            setToolTipText(null);
            setFont(tree.getFont());
            if (value instanceof AvailableBackup) {
                decorateBackupNode((AvailableBackup) value);
            } else if (value instanceof DayOfBackup) {
                // Day nodes keep the icon set by the superclass; only the text and tooltip change.
                decorateDayOfBackup((DayOfBackup) value);
            } else {
                // Any other node is drawn in italics with no icon.
                setFont(Fonts.italic(tree));
                setIcon(null);
            }
            return this;
        }

        private void decorateDayOfBackup(DayOfBackup value) {
            setText(RendererUtils.display(value));
            setToolTipText(RendererUtils.tooltip(value));
        }

        private void decorateBackupNode(AvailableBackup node) {
            setText(RendererUtils.display(node));
            setToolTipText(RendererUtils.tooltip(node));
            setIcon(EntityIcons.forType(EntityType.Project).getDefaultIcon(EntityIcons.Size.SMALL));
        }
    }
}
