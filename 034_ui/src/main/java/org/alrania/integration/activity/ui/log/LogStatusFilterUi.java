/*
 * A status filter panel with one check box for each LogStatus, plus buttons that tick preset
 * groups. It keeps two states. lastSelection is the applied selection, loaded from and saved to
 * the preference. The check boxes hold pending edits. apply copies the ticked statuses into
 * lastSelection and stores them, and reset sets the boxes back from lastSelection. getFilter,
 * getFilterString and isActive read only lastSelection, so edits in the boxes have no effect until
 * apply runs.
 */
package org.alrania.integration.activity.ui.log;

import com.google.common.collect.Maps;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.collections.EnumSets;
import org.alrania.integration.activity.client.log.LogStatus;
import org.alrania.integration.activity.client.log.LogStatusFilter;
import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.ui.component.filter.AbstractActivityEntryFilterUi;
import org.alrania.system.KeyValue;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.util.preference.StringKeyValue;

final class LogStatusFilterUi extends AbstractActivityEntryFilterUi<OperationLogEntry> {

    private final LogStatusFilterPreference preference;
    private final EnumMap<LogStatus, KongaCheckBox> selectors;

    private EnumSet<LogStatus> lastSelection;

    public LogStatusFilterUi() {
        // The default storage is a string key-value store keyed on OperationLogPage. The raw cast
        // lets it be passed as KeyValue<String, String>.
        this((KeyValue) new StringKeyValue(OperationLogPage.class));
    }

    public LogStatusFilterUi(KeyValue<String, String> storage) {
        preference = new LogStatusFilterPreference(storage);
        // lastSelection must be restored before createSelectors runs, because the initial tick
        // state of each box is read from it.
        lastSelection = preference.restore();
        selectors = createSelectors();
    }

    private EnumMap<LogStatus, KongaCheckBox> createSelectors() {
        EnumMap<LogStatus, KongaCheckBox> selectors = Maps.newEnumMap(LogStatus.class);
        for (LogStatus status : LogStatus.values()) {
            selectors.put(status, new KongaCheckBox(status.toString(),
                    lastSelection.contains(status)));
        }
        return selectors;
    }

    @Override
    public boolean isActive() {
        // The filter counts as active only when at least one status is left out. With every box
        // applied as ticked, the size equals the number of constants and the filter is inactive.
        return lastSelection.size() < LogStatus.values().length;
    }

    @Override
    public void apply() {
        // Only boxes that are ticked at this moment are kept, and the copy is made as an EnumSet
        // even when none are ticked.
        lastSelection = EnumSets.copyOf(
                Maps.filterValues(selectors, ButtonUtils.TOGGLE_BUTTON_SELECTED).keySet(),
                LogStatus.class);
        // The new selection is stored at once. An empty selection is stored as it is, but it comes
        // back as the completed statuses on the next restore.
        preference.store(lastSelection);
    }

    @Override
    public void reset() {
        for (Map.Entry<LogStatus, KongaCheckBox> entry : selectors.entrySet()) {
            entry.getValue().setSelected(lastSelection.contains(entry.getKey()));
        }
    }

    @Override
    public void requestFocus() {
        // Focus goes to the box of the first declared LogStatus constant, whatever the display
        // order.
        selectors.get(LogStatus.values()[0]).requestFocusInWindow();
    }

    @Override
    public LogStatusFilter getFilter() {
        // A new filter object is built on each call from the applied selection.
        return new LogStatusFilter(lastSelection);
    }

    @Override
    public String getFilterString() {
        return PackageResources.LogStatusFilter.getFilterString(lastSelection);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        final Grid actionDashboard = Grid.oneColumn(6);
        actionDashboard.addAll(new Action[] {
                new SelectAll(),
                new SelectSet("Unselect All", EnumSet.noneOf(LogStatus.class),
                        "Unselect all log statuses"),
                new SelectSet("Completed", LogStatus.completed(), "Include only those operations"
                        + " that have completed"),
                new SelectSet("Not Completed", LogStatus.stillInQueue(),
                        "Include only those operations" + " that are still running or in the queue")});

        final Grid selectorDashboard = new Grid(0, 2, 8, 6);
        // The list interleaves success-type statuses with the other statuses, which sets up the
        // columns as the grid fills from left to right.
        for (LogStatus status : displayOrder()) { // Grid adds left-to-right
            selectorDashboard.add((Component) selectors.get(status));
        }

        BorderLayoutBuilder layoutBuilder = new BorderLayoutBuilder(0, 8);
        layoutBuilder
                .center(selectorDashboard)
                .east(InvisiblePanel.of(actionDashboard));
        layoutBuilder.withBorder(StyleSheet.getDefaultTitleBorder(PackageResources.LogStatusFilter.LABEL));
        layoutBuilder.decorate(canvas);
    }

    private static List<LogStatus> displayOrder() {
        return Arrays.asList(
                LogStatus.SUCCESS,
                LogStatus.CANCELED,
                LogStatus.SUCCESS_WITH_INFO,
                LogStatus.PENDING,
                LogStatus.SUCCESS_WITH_WARNING,
                LogStatus.RUNNING,
                LogStatus.ERROR);
    }

    /**
     * These preset actions, like SelectAll, only change the check boxes, so the choice takes
     * effect only after apply.
     */
    private class SelectSet extends AbstractAction {

        private final EnumSet<LogStatus> statuses;

        public SelectSet(String title, EnumSet<LogStatus> statuses, String tip) {
            super(title);
            this.statuses = statuses;
            putValue(SHORT_DESCRIPTION, tip);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            for (Map.Entry<LogStatus, KongaCheckBox> entry : selectors.entrySet()) {
                entry.getValue().setSelected(statuses.contains(entry.getKey()));
            }
        }
    }

    private class SelectAll extends AbstractAction {

        public SelectAll() {
            super("Select All");
            putValue(SHORT_DESCRIPTION, "Include all statuses");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            for (KongaCheckBox checkBox : selectors.values()) {
                checkBox.setSelected(true);
            }
        }
    }
}
