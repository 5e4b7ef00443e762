package org.alrania.application.ui.widget.tree;

import com.google.common.base.Preconditions;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.find.SearchTextDialog;
import org.alrania.ui.util.find.TextSearchModel;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.TreeSearchTarget;

/**
 * Action for searching <i>text</i> in a {@link KongaTree}.
 */
@SuppressWarnings("serial")
public final class FindInTreeAction extends AbstractAction {

  private final KongaTree tree;
  private final String title;

  /**
   * Static, so search text and options are shared across all trees. It is only touched from
   * openDialog, which runs on the event dispatch thread.
   */
  private static TextSearchModel sharedModel;
  
  /**
   * Creates the action for the given tree.
   *
   * @param tree
   *          A tree.
   * @throws NullPointerException
   *           If {@code tree} is {@code null}.
   */
  public FindInTreeAction(KongaTree tree) {
    this(tree, null);
  }

  /**
   * Creates the action for the given tree.
   *
   * @param tree
   *          A tree.
   * @param title
   *          Dialog title, may be {@code null}.
   * @throws NullPointerException
   *           If {@code tree} is {@code null}.
   */
  public FindInTreeAction(KongaTree tree, String title) {
    Preconditions.checkNotNull(tree, "tree");
    ActionDecorators.FIND.decorate(this);
    this.tree = tree;
    this.title = title;
  }

  /**
   * Sets the tooltip text.
   *
   * @param toolTip
   *          Tooltip text, or {@code null} for no tooltip.
   */
  public final void setToolTip(String toolTip) {
    putValue(SHORT_DESCRIPTION, toolTip);
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    // Opens the dialog on a later event, so the current event finishes first.
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        openDialog();
      }
    });
  }

  private void openDialog() {
    TextSearchModel searchModel = getSearchModel();
    TreeSearchTarget target = new TreeSearchTarget(tree);
    SearchTextDialog dialog = new SearchTextDialog(searchModel, target);
    dialog.setTitle(title);
    dialog.show(getDialogOwner());
  }

  private TextSearchModel getSearchModel() {
    if (sharedModel == null) {
      sharedModel = new TextSearchModel();
    }

    return sharedModel;
  }

  private Window getDialogOwner() {
    // Falls back to the active window when the tree is not inside a window.
    Window owner = SwingUtilities.getWindowAncestor(tree);
    if (owner == null) {
      owner = UiUtils.getActiveWindow();
    }

    return owner;
  }
}
