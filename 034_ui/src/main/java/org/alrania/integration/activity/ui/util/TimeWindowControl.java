/*
 * Builds a form with start and end date fields, a calendar button beside each, and three shortcut
 * buttons that fill in a start time. A single listener routes each press by comparing the event
 * source with the stored buttons. The calendar buttons open one shared chooser, and the shortcuts
 * set the start while passing null as the end. Callers show the form through decorate and read the
 * range back with getStart and getEnd.
 */
package org.alrania.integration.activity.ui.util;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;

import javax.annotation.Nullable;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;

import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.application.ui.widget.TextFieldInput;
import org.alrania.integration.activity.ui.ActivityViewUtils;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.DateInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.time.DateTimeChooser;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.text.KongaTextField;
import org.alrania.util.time.DateBuilder;

public final class TimeWindowControl
implements UiProvider {

    /**
     * A single static format shared by both date fields.
     */
    private static final DateFormat DATE_FORMAT = ActivityViewUtils.getTableDateFormat();

    /**
     * Created on the first calendar click and reused for both fields after that.
     */
    private DateTimeChooser timeChooser;

    private final InputPanel inputPanel = new InputPanel();
    private final DateInputField startField;
    private final DateInputField endField;
    private final JButton todayButton;
    private final JButton lastDaysButton;
    private final JButton lastHoursButton;
    private final JButton startButton;
    private final JButton endButton;

    public TimeWindowControl() {
        this(null, null);
    }

    public TimeWindowControl(Date startDate, Date endDate) {
        startField = createDateField(PackageResources.TimeWindowControl.LABEL_START, startDate);
        endField = createDateField(PackageResources.TimeWindowControl.LABEL_END, endDate);

        startButton = createDateButton();
        endButton = createDateButton();

        todayButton = new JButton("From Today");
        lastDaysButton = new JButton("From Last [N] Days");
        lastHoursButton = new JButton("From Last [N] Hours");

        // One listener instance serves all five buttons and tells them apart by event source.
        ButtonUtils.addActionListener(new ButtonListener(),
                new AbstractButton[] {startButton, endButton, todayButton, lastDaysButton, lastHoursButton});

        layoutComponents();
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(inputPanel.getUi());
    }

    @Override
    public void requestFocus() {
        startField.requestFocus();
    }

    private DateInputField createDateField(String label, Date date) {
        KongaTextField field = new KongaTextField(20);
        // Selecting all text on focus lets a typed date replace the old one outright.
        field.setSelectAllWhenFocused(true);
        // The label string is used twice: as the first argument and as the JLabel text, and
        // setFieldLabels later changes only the JLabel.
        DateInputField dateField = new DateInputField(label, DATE_FORMAT, field, new JLabel(label));
        dateField.setDate(date);
        return dateField;
    }

    private JButton createDateButton() {
        return new KongaButton(PackageResources.TimeWindowControl.CALENDAR_ICON).makeToolbarButton();
    }

    private void layoutComponents() {
        TwoColumnPanel panel = new TwoColumnPanel();
        // With left weights of 1.0 and 0.0 and horizontal fill, the date fields stretch as the
        // panel widens, while the right-column buttons anchor south-west.
        panel.withRightAnchor(TwoColumnPanel.SOUTHWEST);
        panel.withLeftWeights(1.0, 0.0)
                .withLeftFill(GridBagLayoutPanel.Fill.HORIZONTAL);

        BoxBuilder builder = BoxBuilder.horizontal();
        // The shortcut buttons form the first row, five units apart, above the two date rows.
        builder.addAllWithSpace(5, new Component[] {todayButton, lastDaysButton, lastHoursButton});
        panel.addRow(InvisiblePanel.of(builder));

        panel.addRow(InputFieldFactory.getCapsule(startField), startButton);
        panel.addRow(InputFieldFactory.getCapsule(endField), endButton);

        inputPanel.wrap(panel);
    }

    public Date getStart() {
        return startField.getValue();
    }

    public Date getEnd() {
        return endField.getValue();
    }

    private void setTimestamp(DateInputField field) {
        if (timeChooser == null) {
            timeChooser = new DateTimeChooser();
        }
        // The chooser is parented on this form's component, and a null result leaves the field's
        // current date unchanged.
        Date date = timeChooser.chooseDateAndTime(inputPanel.getUi());
        if (date != null) {
            field.setDate(date);
        }
    }

    public void setFieldLabels(String startLabel, String endLabel) {
        startField.getLabel().setText(startLabel);
        endField.getLabel().setText(endLabel);
    }

    public void setStartAndEndDates(Date startDate, Date endDate) {
        // Either date may be null; every shortcut passes null as the end date.
        startField.setDate(startDate);
        endField.setDate(endDate);
    }

    private class ButtonListener
    implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Sources are compared by identity with the stored buttons, so an event from any other
            // source does nothing.
            if (e.getSource() == startButton) {
                setTimestamp(startField);
            } else if (e.getSource() == endButton) {
                setTimestamp(endField);
            } else if (e.getSource() == todayButton) {
                setToday();
            } else if (e.getSource() == lastDaysButton) {
                setLastNDays();
            } else if (e.getSource() == lastHoursButton) {
                // The window holding the clicked button, or null if none is found, becomes the
                // parent of the hours dialog.
                setLastNHours(UiUtils.getWindowAncestor(e).orNull());
            }
        }

        private void setToday() {
            // The start is DateBuilder's midnight() applied to the current time, with no day
            // offset.
            Date date = new DateBuilder().midnight().getDate();
            TimeWindowControl.this.setStartAndEndDates(date, null);
        }

        private void setLastNDays() {
            // A null answer means the dialog returned no number, so the dates are left unchanged.
            Integer daysBack = getDaysBack();
            if (daysBack == null) {
                return;
            }
            // Today counts as the first of the N days.
            Date date = new DateBuilder().addDays(-(daysBack - 1)).midnight().getDate();
            // For example, 7 days back calls addDays(-6), so the start is six days before today at
            // midnight(); an answer of 1 gives today.
            TimeWindowControl.this.setStartAndEndDates(date, null);
        }

        private Integer getDaysBack() {
            // The lower bound of 1 keeps daysBack - 1 at zero or above.
            return TextFieldInput.askForIntegerInDialog(
                    null, "Number of days back", "Number of days back:", 1, Integer.MAX_VALUE, null);
        }

        private void setLastNHours(@Nullable Window window) {
            Integer hoursBack = getHoursBack(window);
            if (hoursBack == null) {
                return;
            }
            // No midnight rounding applies here: 3 hours back at 14:30 gives 11:30.
            Date date = new DateBuilder().addHours(-hoursBack).getDate();
            TimeWindowControl.this.setStartAndEndDates(date, null);
        }

        private Integer getHoursBack(@Nullable Window window) {
            return TextFieldInput.askForIntegerInDialog(
                    window, "Number of hours back", "Number of hours back:", 1, Integer.MAX_VALUE, null);
        }
    }
}
