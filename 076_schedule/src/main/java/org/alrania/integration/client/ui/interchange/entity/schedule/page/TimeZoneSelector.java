/*
 * Offers every time zone ID the JVM reports, in a sorted combo box, with a live clock below it
 * showing the current date and time in the selected zone. Selecting a zone, whether through the
 * combo or through setSelectedTimeZone, points the clock at that zone. The constructor creates the
 * components, lays them out and then makes the initial selection, because that selection writes
 * into both the combo and the clock. display starts the clock and remove stops it. The list of
 * zones is built once and cached in a static field.
 */
package org.alrania.integration.client.ui.interchange.entity.schedule.page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.widget.InputFieldLayoutUtils;
import org.alrania.integration.client.ui.interchange.entity.schedule.resources.ScheduleResources;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.input.ComboBoxInputField;
import org.alrania.ui.input.InputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.time.CurrentDateTimeDisplayer;
import org.alrania.ui.widget.combobox.KongaComboBox;
import org.alrania.ui.widget.label.KongaLabel;

/**
 * Shows a {@code ComboBoxInputField} with all time zones supported in the system and
 * displays the current date and time in this time zone.
 */
final class TimeZoneSelector extends InputPanel {

    // List of all time zones available in the current Java installation
    private static List<TimeZone> TIME_ZONES;

    /**
     * These fields are not final but are assigned once, from createComponents in the constructor.
     */
    private JLabel caption;
    private ComboBoxInputField timeZones;
    private CurrentDateTimeDisplayer dateTimeDisplayer;

    /**
     * createComponents must run first, because layout and selection use the combo and the clock.
     * Input-change and undo events are switched on after the initial selection has been made.
     */
    public TimeZoneSelector(final TimeZone selectedTimeZone) {
        createComponents();
        layoutComponents();
        setSelectedTimeZone(selectedTimeZone);
        setSendInputChangeEvents(true);
        setSendUndoEvents(true);
    }

    public void display() {
        dateTimeDisplayer.start();
    }

    public void remove() {
        dateTimeDisplayer.stop();
    }

    /**
     * Unwraps the TimeZoneItem that the combo holds.
     */
    public TimeZone getSelectedTimeZone() {
        return ((TimeZoneItem) timeZones.getSelectedItem()).getTimeZone();
    }

    /**
     * A null zone falls back to the JVM default. JComboBox selects the model entry equal to the
     * new item, and TimeZoneItem equality compares only the wrapped TimeZone, so a freshly built
     * item finds the matching entry in the list.
     */
    public void setSelectedTimeZone(TimeZone timeZone) {
        if (timeZone == null) {
            timeZone = TimeZone.getDefault();
        }
        timeZones.setSelectedItem(new TimeZoneItem(timeZone));
        dateTimeDisplayer.setTimeZone(timeZone);
    }

    public void decorate(final UiCanvas uiCanvas) {
        uiCanvas.display(getUi());
    }

    private void createComponents() {
        createTimeZoneField();
        createDateTimeDisplayer();
        createCaption();
    }

    private void createTimeZoneField() {
        timeZones = createTimeZoneCombo();
        addInputField(timeZones);
    }

    private void createDateTimeDisplayer() {
        dateTimeDisplayer = new CurrentDateTimeDisplayer(2, 3);
    }

    private void createCaption() {
        caption = TextStyles.AdminHint.makeLabel(ScheduleResources.getString("Caption.TimeZone"));
    }

    private ComboBoxInputField createTimeZoneCombo() {
        final ComboBoxModel timeZoneModel = createComboModel();
        final KongaComboBox comboBox = new KongaComboBox(timeZoneModel);
        // Each selection in the combo points the clock at the chosen zone.
        comboBox.setSelectionReceiver(new Receiver<Object>() {
            public void handle(final Object newTimeZone) {
                final TimeZoneItem zoneItem = (TimeZoneItem) newTimeZone;
                dateTimeDisplayer.setTimeZone(zoneItem.getTimeZone());
            }
        });
        final String timeZoneLabel = ScheduleResources.getString("Label.SelectTimeZone");
        return new ComboBoxInputField(
                timeZoneLabel,
                comboBox,
                new JLabel(timeZoneLabel));
    }

    /**
     * Sorted by display string, so zones run alphabetically by display name, and zones sharing a
     * display name are ordered by ID.
     */
    private static ComboBoxModel createComboModel() {
        final List<TimeZoneItem> timeZones = new ArrayList<TimeZoneItem>();
        for (final TimeZone timeZone : getAllTimeZones()) {
            timeZones.add(new TimeZoneItem(timeZone));
        }
        Collections.sort(timeZones);
        return new DefaultComboBoxModel(timeZones.toArray());
    }

    private void layoutComponents() {
        final InputPanel panel = new InputPanel();
        InputFieldLayoutUtils.layoutOneColumn(
                panel,
                new InputField[] { timeZones, getDateTimeDisplayerAsInputField() },
                false,
                false);
        // The caption goes at the top, and the column holding the combo and the clock fills the
        // center.
        BorderLayoutBuilder.from(getUi(), 0, 5).north(caption).center(panel.getUi());
        UiUtils.setOpaqueRecursively(getUi(), false);
    }

    /**
     * Wraps the clock in an InputField so that layoutOneColumn can place it with a label, like the
     * combo. Making the field read-only only turns off editing on the clock.
     */
    private InputField getDateTimeDisplayerAsInputField() {
        final String title = ScheduleResources.getString("Label.CurrentTimeInSelectedTimeZone");
        final TextStyle textStyle = TextStyles.InputLabelText;
        final KongaLabel label = textStyle.makeLabel(title);
        dateTimeDisplayer.setAppearance(textStyle.asLabelDecorator(null));
        return new InputField(title,
                BorderLayoutBuilder.fillWith(dateTimeDisplayer),
                label) {
            @Override public void makeReadOnly() {
                dateTimeDisplayer.setEditable(false);
            }
        };
    }

    /**
     * Builds the list on the first call and returns the same cached list afterwards.
     * Synchronization keeps concurrent first calls from building it twice; 100 is only the initial
     * capacity.
     */
    private static synchronized List<TimeZone> getAllTimeZones() {
        if (TIME_ZONES == null) {
            TIME_ZONES = new ArrayList<TimeZone>(100);
            for (final String id : TimeZone.getAvailableIDs()) {
                TIME_ZONES.add(TimeZone.getTimeZone(id));
            }
        }
        return TIME_ZONES;
    }

    /**
     * Represents a named time zone, displayed in the combo box by its display name and ID.
     */
    private static class TimeZoneItem implements Comparable<TimeZoneItem> {
        private final TimeZone timeZone;
        private final String stringRep;

        public TimeZoneItem(final TimeZone timeZone) {
            this.timeZone = timeZone;
            // Example: a zone whose display name is Central European Time and whose ID is
            // Europe/Berlin shows as "Central European Time( Europe/Berlin )".
            stringRep = timeZone.getDisplayName() + "( " + timeZone.getID() + " )";
        }

        @Override public String toString() {
            return stringRep;
        }

        public TimeZone getTimeZone() {
            return timeZone;
        }

        public int compareTo(final TimeZoneItem other) {
            return toString().compareTo(other.toString());
        }

        /**
         * Equality and hashCode use only the wrapped TimeZone and ignore the display string, which
         * is what lets setSelectedTimeZone match a new item to its list entry.
         */
        @Override public boolean equals(final Object o) {
            return o instanceof TimeZoneItem && timeZone.equals(((TimeZoneItem) o).timeZone);
        }

        @Override public int hashCode() {
            return timeZone.hashCode();
        }
    }
}
