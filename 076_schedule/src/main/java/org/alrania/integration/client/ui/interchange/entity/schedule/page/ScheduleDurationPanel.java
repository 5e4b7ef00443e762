/*
 * Lets the user edit a schedule's start date and an optional end date. Each date sits in a
 * read-only field with a calendar button that opens a date picker, and a check box switches the
 * end date on or off. The constructors build every widget, attach one listener to both buttons,
 * load the given duration and only then lay the widgets out. setDuration writes a ScheduleDuration
 * into the widgets, and the two getDuration methods read it back, with a null end date whenever
 * the check box is cleared. The end-date field is an inner subclass that reads the start-date
 * field and marks itself invalid when its date falls before the start.
 */
package org.alrania.integration.client.ui.interchange.entity.schedule.page;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.integration.client.ui.interchange.entity.schedule.resources.ScheduleResources;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.schedule.ScheduleDuration;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.DateInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.NColumnPanel;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.time.DatePicker;
import org.alrania.ui.widget.WidgetUtils;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.overlay.OverlayContainer;

/**
 * The definition of the schedule duration.
 */
final class ScheduleDurationPanel extends InputPanel {

    /**
     * Date format used as a locale-specific format to format and display dates in this panel.
     */
    static final DateFormat DATE_FORMAT = DateFormat.getDateInstance();

    private static final Icon CALENDAR_ICON = ApplicationResources.ICONS.getIcon("Calendar.24");

    /**
     * Both date fields are registered with this panel through configureDateField and cannot be
     * typed into, so their text changes only through setDate.
     */
    private final DateInputField startDateField;
    private final DateInputField endDateField;
    /**
     * When cleared, the end-date field and its button are disabled and both getDuration methods
     * report no end date.
     */
    private final JCheckBox endDateActivator;
    private final JButton startDateButton;
    private final JButton endDateButton;

    /**
     * Constructs start/end panel for the given schedule.
     *
     * @param schedule schedule that holds duration definition
     */
    public ScheduleDurationPanel(final Schedule schedule) {
        // The schedule must not be null, since getDuration is called on it, but the duration it
        // returns may be null.
        this(schedule.getDuration());
    }

    /**
     * Constructs start/end panel initializing it with the given duration.
     *
     * @param duration time duration definition for the schedule
     */
    public ScheduleDurationPanel(final ScheduleDuration duration) {
        // Every field, check box and button must exist before setDuration runs, because it writes
        // into them, and before layoutComponents places them.
        startDateField = createStartDateField();
        endDateField = createEndDateField();
        endDateActivator = createEndDateActivator();
        startDateButton = createDateButton();
        endDateButton = createDateButton();
        // One listener serves both buttons and tells them apart by the event source.
        ButtonUtils.addActionListener(new StartEndActionListener(), startDateButton, endDateButton);
        setDuration(duration);
        layoutComponents();
        UiUtils.setOpaqueRecursivelySkipDefaults(getUi(), false);
    }

    /**
     * Sets the state of this panel from the given data structure.
     *
     * @param duration duration definition
     */
    public void setDuration(final ScheduleDuration duration) {
        // A null duration starts at the current date with no end date.
        if (duration == null) {
            startDateField.setDate(new Date());
            setNoEndDate();
        } else {
            startDateField.setDate(duration.getStartDate());
            // hasEndDate chooses between a filled, enabled end date and a cleared, disabled one.
            if (duration.hasEndDate()) {
                setDurationEndDate(duration.getEndDate());
            } else {
                setNoEndDate();
            }
        }
    }

    /**
     * Returns schedule duration.
     *
     * @return duration
     */
    public ScheduleDuration getDuration() {
        // A start or end date that fails to parse becomes null here rather than throwing, and that
        // null is passed on to setDuration.
        final ScheduleDuration duration = new ScheduleDuration();
        duration.setDuration(getDateFromInputField(startDateField),
                endDateActivator.isSelected() ? getDateFromInputField(endDateField) : null);
        return duration;
    }

    /**
     * Appends the given time of day to the selected start and end dates in the
     * panel and sets the duration with the resulting dates.
     *
     * @param timeOfDayStart Start date including time of day
     * @param timeOfDayEnd End date including time of day
     * @return duration with times appended to the start and end dates
     */
    public ScheduleDuration getDuration(final Calendar timeOfDayStart, final Calendar timeOfDayEnd) {
        final ScheduleDuration duration = new ScheduleDuration();
        // Unlike the no-argument version, a parse failure here surfaces as a RuntimeException from
        // getPointInTime. Example: a start field of 5 March with timeOfDayStart at 14:30 gives 5
        // March 14:30.
        final Date startDate = getPointInTime(startDateField, timeOfDayStart).getTime();
        Date endDate = null;
        // The end time is computed only when the check box is on; otherwise the duration gets a
        // null end.
        if (endDateActivator.isSelected()) {
            endDate = getPointInTime(endDateField, timeOfDayEnd).getTime();
        }
        duration.setDuration(startDate, endDate);
        return duration;
    }

    private DateInputField createStartDateField() {
        final JLabel label = new JLabel(ScheduleResources.getString("Label.StartingAt") + " ");
        final DateInputField field = new DateInputField(ScheduleResources.getString("Label.StartDate"), DATE_FORMAT,
                InputFieldFactory.getTextField(12, true),
                label);
        configureDateField(field);
        return field;
    }

    private DateInputField createEndDateField() {
        final JLabel label = new JLabel(ScheduleResources.getString("Label.EndingAt") + " ");
        // EndDateInputField checks its own date against startDateField, which the constructor has
        // already created by the time this runs.
        final EndDateInputField field = new EndDateInputField(ScheduleResources.getString("Label.EndDate"), DATE_FORMAT,
                InputFieldFactory.getTextField(12, true),
                label);
        configureDateField(field);
        return field;
    }

    private void configureDateField(final DateInputField field) {
        // Typing is disabled, so dates arrive only from the picker or from setDuration.
        field.getInputComponent().setEditable(false);
        field.getInputComponent().setBackground(Color.WHITE);
        addInputField(field, field, field);
    }

    private JCheckBox createEndDateActivator() {
        final JCheckBox box = new KongaCheckBox();
        // The listener fires on every change of state, whether from a click or from setSelected in
        // setDuration, and enables or disables the end-date field and button.
        box.addItemListener(new ItemListener() {
            @Override public void itemStateChanged(final ItemEvent e) {
                applyEndDateActivator();
            }
        });
        addInputField(new CheckBoxInputField(ScheduleResources.getString("Label.EndDate"), box));
        return box;
    }

    private JButton createDateButton() {
        return new KongaButton(CALENDAR_ICON).makeToolbarButton();
    }

    private void layoutComponents() {
        // Three columns hold the label, the date text and the calendar button. On the second row
        // the check box and the end label share the first cell, so both rows stay aligned.
        final NColumnPanel panel = new NColumnPanel(3);
        panel.setInsets(3, 5, 10, 10);
        panel.addRow(startDateField.getLabel(), startDateField.getInputComponent(), startDateButton);
        final BoxBuilder builder = BoxBuilder.horizontal();
        builder.addAllWithSpace(5, endDateActivator, endDateField.getLabel());
        panel.addRow(builder, endDateField.getInputComponent(), endDateButton);
        wrap(panel);
    }

    /**
     * setEndDateActive is called directly because the item listener fires only when the selection
     * actually changes, which it may not do here.
     */
    private void setDurationEndDate(final Date endDate) {
        endDateActivator.setSelected(true);
        endDateField.setDate(endDate);
        setEndDateActive(true);
    }

    private void setNoEndDate() {
        endDateActivator.setSelected(false);
        // Clearing the field drops any earlier end date, so re-enabling the check box does not
        // bring back a stale value.
        endDateField.setDate(null);
        setEndDateActive(false);
    }

    /**
     * A parse failure is swallowed and yields null.
     */
    private static Date getDateFromInputField(final DateInputField field) {
        Date date = null;
        try {
            date = field.getDate();
        } catch (final ParseException ignore) {
        }
        return date;
    }

    /**
     * The checked ParseException is wrapped in an unchecked exception, so getDuration(Calendar,
     * Calendar) declares none.
     */
    private static Calendar getPointInTime(final DateInputField field, final Calendar timeOfDay) {
        Calendar pointInTime = null;
        try {
            pointInTime = appendTimeOfDay(field.getDate(), timeOfDay);
        } catch (final ParseException e) {
            throw new RuntimeException(e);
        }
        return pointInTime;
    }

    /**
     * setTime first takes every field from the parsed date. Only the hour and minute are then
     * replaced from timeOfDay, so seconds and milliseconds stay as parsed.
     */
    private static Calendar appendTimeOfDay(final Date date, final Calendar timeOfDay) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, timeOfDay.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, timeOfDay.get(Calendar.MINUTE));
        return calendar;
    }

    private void setEndDateActive(final boolean active) {
        endDateField.setActive(active);
        endDateButton.setEnabled(active);
    }

    private void applyEndDateActivator() {
        setEndDateActive(endDateActivator.isSelected());
    }

    /**
     * Inside an OverlayContainer the picker opens as an overlay and calls the receiver later.
     * Otherwise selectFromDialog opens a dialog on the active window and its result goes straight
     * to the receiver. Both receivers in this class ignore a null date.
     */
    private void selectDate(final Receiver<Date> receiver,
                            final Date currentDate,
                            final String dialogTitle) {
        final OverlayContainer overlayContainer = WidgetUtils.getOverlayContainerAncestor(getUi());
        if (overlayContainer != null) {
            DatePicker.selectFromOverlay(receiver, overlayContainer, currentDate, null,
                    dialogTitle);
        } else {
            receiver.handle(
                    DatePicker.selectFromDialog(currentDate, UiUtils.getActiveWindow(), dialogTitle));
        }
    }

    private void selectStartDate() {
        selectDate(
                new Receiver<Date>() {
                    @Override public void handle(final Date date) {
                        // A null date is ignored, so the field keeps its current value.
                        if (date == null) {
                            return;
                        }
                        setNewStartDate(date);
                    }
                },
                startDateField.getValue(),
                "Select Start Date");
    }

    private void selectEndDate() {
        selectDate(
                new Receiver<Date>() {
                    @Override public void handle(final Date date) {
                        if (date == null) {
                            return;
                        }
                        setNewEndDate(date);
                    }
                },
                endDateField.getValue(),
                "Select End Date");
    }

    /**
     * Focus is requested first, and the date is set on a later turn of the event queue, after the
     * pending focus events. Re-decorating the end field then reruns its check against the new
     * start date.
     */
    private void setNewStartDate(final Date start) {
        startDateField.requestFocus();
        EventQueue.invokeLater(new Runnable() {
            @Override public void run() {
                startDateField.setDate(start);
                endDateField.decorateField(); // Reevaluate end-date is still after start-date for current date
            }
        });
    }

    /**
     * Same deferral as setNewStartDate. No re-decoration is needed, because the end field's own
     * update rechecks it against the start date.
     */
    private void setNewEndDate(final Date end) {
        endDateField.requestFocus();
        EventQueue.invokeLater(new Runnable() {
            @Override public void run() {
                endDateField.setDate(end);
            }
        });
    }

    /**
     * An {@code InputField} that displays the end date of the schedule. It is invalidated, if
     * the start date is selected later on the calendar.
     */
    private final class EndDateInputField extends DateInputField {
        public EndDateInputField(final String name,
                                 final DateFormat dateFormat,
                                 final JTextComponent inputComponent,
                                 final JLabel label) {
            super(name, dateFormat, inputComponent, label);
        }

        /**
         * This is reached when the input is invalid. If the text still passes the base check, the
         * only failure left is the ordering, so the ordering message is returned; otherwise the
         * base message for bad input is used.
         */
        @Override public String getInvalidMessage(final String input) {
            if (super.isInputValid(input)) {
                return getName() + " must be later than the start date.";
            }
            return super.getInvalidMessage(input);
        }

        @Override public boolean isInputValid(final String input) {
            if (super.isInputValid(input)) {
                try {
                    // Equal dates pass; only an end strictly before the start fails. Example:
                    // start 10 May with end 10 May is valid, while end 9 May is not. A start date
                    // that cannot be parsed makes the end date invalid too.
                    return !getDate().before(startDateField.getDate());
                } catch (final ParseException ignore) {
                    return false;
                }
            }
            return false;
        }
    }

    /**
     * Controls user interface actions.
     */
    private final class StartEndActionListener implements ActionListener {
        /**
         * Dispatches on the identity of the event source.
         */
        @Override public void actionPerformed(final ActionEvent event) {
            final Object source = event.getSource();
            if (source == endDateActivator) {
                applyEndDateActivator();
            } else if (source == startDateButton) {
                selectStartDate();
            } else if (source == endDateButton) {
                selectEndDate();
            }
        }
    }

}
