/*
 * Swing action that collapses all of the given tree's expandable rows when triggered, shown with
 * the collapse-tree icon and an optional title.
 */
package org.alrania.application.ui.widget.tree;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.ui.widget.tree.KongaTree;

@SuppressWarnings("serial")
public final class CollapseAllAction extends AbstractAction {

  private final KongaTree tree;

  public CollapseAllAction(KongaTree tree) {
    this(tree, null);
  }

  public CollapseAllAction(KongaTree tree, String title) {
    // The icon is looked up before the null check, and a null title leaves the action without a
    // name.
    super(title, ApplicationResources.ICONS.getIcon("CollapseTree.16"));
    this.tree = tree;
    Preconditions.checkNotNull(tree, "tree");
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    tree.collapseAll();
  }
}
