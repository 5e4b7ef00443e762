package com.alrania.integration.client.ui.admin.scheduler;

import com.google.common.collect.Lists;
import com.alrania.integration.client.ui.admin.resources.EnterpriseAdminResources;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SortOrder;
import javax.swing.table.DefaultTableCellRenderer;

import org.alrania.application.ui.look.TableStyles;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.client.scheduler.ScheduledRun;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.property.Binding;
import org.alrania.ui.selection.SelectionSource;
import org.alrania.ui.widget.ComponentPainter;
import org.alrania.ui.widget.OverlayMessagePainter;
import org.alrania.ui.widget.table.KongaRowTable;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.util.Property;

/**
 * Shows the model's runs in a sortable table and keeps it in step with two model properties. Each
 * change to the run list builds a fresh table model and installs it. Each change to the empty flag
 * puts or removes an overlay message saying there are no runs. Cell renderers are chosen by column
 * class: Date cells show a short time, while Operation and Schedule cells show the entity's name
 * with its small type icon. The table also serves as the selection source for actions on the
 * selected run.
 */
public class ScheduledRunsTable implements UiProvider {

    private final ScheduledRunsModel model;

    private final KongaRowTable table;

    public ScheduledRunsTable(ScheduledRunsModel model) {
        this.model = model;
        this.table = createTable();
        createModelBindings();
    }

    private void createModelBindings() {
        bindScheduledRuns();
        bindNoRuns();
    }

    /**
     * The binding object is not stored; syncUi is called on it so the table is filled from the
     * property's current value right away.
     */
    private void bindScheduledRuns() {
        Property<List<ScheduledRun>> scheduledRuns =
            model.getProperty(ScheduledRunsModel.SCHEDULED_RUNS);

        ((Binding) new ScheduledRunsBinding(scheduledRuns)).syncUi();
    }

    /**
     * Same pattern as the run list: the empty flag's current value decides at once whether the
     * overlay message is shown.
     */
    private void bindNoRuns() {
        Property<Boolean> empty = model.getProperty(ScheduledRunsModel.EMPTY);

        ((Binding) new NoRunsBinding(empty)).syncUi();
    }

    public SelectionSource asSelectionSource() {
        return table;
    }

    public void decorate(UiCanvas canvas) {
        table.decorate(canvas);
    }

    public void requestFocus() {
        table.requestFocus();
    }

    private KongaRowTable createTable() {
        // Starts with an empty model; the run-list binding created after this replaces it with the
        // model's real list.
        ScheduledRunsTableModel tableModel = new ScheduledRunsTableModel();
        KongaTable kongaTable =
            ComponentFactories.tableFactory().newSortedTable(tableModel, 8);

        setRenderers(kongaTable);
        TableStyles.normal().makeOver(kongaTable);

        // Column 0 is the run time, so rows first appear in time order, matching the order the
        // model already sorted them in.
        kongaTable.setSortingStatus(0, SortOrder.ASCENDING);

        return new KongaRowTable(kongaTable);
    }

    private void setRenderers(KongaTable table) {
        // Renderers are looked up by the column classes declared in ScheduledRunsTableModel, so
        // changing a column's class there changes how it is drawn here.
        table.setDefaultRenderer(Date.class, new TimeRenderer());
        EntityRenderer entityRendeder = new EntityRenderer();
        table.setDefaultRenderer(Operation.class, entityRendeder);
        table.setDefaultRenderer(Schedule.class, entityRendeder);
    }

    private class ScheduledRunsBinding
        extends AbstractBinding<List<ScheduledRun>> {

        public ScheduledRunsBinding(Property<List<ScheduledRun>> p) {
            super(p);
        }

        /**
         * A null list is shown as an empty table; each update builds a new table model from the
         * list rather than editing the old one.
         */
        protected void updateUiWithValue(List<ScheduledRun> scheduledRuns) {
            if (scheduledRuns == null) {
                scheduledRuns = Lists.newArrayList();
            }
            ScheduledRunsTableModel tableModel =
                new ScheduledRunsTableModel(scheduledRuns);
            table.setModel(tableModel);
        }
    }

    private class NoRunsBinding extends AbstractBinding<Boolean> {

        public NoRunsBinding(Property<Boolean> p) {
            super(p);
        }

        protected void updateUiWithValue(Boolean empty) {
            ComponentPainter painter = getPainter(empty);
            table.getAdaptee().setPainter(painter);
        }

        private ComponentPainter getPainter(boolean empty) {
            // Returning null removes any overlay left from an earlier empty day.
            if (!empty) {
                return null;
            }
            OverlayMessagePainter painter =
                new OverlayMessagePainter(EnterpriseAdminResources.getString(
                    "ScheduledRuns.NoRuns"));
            painter.setTextStyle(TextStyles.AdminHintBold);
            return painter;
        }
    }

    private static class TimeRenderer extends DefaultTableCellRenderer {
        /**
         * Only the time is shown, in short style, because every row belongs to the one day chosen
         * on the screen.
         */
        private final DateFormat format =
            DateFormat.getTimeInstance(DateFormat.SHORT);

        @Override
        protected void setValue(Object value) {
            super.setValue(format.format((Date) value));
        }
    }

    private static class EntityRenderer extends DefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
            // The superclass call sets the selection and focus colors and the text through
            // setValue below; the icon is then set from the entity's type, so each cell shows name
            // and icon together.
            super.getTableCellRendererComponent(
                table, value, isSelected, hasFocus, row, column);

            setIcon(EntityIcons.forType(((IntegrationEntity) value)
                .getEntityType()).getDefaultIcon(EntityIcons.Size.SMALL));
            return this;
        }

        @Override
        protected void setValue(Object value) {
            // Shows the entity's name instead of its default string form.
            super.setValue(((IntegrationEntity) value).getName());
        }
    }
}
