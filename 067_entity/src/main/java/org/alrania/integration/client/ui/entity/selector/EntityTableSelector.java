/*
 * Wraps a SelectorTable built over a fixed collection of entities and passes selection reads,
 * writes, style, rendering and focus through to it. The mode field mirrors the table's selection
 * mode so that getSelectedEntity can interpret the table's selected objects.
 */
package org.alrania.integration.client.ui.entity.selector;

import java.util.Collection;
import java.util.List;

import org.alrania.application.ui.look.TableStyles;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.uidelegate.entity.renderer.IntegrationEntityTableCellRenderer;
import org.alrania.lang.exception.NotImplementedYetException;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionSource;
import org.alrania.ui.widget.SelectorTable;

/**
 * A table containing all the entities available for selection.
 * The set of available entities is fixed.
 *
 * @param <T> the entity type
 */
public final class EntityTableSelector<T extends IntegrationEntity> implements EntitySelector<T> {

  private final SelectorTable<T> table;
  /**
   * Starts as MULTIPLE; only setSelectionMode changes it, together with the table's own mode.
   */
  private SelectionMode mode = SelectionMode.MULTIPLE;

  public EntityTableSelector(Collection<T> providedEntities, Class<T> classToken) {
    table = new SelectorTable<T>(providedEntities, classToken);
    table.setStyle(TableStyles.selector());
    table.setObjectCellRenderer(new IntegrationEntityTableCellRenderer());
  }

  @Override
  public List<T> getSelectedEntities() {
    return table.getSelectedObjects();
  }

  /**
   * Writes the whole selection to the table, unlike setSelectedEntity.
   */
  public void setSelectedEntities(Collection<? extends T> entities) {
    table.setSelectedObjects(entities);
  }

  public List<T> getUnselectedEntities() {
    return table.getUnselectedObjects();
  }

  /**
   * Passed through as the table's initial selection state.
   */
  public void setSelectionState(boolean selected) {
    table.setInitialSelectionState(selected);
  }

  @Override
  public void setSelectedEntity(T entity) {
    throw new NotImplementedYetException();
  }

  @Override
  public T getSelectedEntity() {
    // SINGLE with one selected returns it and with two returns null; MULTIPLE with three selected
    // returns the first in the table's list; nothing selected returns null in either mode.
    List<T> entities = getSelectedEntities();
    if ((mode == SelectionMode.SINGLE) && (entities.size() == 1)) {
      return entities.get(0);
    }
    if ((mode == SelectionMode.MULTIPLE) && !entities.isEmpty()) {
      return entities.get(0);
    }
    return null;
  }

  @Override
  public SelectionSource getSelectionSource() {
    return table.asSelectionSource();
  }

  @Override
  public void setDefaultAction(SelectionAction defaultAction) {
  }

  @Override
  public void setFilter(EntityFilter entityFilter) {
    throw new NotImplementedYetException();
  }

  public boolean isEverythingSelected() {
    return table.isEverythingSelected();
  }

  /**
   * The field is set first and then the table is switched through the enum's mapping, keeping both
   * in step.
   */
  public void setSelectionMode(SelectionMode mode) {
    this.mode = mode;
    table.setSelectionMode(mode.asSelectorTableMode());
  }

  @Override
  public void decorate(UiCanvas uiCanvas) {
    table.decorate(uiCanvas);
  }

  @Override
  public void requestFocus() {
    table.requestFocus();
  }

}
