/*
 * Builds a two-list picker for choosing the sibling operations of one operation. The source list
 * holds every project operation except the edited one, sorted by name ignoring case. The source
 * list is narrowed by a SiblingFilter built from the web service call's input structure. The
 * target list starts with the current siblings, can be reordered, and is read back through
 * getSelectedOperations.
 */
package org.alrania.integration.client.ui.operation.siblings;

import java.util.ArrayList;
import java.util.List;

import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.collections.Iterables2;
import org.alrania.integration.client.ui.operation.resources.OperationUiStrings;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.uidelegate.entity.renderer.IntegrationEntityListDecorRenderer;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.list.ListFilter;
import org.alrania.ui.widget.list.SourceAndTargetList;
import org.alrania.util.name.NameSorter;

public final class SiblingListSelector implements UiProvider {

  private final SourceAndTargetList lists;

  public SiblingListSelector(
      IntegrationProject project,
      WebServiceCall call,
      Operation operation,
      List<Operation> siblings) {

    // Source and target lists each get their own list factory instance.
    lists = new SourceAndTargetList(
        ComponentFactories.newKongaListFactory(),
        ComponentFactories.newKongaListFactory());

    lists.setCellRenderer(new IntegrationEntityListDecorRenderer());
    lists.setSourceItems(getSourceItems(project, operation), true);
    // Current siblings fill the target list as given and are not passed through the source filter.
    lists.setTargetItems(siblings.toArray());

    // The filter is built from the call's input structure, not from the edited operation's first
    // Transformation.
    ListFilter filter = new ListFilterImpl(call);
    lists.setSourceListFilter(filter, false);
    lists.setTitles(
        getString("SiblingSelector.Available"),
        getString("SiblingSelector.Selected"));

    // Because reordering is allowed, the order of the returned list follows the user's arrangement
    // of the target list.
    lists.enableTargetListReordering();
  }

  @Override
  public void decorate(UiCanvas canvas) {
    lists.decorate(canvas);
  }

  @Override
  public void requestFocus() {
    lists.requestFocus();
  }

  /**
   * Returns a new list in target-list order, casting each item; the target only receives
   * operations, from siblings or from the source list.
   */
  public List<Operation> getSelectedOperations() {
    List<Operation> selectedOps = new ArrayList<>();

    Object[] targItems = lists.getTargetItems();
    for (Object obj : targItems)
      selectedOps.add((Operation) obj);

    return selectedOps;
  }

  private Object[] getSourceItems(IntegrationProject project, Operation operation) {
    List<Operation> allOperations = Iterables2.sortedCopy(
        project.getAllEntitiesOfClass(Operation.class),
        NameSorter.ignoreCase());
    // Removing the edited operation keeps it from being offered as its own sibling; removal relies
    // on Operation equality.
    allOperations.remove(operation);
    return allOperations.toArray();
  }

  /**
   * Adapts SiblingFilter to ListFilter, rejecting any non-Operation item before delegating.
   */
  private static class ListFilterImpl implements ListFilter {

    private final SiblingFilter delegate;

    public ListFilterImpl(WebServiceCall call) {
      delegate = new SiblingFilter(call.getInputStructure());
    }

    @Override
    public boolean test(Object obj) {
      return (obj instanceof Operation) && delegate.apply((Operation) obj);
    }
  }

  private static String getString(String key) {
    return OperationUiStrings.get(key);
  }
}
