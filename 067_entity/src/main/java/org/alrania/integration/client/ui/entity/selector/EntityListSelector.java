/*
 * Presents a fixed set of entities of one class as a name-sorted, filterable list and exposes that
 * list's selection through the selector contract. The constructor copies the entities, sorts them
 * case-insensitively by name into a DefaultListModel and wraps it in a FilteredListModel, and the
 * list is built on that wrapper. Later filter changes go to the wrapper on the event thread, so
 * visible rows change without rebuilding the list. Selection queries read the list's selection and
 * narrow its items to the class token.
 */
package org.alrania.integration.client.ui.entity.selector;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.collections.Iterables2;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.uidelegate.entity.renderer.RendererUtils;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.Selection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.selection.SelectionSourceWithDefaultAction;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.list.FilteredListModel;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.list.ListFilter;
import org.alrania.util.name.NameSorter;

public class EntityListSelector<T extends IntegrationEntity> implements EntitySelector<T> {

  /**
   * Class token used to cast a single selected item and to drop items of other classes from
   * multi-selection results.
   */
  private final Class<T> clazz;
  private final KongaList entityList;
  /**
   * Kept next to the list so setFilter can change filters on the same model the list displays.
   */
  private final FilteredListModel listModel;
  
  /**
   * Takes the project's entities of this class once, at construction; the list model is not
   * refilled afterwards.
   */
  public EntityListSelector(IntegrationProject project, Class<T> clazz) {
    this(project.getAllEntitiesOfClass(clazz), clazz);
  }

  public EntityListSelector(Iterable<T> entities, Class<T> clazz) {
    this.clazz = clazz;
    this.listModel = createListModel(entities);
    this.entityList = createList(listModel);
  }

  @Override
  public void setSelectedEntity(T entity) {
    // A null entity clears the selection through the shared empty selection instead of selecting a
    // null item.
    Selection selection =
        (entity != null ? SelectionFactory.newOrderedSelection(entity) : Selection.EMPTY);
    entityList.setSelection(selection);
  }
  
  @Override
  public T getSelectedEntity() {
    OrderedSelection selection = entityList.getSelection();
    // Only exactly one selected item yields a result; zero or two or more selected items return
    // null, and cast throws ClassCastException if the item is not a T.
    if (selection.size() == 1) {
      IntegrationEntity entity = (IntegrationEntity) selection.head(); 
      return clazz.cast(entity);
    }
    else {
      return null;
    }
  }
  
  @Override
  public List<T> getSelectedEntities() {
    // filter(clazz) keeps only instances of T in the selection's iteration order, and the result
    // is a new ArrayList each call.
    return Lists.newArrayList(FluentIterable
        .from(entityList.getSelection().items())
        .filter(clazz));
  }

  @Override
  public SelectionSourceWithDefaultAction getSelectionSource() {
    return entityList;
  }

  @Override
  public void setDefaultAction(SelectionAction defaultAction) {
    entityList.setDefaultAction(defaultAction);
  }

  @Override
  public void setFilter(EntityFilter filter) {
    // The EntityFilter is adapted to the model's ListFilter type; a null filter stays null. The
    // model change is posted to the Swing event thread because list models must be changed there.
    final ListFilter listFilter = (filter != null ? new ListFilterImpl(filter) : null);
    UiUtils.runOnEventThread(new Runnable() {
      public void run() {
        listModel.setFilter(listFilter);
      }
    });
  }

  @Override
  public void decorate(UiCanvas uiCanvas) {
    entityList.decorate(uiCanvas);
  }

  @Override
  public void requestFocus() {
    entityList.requestFocus();
    // An empty selection is replaced by the first row on focus, so the user starts on an entry.
    if (entityList.getSelection().isEmpty()) {
      entityList.selectFirst();
    }
  }

  private FilteredListModel createListModel(Iterable<T> entities) {
    // Sorting happens before insertion because the model keeps insertion order, so "beta", "Alpha"
    // appear as "Alpha", "beta".
    List<T> list = Iterables2.sortedCopy(entities, NameSorter.<IntegrationEntity>ignoreCase());
    DefaultListModel model = new DefaultListModel();
    for (IntegrationEntity entity : list) {
      model.addElement(entity);
    }
    return new FilteredListModel(model);
  }

  private KongaList createList(ListModel model) {
    KongaListFactory factory = ComponentFactories.newKongaListFactory();
    factory.setCellRenderer(RendererUtils.getIntegrationEntityListCellRenderer());
    // The list's preferred width comes from this sample string rather than from measuring each
    // entry.
    factory.setPrototypeValue("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
    factory.setVisibleRowCount(15);
    return factory.newList(model);
  }

  /**
   * Adapts an EntityFilter to ListFilter; the cast in test holds because createListModel adds only
   * entities to the model.
   */
  private static class ListFilterImpl implements ListFilter {

    private final EntityFilter delegate;

    public ListFilterImpl(EntityFilter ef) {
      delegate = ef;
    }

    @Override
    public boolean test(Object o) {
      return delegate.apply((IntegrationEntity) o);
    }

  }

}
