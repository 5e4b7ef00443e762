/*
 * Shows the search matches in a sorted, single-selection table with name, created and modified
 * columns, bound to the model's "matches" property. Each change builds a new table model, installs
 * it and selects the first row. A change of selection publishes the selected entity's path,
 * including its project. When a search string is set but nothing matched, the table holds one row
 * built from a message string, and its date cells are null.
 */
package org.alrania.integration.client.ui.entity.search;

import java.awt.EventQueue;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;

import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.client.ui.entity.EntityPathPublisher;
import org.alrania.integration.client.ui.entity.resources.EntityResources;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.uidelegate.entity.renderer.IntegrationEntityTableCellRenderer;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.widget.table.AbstractKongaTableModel;
import org.alrania.ui.widget.table.KongaRowTable;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.TableColumnMetaData;

final class ResultTable implements ResultDisplayer {


    private final KongaRowTable table;


    public ResultTable(EntitySearchModel model) {
        this.table = createTable();
        new ResultBinding(model).syncUi();
    }


    private KongaRowTable createTable() {
        // The empty Model given here only supplies the columns, and ResultBinding replaces it on
        // every update.
        KongaTable table = ComponentFactories.tableFactory().newSortedTable(new Model(), 15);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The name column holds the row object itself, so this renderer gets either an
        // IntegrationEntity or the no-match String.
        table.setCellRendererFor(Model.NAME, new IntegrationEntityTableCellRenderer());

        // One renderer serves both date columns, which works because a Swing renderer is set up
        // again for each cell it paints.
        DateRenderer dateRenderer = new DateRenderer();
        table.setCellRendererFor(Model.CREATED, dateRenderer);
        table.setCellRendererFor(Model.MODIFIED, dateRenderer);

        KongaRowTable rowTable = new KongaRowTable(table);
        rowTable.addSelectionListener(new SelectionListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                IntegrationEntity selectedEntity = getSelectedEntity();
                publishPath(ResultTable.this, selectedEntity);
            }
        });
        return rowTable;
    }


    private static void publishPath(Object source, IntegrationEntity entity) {
        EntityPathPublisher publisher = new EntityPathPublisher(source);
        publisher.setIncludeProject(true);
        publisher.publish(entity);
    }


    @Override public JComponent getDisplayer() {
        return BorderLayoutBuilder.fillWith(table);
    }


    @Override public void requestFocus() {
        table.requestFocus();
    }


    @Override public IntegrationEntity getSelectedEntity() {
        // With single selection, head() is the only selected row object. The no-match row is a
        // String, so the instanceof check returns null for it.
        Object selected = table.getSelection().head();
        return selected instanceof IntegrationEntity ? (IntegrationEntity) selected : null;
    }


    @Override public void setDefaultAction(SelectionAction action) {
        table.setDefaultAction(action);
    }


    /**
     * Rebuilds the table from scratch each time the model's "matches" property changes.
     */
    private class ResultBinding extends AbstractBinding<List<IntegrationEntity>> {

        private final EntitySearchModel searchModel;

        public ResultBinding(EntitySearchModel searchModel) {
            super(searchModel, "matches");
            this.searchModel = searchModel;
        }

        @Override protected void updateUiWithValue(List<IntegrationEntity> matches) {
            Model model = new Model();
            // For example, a search string with zero matches gives one row holding the message,
            // while no search string and no matches give an empty table.
            if (matches.isEmpty() && searchModel.hasSearchString()) {
                model.addRow(EntityResources.getString("Search.NoMatch"));
            }
            else {
                model.addRows(matches);
            }
            setModel(model);
        }

        private void setModel(Model model) {
            // The table must be changed on the event dispatch thread. The assert checks this only
            // when assertions are enabled.
            assert EventQueue.isDispatchThread() : "setModel must be called from the EDT";
            table.setModel(model);
            table.selectFirstRow();
        }

    }


    private static final class DateRenderer extends DefaultTableCellRenderer {

        private final DateFormat dateFormat;


        public DateRenderer() {
            // Uses a medium-length date with a short time in the default locale.
            dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        }


        /**
         * Only Date values are formatted here. The null date cells of the message row fall back to
         * the default rendering, which shows empty text for null.
         */
        @Override protected void setValue(Object value) {
            if (value instanceof Date) {
                setText(dateFormat.format((Date) value));
            }
            else {
                super.setValue(value);
            }
        }

    }


    private static final class Model extends AbstractKongaTableModel {

        /**
         * Each column is given a header, a value class and a width, and the name column gets twice
         * the width of each date column (250 against 125).
         */
        public static final TableColumnMetaData NAME = new TableColumnMetaData("Name", Object.class, false, 250);
        public static final TableColumnMetaData CREATED = new TableColumnMetaData("Created", Date.class, false, 125);
        public static final TableColumnMetaData MODIFIED = new TableColumnMetaData("Modified", Date.class, false, 125);

        public Model() {
            super(new TableColumnMetaData[] { NAME, CREATED, MODIFIED });
        }

        /**
         * Turns one row object into its three cells, in the order NAME, CREATED, MODIFIED. An
         * entity gives itself and its two timestamps, the message string gives itself and two
         * nulls, and any other type throws.
         */
        @Override protected Object[] getColumnDataFromObject(Object o) {
            if (o instanceof IntegrationEntity) {
                IntegrationEntity entity = (IntegrationEntity) o;
                return new Object[] { entity,
                                      entity.getCreatedAt(),
                                      entity.getModifiedAt() };
            }
            else if (o instanceof String) {
                return new Object[] { (String) o,
                                      null,
                                      null };
            }
            throw new IllegalArgumentException("o must be either an IntegrationEntity or a String");
        }

    }

}
