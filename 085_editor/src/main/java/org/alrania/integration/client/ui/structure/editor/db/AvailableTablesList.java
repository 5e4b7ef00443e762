/*
 * Shows a TableSelectionModel's available database objects as a KongaList over a FilteredListModel
 * built by ObjectListPopulator. When AvailableObjectsBinding delivers new containers, a fresh
 * filtered model is created, the last filter from handle is reapplied, and focus is requested;
 * every property change of the selection model repaints the list. The renderer indents object
 * names, gives them tooltips, draws other entries bold, and greys out included tables after
 * setDisableSelectedItems(true).
 */
package org.alrania.integration.client.ui.structure.editor.db;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;

import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.DatabaseObjectContainer;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionConverter;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.util.Fonts;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.widget.list.FilteredListModel;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.list.ListFilter;

/**
 * Standard {@link KongaList} used for showing the list of available tables.
 */
final class AvailableTablesList implements UiProvider, Receiver<ListFilter> {

    private final TableSelectionModel selectionModel;
    /**
     * Replaced on every binding update, so it is not final; the first one wraps an empty list.
     */
    private FilteredListModel filteredListModel;
    private final KongaList list;
    /**
     * Null until handle is first called; kept so that a rebuilt model gets the same filter.
     */
    private ListFilter filter;
    private boolean disableSelectedItems;

    public AvailableTablesList(TableSelectionModel selectionModel) {
        this.selectionModel = selectionModel;
        filteredListModel = new FilteredListModel(new DefaultListModel<DatabaseObject>());
        list = createList();
        bindProperties();
    }

    private KongaList createList() {
        KongaListFactory factory = ComponentFactories.newKongaListFactory();
        factory.setVisibleRowCount(4);
        factory.setCellRenderer(new Renderer());
        factory.setSelectionConverter(new SelectionConverter() {

            public Object toSelection(Object value) {
                return value;
            }

            public Object fromSelection(Object selection) {
                // Only DatabaseObject entries count as selections; any other entry, such as a bold
                // non-object row, maps to null.
                return (selection instanceof DatabaseObject) ? selection : null;
            }
        });
        return factory.newList(filteredListModel);
    }

    private void bindProperties() {
        new AvailableObjectsBinding();
        selectionModel.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Needed to update the text color of included tables
                list.repaint();
            }
        });
    }

    public void setDisableSelectedItems(boolean disableSelectedItems) {
        this.disableSelectedItems = disableSelectedItems;
    }

    @Override
    public void handle(ListFilter filter) {
        // The previous filter is removed before the new one is added, so filters do not stack up
        // on the current model.
        filteredListModel.removeFilter(this.filter);
        filteredListModel.addFilter(filter);
        this.filter = filter;
    }

    public void addSelectionListener(SelectionListener listener) {
        list.addSelectionListener(listener);
    }

    public void setDefaultAction(SelectionAction action) {
        list.setDefaultAction(action);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        list.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        list.requestFocus();
        // When nothing is selected the first entry is selected, so focus lands on an item; an
        // existing selection is kept.
        if (list.getSelection().isEmpty()) {
            list.selectFirst();
        }
    }

    private class AvailableObjectsBinding extends AbstractBinding<DatabaseObjectContainer[]> {

        public AvailableObjectsBinding() {
            super(selectionModel, "availab...");
        }

        @Override
        protected void updateUiWithValue(DatabaseObjectContainer[] containers) {
            // createNewModel must run first: it reassigns filteredListModel, which setModel then
            // installs.
            createNewModel(containers);
            list.setModel(filteredListModel);
            // Focus is requested later on the event thread so that it runs after the new model is
            // in place.
            EventQueue.invokeLater(new Runnable() {

                @Override
                public void run() {
                    requestFocus();
                }
            });
        }

        private void createNewModel(DatabaseObjectContainer[] containers) {
            ListModel listModel = new ObjectListPopulator(containers).getListModel();
            filteredListModel = new FilteredListModel(listModel);
            // Without reapplying the filter, a rebuilt list would show every object despite the
            // filter the user set.
            if (filter != null) {
                filteredListModel.addFilter(filter);
            }
        }
    }

    private class Renderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // The foreground is reset on every call because the same component is reused for each
            // cell, and a previous cell may have left it grey.
            setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
            if (value instanceof DatabaseObject) {
                DatabaseObject object = (DatabaseObject) value;
                String name = selectionModel.isSchemaNameIncluded() ? selectionModel.getQualifiedName(object) : object.getName();
                setText(name);
                setToolTipText(name);
                // A 10-pixel left inset is added to the default border so object names are
                // indented, unlike the bold entries.
                setBorder(new BorderBuilder().empty(0, 10, 0, 0).add(getBorder()));
                // Grey overrides the selection foreground too, so an included table stays grey
                // even when selected.
                if (disableSelectedItems && selectionModel.isTableIncluded(object)) {
                    setForeground(Color.LIGHT_GRAY);
                }
            } else {
                setFont(Fonts.bold(list));
            }
            return this;
        }
    }
}
