package org.alrania.ui.util.time;

import java.awt.Component;
import java.awt.Insets;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.widget.panel.InvisiblePanel;

/**
 * Provides a convenient way for the user to choose a date or a date and time.
 * 
 * The chooseDate method allows to choose only the date for a blocking dialog.
 * The initial selected date may be changed with the setCurrentDate method.
 * The dialog is a blocking JOptionPane.
 * The dialog's parent component may be provided. Usually a frame is passed
 * so the dialog is centered on it.
 * 
 * The chooseDateAndTime method allows the user to choose both a date and time
 * for a blocking dialog. The initial selected date may be changed with the
 * setCurrentDate method. The dialog is a blocking JOptionPane.
 * The dialog's parent component may be provided. Usually a frame is passed
 * so the dialog is centered on it.
 */
public class DateTimeChooser {
	/**
	 * Both controls are created on first use and reused by later dialogs, which keep the previous
	 * selection.
	 */
	private DatePicker datePicker;
	private TimeOfTheDayControl timeOfTheDayControl;
	/**
	 * Used until the date picker exists; after that setCurrentDate goes to the picker instead.
	 */
	private Date initialDate;

	/** Sets initial date to "now" (system default). */
	public DateTimeChooser() {
		this(null);
	}

	/**
	 * Sets the initial date to the one provided. If null, "now" is used.
	 */
	public DateTimeChooser(Date initialDate) {
		this.initialDate = getSafeDate(initialDate);
	}

	public void setCurrentDate(Date date) {
		Date safe = getSafeDate(date);
		if (datePicker == null) {
			// No need to create the date picker yet. Save the date which
			// WILL be the initial date.
			this.initialDate = safe;
		} else {
			datePicker.setDate(safe);
		}
	}

	public Date chooseDate() {
		return chooseDate(null);
	}

	public Date chooseDate(Component parent) {
		if (datePicker == null) {
			createDatePicker();
		}

		// Blocks until the dialog closes; closing the window gives CLOSED_OPTION, which returns
		// null like Cancel.
		int choice = JOptionPane.showOptionDialog(parent,
				InvisiblePanel.of(datePicker),
				PackageResources.DateTimeChooser.CHOOSE_DATE,
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE,
				null, null, null);

		return choice == JOptionPane.OK_OPTION ? datePicker.getSelectedDate() : null;
	}

	public Date chooseDateAndTime() {
		return chooseDateAndTime(null);
	}

	public Date chooseDateAndTime(Component parent) {
		// Each call builds a new panel around the same shared picker and time control.
		DateTimeControl control = new DateTimeControl();
		int choice = JOptionPane.showOptionDialog(parent, control.getDisplay(),
				PackageResources.DateTimeChooser.CHOOSE_DATE_TIME,
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE,
				null, null, null);

		return choice == JOptionPane.OK_OPTION ? control.getDateAndTime() : null;
	}

	private void createDatePicker() {
		if (datePicker == null) {
			datePicker = new DatePicker(initialDate);
		}
	}

	private void createTimeOfTheDayControl() {
		if (timeOfTheDayControl == null) {
			timeOfTheDayControl = new TimeOfTheDayControl();
			timeOfTheDayControl.setDate(initialDate);
		}
	}

	private static Date getSafeDate(Date date) {
		return date != null ? date : new Date();
	}

	private class DateTimeControl {
		/** Holds the date picker and the time of the day control. */
		private OneColumnPanel controls;

		public DateTimeControl() {
			if (datePicker == null) {
				createDatePicker();
			}
			if (timeOfTheDayControl == null) {
				createTimeOfTheDayControl();
			}

			layoutControls();
			setBorder();
		}

		public JComponent getDisplay() {
			JPanel display = InvisiblePanel.newPanel();
			controls.addToParent(display, null);
			return display;
		}

		private void layoutControls() {
			// The 40-pixel left inset indents each control under its caption.
			Insets top = new Insets(5, 5, 5, 5),
					bottom = new Insets(5, 40, 15, 5);

			controls = new OneColumnPanel();
			controls.withInsets(top).add(PackageResources.DateTimeChooser.CHOOSE_DATE + ":");
			controls.withInsets(bottom).add(datePicker);

			controls.withInsets(top).add(PackageResources.DateTimeChooser.CHOOSE_TIME + ":");
			controls.withInsets(bottom).add(timeOfTheDayControl);

			controls.deeplyNonOpaque();
		}

		private void setBorder() {
			BorderBuilder border = new BorderBuilder()
					.empty(10).etched().empty(10);
			controls.withBorder(border);
		}

		public Date getDateAndTime() {
			Calendar calendar = Calendar.getInstance();

			// Date from the picker, with hour, minute and second copied from the time control; a
			// picked day plus 14:30:05 gives that day at 14:30:05. Milliseconds come from the call
			// time.
			calendar.setTime(datePicker.getSelectedDate());
			Calendar time = Calendar.getInstance();
			time.setTime(timeOfTheDayControl.getDate());
			calendar.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
			calendar.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
			calendar.set(Calendar.SECOND, time.get(Calendar.SECOND));

			return calendar.getTime();
		}
	}
}
