/*
 * Shows availability problems in a sortable two-column table under a caption. The plugin column
 * gets the plugin icon beside the name. The problem column is given the whole AvailabilityProblem,
 * and ProblemRenderer uses its message as the text and its fatal flag to choose an error or
 * warning icon.
 */
package org.alrania.integration.client.plugin.ui.pipeline.view;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SortOrder;
import javax.swing.table.DefaultTableCellRenderer;

import org.alrania.application.ui.look.TableStyles;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.widget.table.KongaTable;

public final class AvailabilityResultTable implements UiProvider {

    private final String caption;

    private final KongaTable table;

    public AvailabilityResultTable(
            final String caption, final AvailabilityResultTableModel tableModel) {

        this.caption = caption;

        table = ComponentFactories.tableFactory().newSortedTable(tableModel);
        // The table starts out sorted in descending order on the problem column, whose values are
        // Comparable AvailabilityProblem objects.
        table.setSortingStatus(AvailabilityResultTableModel.PROBLEM, SortOrder.DESCENDING);
        table.setCellRendererFor(AvailabilityResultTableModel.NAME, new PluginRenderer());
        table.setCellRendererFor(AvailabilityResultTableModel.PROBLEM, new ProblemRenderer());
        table.setVisibleRowCount(5);

        // The shared table style is applied after the renderers and sorting are configured.
        TableStyles.normal().makeOver(table);
    }

    @Override
    public void decorate(final UiCanvas canvas) {

        // The caption is laid out together with the table's own UI provider rather than with the
        // raw table.
        CaptionLayout.of(caption, table.asUiProvider()).decorate(canvas);
    }

    public void requestFocus() {

        table.requestFocusInWindow();
    }

    private static class ProblemRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(
                final JTable t, final Object value, final boolean isSelected,
                final boolean hasFocus, final int row, final int column) {

            // The superclass call sets up selection and focus colors first; the text it sets from
            // value is then replaced below.
            super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, column);

            // The cast relies on the PROBLEM column holding AvailabilityProblem objects, which
            // AvailabilityResultTableModel supplies.
            final AvailabilityProblem p = (AvailabilityProblem) value;

            setText(p.problem);

            if (p.fatal) {
                // A missing plugin is shown with the error icon; a version that is too low gets
                // the warning icon.
                setIcon(CommonIcons.ERROR_16);
            }
            else {
                setIcon(CommonIcons.WARNING_16);
            }

            return this;
        }
    }

    private static class PluginRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(
                final JTable t, final Object value, final boolean isSelected,
                final boolean hasFocus, final int row, final int column) {

            // The superclass supplies the plugin name as text; this renderer only adds the plugin
            // icon.
            super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, column);

            setIcon(ClientIcons.PLUGIN_16);

            return this;
        }
    }
}
