/*
 * A combo box whose first item stands for all statuses, followed by one item for each LogStatus.
 * Each item draws its status icon and text through the list decor renderer. Reading the selection
 * gives back a LogStatus, or null for the all item, and setting it accepts a LogStatus or null in
 * the same way.
 */
package org.alrania.integration.activity.ui.log;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import org.alrania.integration.activity.client.log.LogStatus;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.util.decorator.DefaultListDecorRenderer;
import org.alrania.ui.util.decorator.ListDecor;
import org.alrania.ui.util.decorator.ListDecorator;

/**
 * Combo box for selecting a single log status, or all log statuses.
 */
final class LogStatusCombo implements UiProvider {

    /**
     * Item representing all statuses.
     */
    private static final Object ALL_ITEM = PackageResources.STATUS_COMBO_ALL;

    /**
     * The box holds ALL_ITEM and StatusItem wrappers, never bare LogStatus values, so reads and
     * writes must go through the wrapper.
     */
    private final JComboBox comboBox;

    public LogStatusCombo() {
        comboBox = new JComboBox(createModel());
        comboBox.setRenderer(new DefaultListDecorRenderer());
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(comboBox);
    }

    @Override
    public void requestFocus() {
        comboBox.requestFocusInWindow();
    }

    public LogStatus getSelectedStatus() {
        Object item = comboBox.getSelectedItem();
        // Any item that is not a StatusItem counts as all statuses, so callers read null as no
        // status restriction.
        return item instanceof StatusItem
                ? ((StatusItem) item).getStatus()
                : null; // 'all' selected
    }

    public void setSelectedItem(Object entry) {
        // Null chooses ALL_ITEM. A status that is found is swapped for its wrapper, and any other
        // value is passed to the combo box unchanged.
        Object item = entry != null ? entry : ALL_ITEM;
        // A status is mapped to the model item that wraps it.
        ComboBoxModel model = comboBox.getModel();
        for (int i = 0; i < model.getSize(); i++) {
            Object element = model.getElementAt(i);
            // The comparison is by identity, which works for enum constants. For example, passing
            // LogStatus.ERROR selects the StatusItem whose status is ERROR.
            if (element instanceof StatusItem && ((StatusItem) element).getStatus() == entry) {
                item = element;
                break;
            }
        }
        comboBox.setSelectedItem(item);
    }

    private static ComboBoxModel createModel() {
        List<Object> items = new ArrayList<Object>();

        // ALL_ITEM is added first, so it is the selected item when the box is created.
        items.add(ALL_ITEM);

        for (LogStatus status : LogStatus.values()) {
            items.add(new StatusItem(status));
        }

        return new DefaultComboBoxModel(items.toArray());
    }

    private static final class StatusItem implements ListDecorator {

        private final LogStatus status;

        public StatusItem(LogStatus status) {
            this.status = status;
        }

        public LogStatus getStatus() {
            return status;
        }

        @Override
        public void decorate(ListDecor decor, boolean isSelected) {
            decor.setIcon(PackageResources.getStatusIcon(status));
            decor.setText(status.toString());
        }
    }
}
