package org.alrania.application.ui.widget.tree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.look.StyleSheet;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.tree.KongaTree;

/**
 * Toolbar (well, a panel really) that provides means to expand and collapse
 * all of a tree's expandable rows.
 */
public final class TreeExpansionToolbar implements UiProvider {

  private String title;
  private final KongaTree tree;
  private final JButton expandAll;
  private final JButton collapseAll;

  private final JPanel panel;

  /**
   * Creates a toolbar associated to the given tree.
   *
   * @param tree
   *          Tree.
   */
  public TreeExpansionToolbar(KongaTree tree) {
    this.tree = tree;
    // Each button gets its own action bound to this tree.
    expandAll = KongaButton.forToolbar(new ExpandAllAction(tree));
    collapseAll = KongaButton.forToolbar(new CollapseAllAction(tree));

    panel = new JPanel();
    // Default background, which setBackground replaces.
    panel.setBackground(Colors.TREE_TITLE_FOCUSED_BACKGROUND);
    panel.setBorder(StyleSheet.TreeTitleBorder);
  }

  /**
   * Sets the title used when decorating. If set, it is shown as a label
   * for the tree; {@code null} means no label.
   *
   * @param title
   *          Title.
   */
  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Sets the background color.
   *
   * @param color
   *          Color.
   */
  public void setBackground(Color color) {
    panel.setBackground(color);
  }

  @Override
  public void decorate(UiCanvas canvas) {
    // The layout is built here, so a title set after decorate shows only if decorate runs again.
    BoxBuilder builder = BoxBuilder.horizontal(panel);
    if (title != null) {
      // The title may carry a mnemonic. setLabelFor makes that mnemonic move focus to the tree.
      KongaLabel label = KongaLabel.withMnemonic(title);
      label.setLabelFor(tree);
      builder.add(label);
    }
    // Glue pushes both buttons to the far edge, 5 apart.
    builder.glue()
      .addAllWithSpace(5, new Component[] { expandAll, collapseAll });
    builder.decorate(canvas);
  }

  @Override
  public void requestFocus() {
    // Focus goes to the expand button, since the panel itself is not focusable content.
    expandAll.requestFocusInWindow();
  }
}
