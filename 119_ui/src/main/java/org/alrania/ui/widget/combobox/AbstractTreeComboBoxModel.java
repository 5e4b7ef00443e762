package org.alrania.ui.widget.combobox;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.event.ListDataListener;
import javax.swing.tree.TreeModel;

public abstract class AbstractTreeComboBoxModel implements TreeComboBoxModel {
  public enum UnselectableItemMode {
    /**
     * If an unselectable item is attempted to be selected, the action is
     * ignored
     */
    IGNORE,
    /**
     * If an unselectable item is attempted to be selected, the next selectable
     * item in the list is selected
     */
    SELECT_NEXT
  }

  private final DefaultComboBoxModel impl;
  /**
   * Keyed by model object, so equal objects share one entry and the last one added sets the level.
   */
  private final Map<Object, Integer> indentLevel = Maps.newHashMap();
  private int lastSelectedIndex = -1;
  private UnselectableItemMode unselectableItemMode = UnselectableItemMode.SELECT_NEXT;

  /**
   * Constructs a new {@code AbstractTreeComboBoxModel} with the given backing
   * model. The constructed model is a snapshot of the given model.
   *
   * @param treeModel
   *          tree model to compose the combo box model from
   */
  public AbstractTreeComboBoxModel(final TreeModel treeModel, final boolean isRootVisible) {
    Preconditions.checkNotNull(treeModel, "treeModel");
    impl = new DefaultComboBoxModel();
    // A hidden root starts at -1 so its children get level 0; a visible root is 0 and its children
    // 1.
    process(treeModel, treeModel.getRoot(), isRootVisible ? 0 : -1, isRootVisible);
  }

  private void process(final TreeModel treeModel, final Object node,
      final int indentLevel, final boolean processThis) {
    // The root is matched by identity and skipped only when processThis is false.
    if (processThis || node != treeModel.getRoot()) addItem(node, indentLevel);
    final int childCount = treeModel.getChildCount(node);
    for (int i = 0; i < childCount; i++) {
      final Object child = treeModel.getChild(node, i);
      process(treeModel, child, indentLevel + 1, true);
    }
  }

  private void addItem(final Object node, final int indentLevel) {
    // Runs from the superclass constructor, before any subclass field is initialized.
    final Object modelObject = getModelObject(node);
    this.indentLevel.put(modelObject, indentLevel);
    impl.addElement(modelObject);
  }

  protected abstract Object getModelObject(Object o);

  public final void setUnselectableItemMode(final UnselectableItemMode mode) {
    unselectableItemMode = Preconditions.checkNotNull(mode);
  }

  @Override
  public final Object getSelectedItem() {
    return impl.getSelectedItem();
  }

  public final void selectFirstAvailableItem() {
    for (int i = 0; i < getSize(); i++) {
      final Object element = getElementAt(i);
      if (isSelectable(element)) {
        setSelectedItem(element);
        return;
      }
    }
  }

  /**
   * Inserted items get no indent entry, so they report level 0.
   */
  protected final void insertItemAt(final Object item, final int index) {
    impl.insertElementAt(item, index);
  }

  @Override
  public final void setSelectedItem(final Object item) {
    // For an item not in the list this is -1.
    final int index = impl.getIndexOf(item);

    if (isSelectable(item)) {
      impl.setSelectedItem(item);
      lastSelectedIndex = index;
    }
    else if (unselectableItemMode != UnselectableItemMode.IGNORE) {
      // Moving down from the last selection scans forward, e.g. from 2 to an unselectable item at
      // 5 tries 6, 7 and so on; if nothing is found the selection stays.
      if (index > lastSelectedIndex) {
        // Going down, use previous direction
        for (int i = index + 1; i < getSize(); i++) {
          if (selectIfSelectable(i)) return;
        }
      }
      else if (index < lastSelectedIndex) {
        // Going up, use previous direction
        for (int i = index - 1; i >= 0; i--) {
          if (selectIfSelectable(i)) return;
        }
        // Nothing selectable found - select the first selectable position
        selectFirstAvailableItem();
      }
    }
  }

  private boolean selectIfSelectable(final int index) {
    final Object element = getElementAt(index);
    if (isSelectable(element)) {
      impl.setSelectedItem(element);
      lastSelectedIndex = index;
      return true;
    }
    return false;
  }

  @Override
  public final Object getElementAt(final int index) {
    return impl.getElementAt(index);
  }

  @Override
  public final int getSize() {
    return impl.getSize();
  }

  @Override
  public final void addListDataListener(final ListDataListener l) {
    impl.addListDataListener(l);
  }

  @Override
  public final void removeListDataListener(final ListDataListener l) {
    impl.removeListDataListener(l);
  }

  @Override
  public final int getIndentLevel(Object item) {
    final Integer level = indentLevel.get(item);
    // Items without an entry get level 0.
    return level != null ? level : 0;
  }

  @Override
  public boolean isSelectable(final Object item) {
    return true;
  }
}
