/*
 * Shows a ListenerReport as a sortable table with a status line that counts selected rows. The
 * model loads every item category by category, in the report's alphabetical category order. Each
 * row holds the item's category, the listener's runtime class and its toString text. A selection
 * listener keeps the label below the table in step.
 */
package org.alrania.integration.client.ui.entity;

import java.util.List;

import javax.swing.JLabel;

import org.alrania.application.ui.look.TableStyles;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.base.ListenerReport;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.widget.table.KongaRowTable;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TypedAbstractKongaTableModel;

public final class ListenerReportTable implements UiProvider {

    private final KongaRowTable table;
    private final JLabel statusLabel;

    public ListenerReportTable(IntegrationEntity entity) {
        // Asks the entity for its listener report at construction. Rows are added only when the
        // model is built.
        this(entity.reportListeners());
    }

    public ListenerReportTable(ListenerReport report) {
        table = createTable(report);
        statusLabel = createStatusLabel();

        // The label must exist before the listener is installed, because the listener writes to
        // it.
        installStatusLabel();
    }

    @Override
    public void decorate(UiCanvas canvas) {
        // Table in the centre, status label along the bottom edge.
        new BorderLayoutBuilder().center(table).south(statusLabel)
                                                        .decorate(canvas);
    }

    @Override
    public void requestFocus() {
        table.requestFocus();
    }

    private KongaRowTable createTable(ListenerReport report) {
        KongaTable kt = new KongaTable(new Model(report));
        // With automatic row sorting on, the view order can differ from the category-grouped order
        // in which rows were added.
        kt.setAutoCreateRowSorter(true);

        TableStyles.normal().makeOver(kt);

        return new KongaRowTable(kt);
    }

    private JLabel createStatusLabel() {
        // A single space instead of empty text keeps the label one text line high while nothing is
        // selected.
        JLabel label = TextStyles.InfoText.makeLabel(" ");
        label.setHorizontalAlignment(JLabel.LEADING);

        return label;
    }

    private void installStatusLabel() {
        SelectionListener listener = new SelectionListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                // Counts the selected rows: 0 blanks the label, 1 gives "1 row selected", and 3
                // gives "3 rows selected".
                int n = table.getSelection().size();

                if (n == 0) {
                    statusLabel.setText(" ");

                } else if (n == 1) {
                    statusLabel.setText("1 row selected");

                } else {
                    statusLabel.setText(n + " rows selected");
                }
            }
        };

        table.addSelectionListener(listener);
    }

    private static class Model extends TypedAbstractKongaTableModel<ListenerReport.Item> {

        public static final TableColumnMetaData CATEGORY = new TableColumnMetaData("Category",
                                                                      String.class,
                                                                                false,
                                                                                  150);
        public static final TableColumnMetaData LISTENER_CLASS = new TableColumnMetaData("Class",
                                                                            Class.class,
                                                                                     false,
                                                                                       300);
        public static final TableColumnMetaData TO_STRING = new TableColumnMetaData("toString()",
                                                                        String.class,
                                                                               false,
                                                                                 200);

        @SuppressWarnings("unchecked")
        public Model(ListenerReport report) {
            // The column order here must match the value order returned for each item.
            super(ListenerReport.Item.class,
                    new TableColumnMetaData[] {
                            CATEGORY,
                        LISTENER_CLASS,
                           TO_STRING});

            // The raw double cast lets the categories be iterated as strings. An element of
            // another type would throw ClassCastException in this loop.
            for (String category : (List<String>) (List) report.getCategoriesAlphabetically()) {
                addRows(report.getItems(category));
            }
        }

        @Override
        protected Object[] getColumnDataForTypedObject(ListenerReport.Item item) {
            // Category, listener class, then listener toString: the same order as the three
            // columns.
            return new Object[] {
                    item.getCategory(),
                    item.getListener().getClass(),
                    item.getListener().toString()
            };
        }
    }
}
