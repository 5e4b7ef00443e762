/*
 * Swing action that expands all of the given tree's expandable rows when triggered, shown with the
 * expand-tree icon and an optional title.
 */
package org.alrania.application.ui.widget.tree;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.ui.widget.tree.KongaTree;

@SuppressWarnings("serial")
public final class ExpandAllAction extends AbstractAction {

  private final KongaTree tree;

  public ExpandAllAction(KongaTree tree) {
    this(tree, null);
  }

  public ExpandAllAction(KongaTree tree, String title) {
    super(title, ApplicationResources.ICONS.getIcon("ExpandTree.16"));
    this.tree = tree;
    // A null tree fails here with a NullPointerException, after the superclass has already been
    // set up with the icon.
    Preconditions.checkNotNull(tree, "tree");
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    tree.expandAll();
  }
}
