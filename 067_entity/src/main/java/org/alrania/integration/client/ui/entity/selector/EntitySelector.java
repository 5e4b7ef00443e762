/*
 * Defines the contract that entity selector widgets share: reading and setting the selection,
 * filtering, exposing a selection source and default action, and a selection-mode enum that maps
 * onto the list and table widgets' own modes.
 */
package org.alrania.integration.client.ui.entity.selector;

import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionSource;
import org.alrania.ui.widget.SelectorTable;
import org.alrania.ui.widget.list.ListSelectionMode;

public interface EntitySelector<T extends IntegrationEntity> extends UiProvider {

  public enum SelectionMode {
    SINGLE,
    MULTIPLE;

    /**
     * MULTIPLE maps to interval selection, which allows several separate ranges of rows; the
     * default branch throws for any constant without a mapping.
     */
    ListSelectionMode asListSelectionMode() {
      switch (this) {
      case SINGLE:
        return ListSelectionMode.SINGLE_SELECTION;
      case MULTIPLE:
        return ListSelectionMode.MULTIPLE_INTERVAL_SELECTION;
      default:
        throw new RuntimeException("Unexpected SelectionMode encountered: " + this);
      }
    }

    /**
     * Same mapping as asListSelectionMode, for SelectorTable; EntityTableSelector.setSelectionMode
     * uses it.
     */
    SelectorTable.Mode asSelectorTableMode() {
      switch (this) {
      case SINGLE:
        return SelectorTable.Mode.SINGLE;
      case MULTIPLE:
        return SelectorTable.Mode.MULTIPLE;
      default:
        throw new RuntimeException("Unexpected SelectionMode encountered: " + this);
      }
    }

  }

  T getSelectedEntity();

  void setSelectedEntity(T entity);
  
  List<T> getSelectedEntities();

  void setFilter(EntityFilter entityFilter);

  SelectionSource getSelectionSource();

  void setDefaultAction(SelectionAction action);

}
