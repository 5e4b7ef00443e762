/*
 * Builds the panel where the user picks fields of the model's current object from a filterable
 * table, with Select All and Remove All buttons. A FieldBinding keeps the table selection and the
 * model's "fields" property in step in both directions. An ObjectBinding follows the "object"
 * property, retitling the border and reloading the table rows when the object changes. The
 * constructor order matters: the table must exist before the filter field wraps it, and both must
 * exist before the bindings push model values into them.
 */
package com.alrania.integration.client.ui.sfdc.wizard.soql;

import com.google.common.base.Function;
import com.google.common.collect.Sets;
import com.alrania.integration.salesforce.ui.SchemaEntityNameFilterFunction;
import com.alrania.integration.salesforce.ui.renderer.Renderers;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.border.TitledBorder;

import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.widget.SelectorTable;
import org.alrania.ui.widget.SelectorTableFilterField;

final class FieldSelector implements UiProvider {
  private final QueryBuilderModel model;
  private final TitledBorder border = new TitledBorder("Fields");
  private final SelectorTable<SObjectSchema.Field> fieldList;
  private final SelectorTableFilterField<SObjectSchema.Field> filterField;

  public FieldSelector(final QueryBuilderModel model) {
    this.model = model;
    // createFilterField reads fieldList, and bindToModel writes into it, so this assignment has to
    // come first.
    fieldList = createFieldList(model);
    filterField = createFilterField();
    bindToModel(model);
  }

  private SelectorTable<SObjectSchema.Field> createFieldList(
      final QueryBuilderModel model) {
    SelectorTable<SObjectSchema.Field> table =
        new SelectorTable<SObjectSchema.Field>(model.getAllFields(), SObjectSchema.Field.class);
    table.setVisibleRows(10);
    table.setValueWidth(200);
    table.setObjectCellRenderer(Renderers.forTable(model.getFieldNameDisplayMode()));
    return table;
  }

  private SelectorTableFilterField<SObjectSchema.Field> createFilterField() {
    // Filtering uses the same display mode as the table renderer, so the text the user types
    // matches the names shown in the rows.
    SchemaEntityNameFilterFunction filterFunction =
        new SchemaEntityNameFilterFunction(model.getFieldNameDisplayMode());
    // The raw cast lets the name filter function be passed where a function over the table's field
    // type is expected; the compiler does not check it.
    return SelectorTableFilterField.forTable(fieldList, (Function) filterFunction).withLabel("&Filter: ");
  }

  private void bindToModel(final QueryBuilderModel model) {
    FieldBinding binding = new FieldBinding(model);
    fieldList.asSelectionSource().addSelectionListener(binding);
    // The listener is attached first, then syncUi pushes the model's current field set into the
    // table so the initial selection matches the model.
    binding.syncUi();

    // No reference is kept here; the binding is created only so the panel follows changes to the
    // model's object.
    new ObjectBinding(model);
  }

  @Override
  public void decorate(final UiCanvas canvas) {
    // Stacks the filter field, the table and the button row inside the titled border, with a
    // 5-pixel layout gap.
    Vertical
        .borderLayout(5)
        .of(filterField, fieldList, layoutButtons()).withBorder(border)
        .decorate(canvas);
  }

  private UiProvider layoutButtons() {
    Action selectAllAction = new SelectAllAction();
    Action removeAllAction = new RemoveAllAction();
    return Horizontal.Align.east(Horizontal.grid()
        .of(selectAllAction, removeAllAction)
        .withHGap(10));
  }

  public void requestFocus() {
    fieldList.requestFocus();
  }

  private class SelectAllAction extends AbstractAction {
    public SelectAllAction() {
      super("Select &All");
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
      // The work is deferred onto the event queue. With no filter text the model is changed and
      // the binding updates the table. With a filter active, only the table is told via
      // setInitialSelectionState, and the selection listener then carries the change to the model.
      EventQueue.invokeLater(new Runnable() {
        @Override
        public void run() {
          if (filterField.isEmpty()) {
            model.selectAllFields();
          } else {
            fieldList.setInitialSelectionState(true);
          }
        }
      });
    }
  }

  private class RemoveAllAction extends AbstractAction {
    public RemoveAllAction() {
      super("&Remove All");
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
      // Mirrors SelectAllAction with false, so clearing works the same way with and without a
      // filter.
      EventQueue.invokeLater(new Runnable() {
        @Override
        public void run() {
          if (filterField.isEmpty()) {
            model.removeAllFields();
          } else {
            fieldList.setInitialSelectionState(false);
          }
        }
      });
    }
  }

  private class FieldBinding extends AbstractBinding<Set<SObjectSchema.Field>> implements SelectionListener {
    public FieldBinding(final QueryBuilderModel model) {
      super(model, "fields");
    }

    @Override protected void updateUiWithValue(final Set<SObjectSchema.Field> fields) {
      fieldList.setSelectedObjects(fields);
    }

    /**
     * Removes the selection listener that bindToModel attached, so the table stops writing into
     * the model.
     */
    protected void disposeUiListener() {
      fieldList.asSelectionSource().removeSelectionListener(this);
    }

    @Override
    public void selectionChanged(final SelectionChangedEvent event) {
      // Selection events reach the model only while the binding allows flow from the UI to the
      // model; syncModel then reads the new value through getValueFromUi.
      if (isUiToModelEnabled()) {
        syncModel();
      }
    }

    @Override protected Set<SObjectSchema.Field> getValueFromUi() {
      // Copies the selection into a new HashSet, so the model holds its own set and no order is
      // kept.
      return Sets.newHashSet(fieldList.getSelectedObjects());
    }
  }

  private class ObjectBinding extends AbstractBinding<SObjectSchema> {
    public ObjectBinding(final QueryBuilderModel model) {
      super(model, "object");
    }

    @Override protected void updateUiWithValue(final SObjectSchema object) {
      // For an object whose display name is "Account", the border reads "Account fields". The rows
      // are then replaced with the fields the model reports for the new object.
      String name = model.getObjectNameDisplayMode().getDisplayName(object);
      border.setTitle(name + " fields");
      fieldList.replaceValues(model.getAllFields());
    }
  }
}
