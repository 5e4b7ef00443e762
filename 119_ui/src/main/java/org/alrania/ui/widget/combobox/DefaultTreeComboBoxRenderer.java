/*
 * Wraps another ListCellRenderer and indents each rendered cell by its tree depth from
 * TreeComboBoxModel.getIndentLevel. The indent is 16 pixels per level, added as an empty inset on
 * top of the component's current border.
 */
package org.alrania.ui.widget.combobox;

import com.google.common.base.Preconditions;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

import org.alrania.ui.util.border.BorderBuilder;

public class DefaultTreeComboBoxRenderer implements ListCellRenderer {
  /**
   * Does all the actual rendering; this class only adjusts the border of the component it returns.
   */
  private final ListCellRenderer delegate;
  private TreeComboBoxModel model;

  public DefaultTreeComboBoxRenderer(final TreeComboBoxModel model,
      final ListCellRenderer delegate) {
    this.delegate = Preconditions.checkNotNull(delegate);
    setModel(model);
  }

  public void setModel(final TreeComboBoxModel model) {
    // The model must be non-null; the indent lookup calls it for every list cell.
    this.model = Preconditions.checkNotNull(model);
  }

  @Override
  public Component getListCellRendererComponent(final JList list,
      final Object value, final int index, final boolean isSelected,
      final boolean cellHasFocus) {
    final Component component = delegate.getListCellRendererComponent(list, value,
        index, isSelected, cellHasFocus);

    calculateAndSetIndent(component, value, index);

    return component;
  }

  private void calculateAndSetIndent(final Component component,
      final Object value, final int index) {
    // Components that are not JComponents have no border to change and are returned as the
    // delegate built them.
    if (!(component instanceof JComponent)) return;

    // A negative index means the value is rendered outside the list; no indent
    final int indentLevel = index >= 0 ? model.getIndentLevel(value) : 0;
    // Levels of 0 or below leave the border untouched. For level 2 the inset is 2 × 16 = 32 pixels
    // on the left.
    if (indentLevel > 0) {
      final JComponent label = (JComponent) component;
      final Border currentBorder = label.getBorder();
      final Insets indentInsets = new Insets(0, indentLevel * 16, 0, 0);
      // The existing border is passed to the builder along with the empty inset, so the delegate's
      // border is built into the new one.
      label.setBorder(new BorderBuilder(currentBorder)
          .empty(indentInsets));
    }
  }
}
