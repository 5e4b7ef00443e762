/*
 * Adapts a JComboBox to the MutableSelectionSource interface. It caches the selected index and an
 * IndexedSelection built from the converted item. It listens to the combo's action events and
 * model swaps, refreshes the cache, and fires through SelectionSourceWidgetSupport. Programmatic
 * setSelection calls write to the combo and then re-read it, so the cached selection always comes
 * from the combo itself. dispose must be called to detach the listeners from the combo.
 */
package org.alrania.ui.widget.combobox;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;

import org.alrania.ui.selection.IndexedSelection;
import org.alrania.ui.selection.MutableSelectionSource;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.Selection;
import org.alrania.ui.selection.SelectionConverter;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.selection.SelectionSourceWidgetSupport;

public final class ComboBoxSelectionSource implements MutableSelectionSource {
  private final JComboBox comboBox;
  private final SelectionSourceWidgetSupport support;
  private final ComboListener comboListener;
  /**
   * Index behind currentSelection; the action listener compares against it to drop events where
   * the index did not move.
   */
  private int currentIndex;
  private IndexedSelection currentSelection;
  private SelectionConverter converter;

  public ComboBoxSelectionSource(final JComboBox comboBox) {
    this(comboBox, SelectionConverter.TRIVIAL);
  }

  public ComboBoxSelectionSource(final JComboBox comboBox,
      final SelectionConverter converter) {
    this.comboBox = Preconditions.checkNotNull(comboBox);
    this.converter = converter;
    comboListener = new ComboListener();
    comboBox.addActionListener(comboListener);
    comboBox.addPropertyChangeListener("model", comboListener);
    support = new SelectionSourceWidgetSupport(this, comboBox);
    readCurrentSelectionFromComboBox();
  }

  private void readCurrentSelectionFromComboBox() {
    currentIndex = comboBox.getSelectedIndex();

    final Object selectedItem = comboBox.getSelectedItem();
    final Object selection = converter.fromSelection(selectedItem);

    // A non-null item that the converter maps to null gives an empty selection. A null item goes
    // to the factory instead, together with the combo's index.
    if (selectedItem != null && selection == null) {
      currentSelection = IndexedSelection.EMPTY;
    }
    else {
      currentSelection = SelectionFactory.newIndexedSelection(converter
          .fromSelection(selectedItem), currentIndex);
    }
  }

  public void setConverter(final SelectionConverter converter) {
    // A null converter falls back to TRIVIAL. The cached selection is rebuilt at once, but no
    // selection event is fired for it.
    this.converter = converter != null ? converter : SelectionConverter.TRIVIAL;
    readCurrentSelectionFromComboBox();
  }

  public void dispose() {
    comboBox.removeActionListener(comboListener);
    comboBox.removePropertyChangeListener("model", comboListener);
  }

  @Override
  public IndexedSelection getSelection() {
    return currentSelection;
  }

  @Override
  public void setSelection(final Selection selection) {
    // A null or empty selection clears the combo. IndexedSelection is tested before
    // OrderedSelection, so a selection of both kinds is applied by its head index.
    if (selection == null || selection.isEmpty()) {
      setEmptySelection();
    }
    else if (selection instanceof IndexedSelection) {
      setIndexedSelection(((IndexedSelection) selection));
    }
    else if (selection instanceof OrderedSelection) {
      setOrderedSelection((OrderedSelection) selection);
    }
    else {
      throw new IllegalArgumentException("Invalid selection type: "
          + selection.getClass());
    }
  }

  @Override
  public void removeSelectionListener(final SelectionListener listener) {
    support.removeListener(listener);
  }

  @Override
  public void addSelectionListener(final SelectionListener listener) {
    support.addListener(listener);
  }

  private void setEmptySelection() {
    currentSelection = IndexedSelection.EMPTY;
    // The index is set to -1 before the combo is cleared. The combo's action event then sees an
    // unchanged index and returns early, so clearing fires no selection event.
    currentIndex = -1;
    comboBox.setSelectedIndex(-1);
  }

  private void setIndexedSelection(final IndexedSelection selection) {
    // currentIndex still holds the old value here. If the index moves, the combo's action event
    // re-reads the combo and fires a change; the read that follows covers the case where no event
    // arrived.
    comboBox.setSelectedIndex(selection.headIndex());
    readCurrentSelectionFromComboBox();
  }

  private void setOrderedSelection(final OrderedSelection selection) {
    // The head is converted back into a combo item; if that item is not in the combo, the re-read
    // reflects whatever the combo actually selected.
    final Object item = converter.toSelection(selection.head());
    comboBox.setSelectedItem(item);
    readCurrentSelectionFromComboBox();
  }

  private final class ComboListener implements ActionListener,
      PropertyChangeListener {
    @Override
    public void actionPerformed(final ActionEvent e) {
      // For example, if the cached index is 2 and the combo still reports 2, nothing is re-read or
      // fired.
      if (comboBox.getSelectedIndex() == currentIndex) return;

      readCurrentSelectionFromComboBox();
      support.fireSelectionChange(currentSelection);
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
      assert "model".equals(evt.getPropertyName());
      // A model swap always re-reads and fires, even when the index number stays the same, because
      // the items behind it may differ.
      readCurrentSelectionFromComboBox();
      support.fireSelectionChange(currentSelection);
    }
  }
}
