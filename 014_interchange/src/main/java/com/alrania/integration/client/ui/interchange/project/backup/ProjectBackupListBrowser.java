/*
 * Shows available backups as a two-step picker: a combo box of days and, under it, a list of the
 * backups taken on the chosen day. buildDataStructure groups the incoming backups into day items,
 * which are held in the sorted availableDays set, and each day item keeps its own list of wrapped
 * backups. createDaySelectorModel turns that set into the combo model. Choosing a day fires
 * ComboListener, which loads that day's backups into the list. Selection queries, listeners and
 * the default action all go to the backup list, so callers see backups rather than days.
 */
package com.alrania.integration.client.ui.interchange.project.backup;

import com.google.common.collect.Lists;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;

import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.backup.AvailableBackup;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.selection.IndexedSelection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.decorator.DefaultListDecorRenderer;
import org.alrania.ui.util.decorator.ListDecor;
import org.alrania.ui.util.decorator.ListDecorator;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.list.ListUtils;

public final class ProjectBackupListBrowser implements ProjectBackupBrowser {

    /**
     * Day items ordered by ComboItem.compareTo, newest day first; setBackups rebuilds them from
     * scratch, and they are read only when a combo model is made.
     */
    private final Set<ComboItem> availableDays = new TreeSet<ComboItem>();
    private final JComboBox daySelector;
    private final KongaList backupSelector;
    /**
     * Action shown beside the backup list heading; setInspectBackupAction makes it take its
     * selection from this browser.
     */
    private SelectionAction inspectBackupAction;

    public ProjectBackupListBrowser() {
        this(new AvailableBackup[0]);
    }

    /**
     * Order matters: the day set must be filled before the combo model is made from it, and the
     * listener is added last, after both widgets exist, since it writes into backupSelector.
     */
    public ProjectBackupListBrowser(AvailableBackup[] availableBackups) {
        buildDataStructure(availableBackups);
        daySelector = createDaySelector();
        backupSelector = createBackupList();
        daySelector.addActionListener(new ComboListener());
    }

    /**
     * The list holds ListItem wrappers, which implement AvailableBackup, so the returned array
     * contains those wrappers rather than the objects passed to setBackups; anything else in the
     * selection is dropped.
     */
    public AvailableBackup[] getSelectedBackups() {
        List<AvailableBackup> backups = Lists.newArrayList();
        for (Object o : backupSelector.getSelection().items()) {
            if (o instanceof AvailableBackup) {
                backups.add((AvailableBackup) o);
            }
        }
        return backups.toArray(new AvailableBackup[backups.size()]);
    }

    public void setBackups(AvailableBackup[] artifacts) {
        // Clearing first keeps days from the previous call out of the new model; without it, old
        // and new days would mix.
        availableDays.clear();
        buildDataStructure(artifacts);
        // The model is built on the calling thread; only the widget updates go inside the Runnable
        // handed to UiUtils.runOnEventThread.
        final ComboBoxModel model = createDaySelectorModel();
        UiUtils.runOnEventThread(new Runnable() {
            public void run() {
                daySelector.setModel(model);
                // The list is emptied before a day is chosen, so if the combo holds only the
                // no-backups placeholder, the list stays empty instead of showing old backups.
                backupSelector.setModel(new DefaultListModel());
                selectFirst();
            }
        });
    }

    public void selectFirst() {
        // The combo always holds at least the placeholder after createDaySelectorModel; setting
        // the index fires the combo's action event, which ComboListener answers by loading that
        // day's backups.
        if (daySelector.getItemCount() > 0) {
            daySelector.setSelectedIndex(0);
        }
    }

    public void setInspectBackupAction(SelectionAction action) {
        // Detach the previous action so it stops following this browser's selection before the new
        // one is attached; the new action must not be null.
        if (inspectBackupAction != null) {
            inspectBackupAction.setSelectionSource(null);
        }
        action.setSelectionSource(this);
        inspectBackupAction = action;
    }

    public void setDefaultAction(SelectionAction action) {
        backupSelector.setDefaultAction(action);
    }

    /**
     * Layout: the day heading and combo sit on top; below them is a row with the backup heading, a
     * stretch and the inspect action, above the backup list.
     */
    public void decorate(UiCanvas canvas) {
        BorderLayoutBuilder daySelectorPanelBuilder = new BorderLayoutBuilder(0, 3);
        daySelectorPanelBuilder.north("Select a day:").center(daySelector);
        BorderLayoutBuilder backupSelectorPanelBuilder = new BorderLayoutBuilder(0, 3);
        BoxBuilder backupSelectorNorthBuilder = BoxBuilder.horizontal().bottomAligned();
        backupSelectorNorthBuilder.add("Select a backup:").glue().add(inspectBackupAction);
        backupSelectorPanelBuilder.north(backupSelectorNorthBuilder).center(backupSelector);
        BorderLayoutBuilder layoutBuilder = new BorderLayoutBuilder(0, 10);
        layoutBuilder.north(daySelectorPanelBuilder).center(backupSelectorPanelBuilder).decorate(canvas);
    }

    public void requestFocus() {
        daySelector.requestFocusInWindow();
    }

    public IndexedSelection getSelection() {
        return backupSelector.getSelection();
    }

    public void addSelectionListener(SelectionListener listener) {
        backupSelector.addSelectionListener(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        backupSelector.removeSelectionListener(listener);
    }

    //~ Inner Classes ......................................................................................

    private class ComboListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            // The placeholder string is not a ComboItem, so picking it leaves the list as it is.
            Object selected = daySelector.getSelectedItem();
            if (selected instanceof ComboItem) {
                // Each day change replaces the list model with a fresh one built from that day's
                // backups, then selects the first backup and moves focus to the list.
                backupSelector.setModel(ListUtils.createModel(((ComboItem) selected).backups));
                backupSelector.selectFirst();
                backupSelector.requestFocus();
            }
        }
    }

    /**
     * One day in the combo: the timestamp of the backup that opened the group, plus the wrapped
     * backups that fall on the same calendar day.
     */
    private static final class ComboItem implements DayOfBackup, Comparable<DayOfBackup>, ListDecorator {

        public final Date date;
        public final List<AvailableBackup> backups;

        public ComboItem(Date date) {
            this.date = date;
            backups = Lists.newArrayList();
        }

        public Date getDate() {
            return date;
        }

        /**
         * Equality and hash code use only the date, matching compareTo, so the TreeSet and the
         * combo treat two items with the same timestamp as one day.
         */
        public boolean equals(Object o) {
            return (o instanceof ComboItem) && date.equals(((ComboItem) o).date);
        }

        public int hashCode() {
            return date.hashCode();
        }

        /**
         * Arguments are swapped to sort newest first: when this is a later day and o an earlier
         * one, o.getDate().compareTo(date) is negative, so the later day comes first in
         * availableDays and in the combo.
         */
        public int compareTo(DayOfBackup o) {
            return o.getDate().compareTo(this.date);
        }

        /**
         * Same day means the same year and the same day-of-year in the time zone of
         * Calendar.getInstance(); time of day is ignored, so backups made at any two hours of one
         * day match.
         */
        public boolean isSameDayAs(AvailableBackup artifact) {
            Calendar thisCal = Calendar.getInstance();
            thisCal.setTime(date);
            Calendar otherCal = Calendar.getInstance();
            otherCal.setTime(artifact.getTimestamp());
            return (thisCal.get(Calendar.YEAR) == otherCal.get(Calendar.YEAR))
                    && thisCal.get(Calendar.DAY_OF_YEAR) == otherCal.get(Calendar.DAY_OF_YEAR);
        }

        public void decorate(ListDecor decor, boolean selected) {
            decor.setText(toString());
            decor.setToolTip(RendererUtils.tooltip(this));
        }

        public String toString() {
            return RendererUtils.display(this);
        }
    }

    /**
     * Wraps a backup for the list, delegating location and timestamp to it and supplying a text, a
     * tooltip and a backup icon.
     */
    private static class ListItem implements AvailableBackup, ListDecorator {

        private final AvailableBackup impl;
        private final String string;

        public ListItem(AvailableBackup node) {
            impl = node;
            // impl must be set first, since display reads the location and timestamp through this
            // wrapper; the text is computed once and reused by toString and decorate.
            string = RendererUtils.display(this);
        }

        public ProjectLocation getLocation() {
            return impl.getLocation();
        }

        public Date getTimestamp() {
            return impl.getTimestamp();
        }

        public String toString() {
            return string;
        }

        public void decorate(ListDecor decor, boolean selected) {
            decor.setText(string);
            decor.setToolTip(RendererUtils.tooltip(this));
            decor.setIcon(ClientIcons.getIcon("Backup.24"));
        }
    }

    /**
     * Walks the array in order and compares each backup only with the day item of the backup
     * before it. Consecutive backups on one day share an item, and a change of day starts a new
     * one. For example, backups at 9:00 and 17:00 of one day followed by one on the next day give
     * two items, holding two backups and one backup.
     */
    private void buildDataStructure(AvailableBackup[] artifacts) {
        ComboItem active = null;
        for (AvailableBackup node : artifacts) {
            active = getDayNode(active, node);
            active.backups.add(new ListItem(node));
        }
    }

    private ComboItem getDayNode(ComboItem active, AvailableBackup node) {
        // A new day item takes the backup's full timestamp as its date and is added to the sorted
        // set.
        if (active == null || !active.isSameDayAs(node)) {
            active = new ComboItem(node.getTimestamp());
            availableDays.add(active);
        }
        return active;
    }

    private JComboBox createDaySelector() {
        ComboBoxModel model = createDaySelectorModel();
        JComboBox selector = new JComboBox(model);
        selector.setRenderer(new DefaultListDecorRenderer());
        return selector;
    }

    /**
     * With no days, the model gets a single placeholder string, which ComboListener ignores;
     * otherwise it gets the day items in set order, newest first.
     */
    private ComboBoxModel createDaySelectorModel() {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        if (availableDays.isEmpty()) {
            model.addElement("[No backups are available]");
        } else {
            for (ComboItem item : availableDays) {
                model.addElement(item);
            }
        }
        return model;
    }

    /**
     * The list is a drag source, and its transfer handler is given this browser.
     */
    private KongaList createBackupList() {
        KongaListFactory factory = ComponentFactories.newKongaListFactory();
        factory.setDragSource(true);
        factory.setTransferHandler(new AvailableBackupTransferHandler(this));
        return factory.newList();
    }
}
