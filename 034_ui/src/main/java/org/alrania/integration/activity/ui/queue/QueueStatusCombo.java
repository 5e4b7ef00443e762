/*
 * Combo box for choosing a queue status or an "all" entry. Its model holds ALL_ITEM first,
 * followed by one StatusItem per QueueStatus value in enum order. Each StatusItem is drawn through
 * its decorate method by the decor renderer. Null stands for the "all" entry in both directions:
 * getSelectedStatus returns it, and setSelectedItem accepts it.
 */
package org.alrania.integration.activity.ui.queue;

import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import org.alrania.integration.activity.client.queue.QueueStatus;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.util.decorator.DefaultListDecorRenderer;
import org.alrania.ui.util.decorator.ListDecor;
import org.alrania.ui.util.decorator.ListDecorator;

final class QueueStatusCombo implements UiProvider {

    private static final Object ALL_ITEM = PackageResources.STATUS_COMBO_ALL;

    private final JComboBox combo;

    @SuppressWarnings("synthetic-access")
    public QueueStatusCombo() {
        combo = new JComboBox(createModel());
        combo.setRenderer(new DefaultListDecorRenderer());;
    }

    public void decorate(UiCanvas canvas) {
        canvas.display(combo);
    }

    public void requestFocus() {
        combo.requestFocusInWindow();
    }

    public QueueStatus getSelectedStatus() {
        Object selected = combo.getSelectedItem();
        // The "all" entry is not a StatusItem, so selecting it makes this method return null.
        return selected instanceof StatusItem ? ((StatusItem)selected).status : null;
    }

    /**
     * Null selects the "all" entry. A QueueStatus is matched to its StatusItem by identity, and
     * because createModel adds an item for every enum value, the scan finds one for any status.
     * For example, RUNNING selects the StatusItem holding RUNNING. Any other object is passed to
     * the combo unchanged.
     */
    public void setSelectedItem(Object item) {
        Object target = item != null ? item : ALL_ITEM;
        if (item instanceof QueueStatus) {
            for (int i = 0; i < combo.getItemCount(); i++) {
                Object entry = combo.getItemAt(i);
                if (entry instanceof StatusItem && ((StatusItem)entry).status == item) {
                    target = entry;
                }
            }
        }
        combo.setSelectedItem(target);
    }

    private static ComboBoxModel createModel() {
        List items = Lists.newArrayList();
        items.add(ALL_ITEM);

        for (QueueStatus status : QueueStatus.values()) {
            items.add(new StatusItem(status));
        }

        return new DefaultComboBoxModel(items.toArray());
    }

    private static final class StatusItem implements ListDecorator {

        private final QueueStatus status;

        public StatusItem(QueueStatus status) {
            this.status = status;
        }

        @SuppressWarnings("synthetic-access")
        public void decorate(ListDecor decor, boolean inList) {
            // Only PENDING and RUNNING get an icon, and this method sets no icon for other values.
            // Every value gets its toString as text.
            switch (status) {
            case PENDING:
                decor.setIcon(PackageResources.PENDING_ICON);
                break;
            case RUNNING:
                decor.setIcon(PackageResources.RUNNING_ICON);
                break;
            }

            decor.setText(status.toString());
        }
    }
 }
