/*
 * Swing action that toggles a tree between expanded and collapsed, bound to Ctrl plus the keypad
 * divide key. Its mode is recomputed whenever the tree expands, collapses or gets a new model. If
 * any watched node is expanded the next use collapses, otherwise it expands, and the icon follows
 * the mode. Call dispose to detach both tree listeners.
 */
package org.alrania.application.ui.widget.tree;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.system.Disposable;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.KongaTreeNode;

@SuppressWarnings("serial")
public final class ExpandCollapseToggleAction
  extends AbstractAction implements Disposable {

  private final KongaTree tree;
  private Mode mode;
  /**
   * Initialized at declaration, so it already exists when the constructor registers it.
   */
  private final Listener treeListener = new Listener();
  private boolean useRootChildren;

  public ExpandCollapseToggleAction(KongaTree tree) {
    this.tree = tree;
    putValue(ACCELERATOR_KEY, KeyUtils.getCtrlDown(KeyEvent.VK_DIVIDE));
    listenToTree(tree);
    updateMode();
  }

  private void listenToTree(KongaTree tree) {
    tree.addTreeExpansionListener(treeListener);
    tree.addPropertyChangeListener(JTree.TREE_MODEL_PROPERTY, treeListener);
  }

  private void updateMode() {
    if (isSomethingExpanded()) {
      mode = Mode.COLLAPSE;
    }
    else {
      mode = Mode.EXPAND;
    }
    putValue(SMALL_ICON, mode.getIcon());
  }

  /**
   * Looks only one level below the starting node. For example, root children A collapsed and B
   * expanded give true, so the mode becomes COLLAPSE.
   */
  private boolean isSomethingExpanded() {
    KongaTreeModel model = tree.getModel();
    KongaTreeNode root = model.getRoot();

    // With this flag the check moves one level down and only the root's grandchildren count, so an
    // expanded root child with collapsed children leaves the mode at EXPAND.
    if (useRootChildren) {
      int childCount = model.getChildCount(root);
      for (int i = 0; i < childCount; ++i) {
        Object child = model.getChild(root, i);
        if (isSomethingExpanded(model, child)) {
          return true;
        }
      }

      // No root child has an expanded child.
      return false;
    }

    return isSomethingExpanded(model, root);
  }

  private boolean isSomethingExpanded(KongaTreeModel model, Object parent) {
    int childCount = model.getChildCount(parent);
    for (int i = 0; i < childCount; ++i) {
      Object child = model.getChild(parent, i);
      TreePath path = tree.getPath(child);
      if (tree.isExpanded(path)) {
        return true;
      }
    }

    return false;
  }

  public void setUseRootChildren(boolean useRootChildren) {
    if (useRootChildren == this.useRootChildren) {
      return;
    }

    this.useRootChildren = useRootChildren;
    // The mode depends on this flag, so it is recomputed at once.
    updateMode();
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // The expansion listener is detached while the mode is applied, so the many events this causes
    // do not each recompute the mode; a single update follows instead.
    tree.removeTreeExpansionListener(treeListener);
    mode.apply(tree, useRootChildren);
    tree.addTreeExpansionListener(treeListener);
    updateMode();
    tree.requestFocusInWindow();
  }

  @Override public void dispose() {
    tree.removeTreeExpansionListener(treeListener);
    tree.removePropertyChangeListener(JTree.TREE_MODEL_PROPERTY, treeListener);
  }

  private enum Mode {
    EXPAND(),
    COLLAPSE();

    public Icon getIcon() {
      switch (this) {
      case EXPAND:
        return ApplicationResources.ICONS.getIcon("ExpandTree.16");
      case COLLAPSE:
        return ApplicationResources.ICONS.getIcon("CollapseTree.16");
      default:
        throw new RuntimeException("Unexpected mode: " + this);
      }
    }

    public void apply(KongaTree tree, boolean useRootChildren) {
      switch (this) {
      case EXPAND:
        tree.expandAll();
        break;
      case COLLAPSE:
        tree.collapseAll();
        // Row 0 is expanded again after the full collapse when root children are in use; only this
        // branch resets the selection and scroll to the first row.
        if (useRootChildren) {
          tree.expandRow(0);
        }
        tree.selectFirstRow();
        tree.scrollToFirstRow();
        break;
      }
    }
  }

  private class Listener implements PropertyChangeListener, TreeExpansionListener {
    @Override
    public void treeExpanded(TreeExpansionEvent event) {
      updateMode();
    }

    @Override
    public void treeCollapsed(TreeExpansionEvent event) {
      updateMode();
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
      updateMode();
    }
  }
}
