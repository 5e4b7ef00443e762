package org.alrania.ui.util.time;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alrania.system.callback.Receiver;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.dialog.UiProviderDialogDisplayer;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.overlay.OverlayCenterPositioner;
import org.alrania.ui.widget.overlay.OverlayContainer;
import org.alrania.ui.widget.overlay.OverlayDecorator;
import org.alrania.ui.widget.overlay.OverlayPositioner;

/**
 * Provides a calendar view of one month and lets the user choose a date.
 * The month and year are automatically updated according to what the user
 * selects in the month combo box and the year spinner above the calendar view.
 */
public final class DatePicker implements UiProvider {
	private final JComboBox monthCombo;
	private final JSpinner yearSpinner;
	private final DaysPanel daysPanel;
	/** Initially set to the given date, or the current date if none is given. */
	private final Calendar calendar;
	private final DaysPanelUpdater daysPanelUpdater;
	private final JComponent displayer;

	/**
	 * Bounds of the year spinner; the calendar's year must lie between them, since
	 * SpinnerNumberModel rejects an initial value outside min..max.
	 */
	private int minYear = 1900, maxYear = 3000;

	/** Sets the date picker's date to the current system date. */
	public DatePicker() {
		this(new Date());
	}

	public DatePicker(Date date) {
		// This instance is shared with DaysPanel and DaysPanelUpdater, which write month and year
		// into it.
		calendar = Calendar.getInstance();
		calendar.setTime(getSafeDate(date));

		// Must exist before the combo and spinner, which register it as their listener.
		daysPanelUpdater = new DaysPanelUpdater();
		monthCombo = createMonthCombo();
		yearSpinner = createYearSpinner();
		daysPanel = new DaysPanel(calendar);
		displayer = createDisplayer();
	}

	private static Date getSafeDate(Date date) {
		return date != null ? date : new Date();
	}

	private JComboBox createMonthCombo() {
		DateFormatSymbols dateFormatSymbols = new DateFormatSymbols();
		String[] monthNames = dateFormatSymbols.getMonths();
		List<String> months = new ArrayList<String>();
		for (String month : monthNames) {
			// getMonths can return a thirteenth, empty name; dropping blanks keeps the combo index
			// equal to Calendar.MONTH.
			if (month != null && month.trim().length() > 0) {
				months.add(month);
			}
		}
		JComboBox combo = new JComboBox(months.toArray());

		// January is 0.
		final int currentMonth = calendar.get(Calendar.MONTH);
		// Selected before the listener is attached, so no update runs while daysPanel is still
		// null.
		combo.setSelectedIndex(currentMonth);

		combo.addActionListener(daysPanelUpdater);
		return combo;
	}

	private JSpinner createYearSpinner() {
		SpinnerModel model = createYearSpinnerModel();
		JSpinner spinner = new JSpinner(model);
		// Using a pattern, no commas are added between the thousands.
		JSpinner.NumberEditor editor = new JSpinner.NumberEditor(spinner, "#");
		spinner.setEditor(editor);
		spinner.addChangeListener(daysPanelUpdater);

		return spinner;
	}

	private JComponent createDisplayer() {
		OneColumnPanel panel = new OneColumnPanel().withInsets(0, 0, 5, 0);

		BoxBuilder headerPanel = BoxBuilder.horizontal();
		headerPanel.addAllWithSpace(5, monthCombo, yearSpinner);

		panel.add(headerPanel);
		panel.add(daysPanel);

		return panel.deeplyNonOpaque().invisible();
	}

	/**
	 * Displays a modal dialog and lets the user select a date.
	 * If the user does not press OK in the dialog, null is returned.
	 * 
	 * @param currentSelection initial selected date displayed by the picker;
	 * current date if null.
	 * @param parent parent window used to position dialog according to the
	 * window and screen dimensions; may be null.
	 * @param title the dialog title; may be null.
	 */
	public static Date selectFromDialog(Date currentSelection, Window parent, String title) {
		// A null currentSelection starts the picker on today.
		DatePicker picker = new DatePicker(currentSelection);

		KongaDialog dialog = UiProviderDialogDisplayer.createDialog(parent, picker, title,
				Dialog.ModalityType.APPLICATION_MODAL, KongaDialog.OK_CANCEL, null);
		dialog.setVisible(true);

		// The dialog is application-modal, so setVisible blocks until it closes and the picker is
		// read afterwards.
		return dialog.wasOkPressed() ? picker.getSelectedDate() : null;
	}

	/**
	 * Selects a date from an overlay and asynchronously delivers the
	 * selection or lack thereof.
	 * 
	 * @param receiver will receive the selected date with
	 * {@link Receiver#handle(Object)} if the user chooses OK, will
	 * receive null if the user cancels the overlay.
	 * @param container overlay container in which to show the date picker.
	 * @param currentSelection initial selected date displayed by the picker;
	 * current date if null.
	 * @param positioner overlay positioner; if null, centers the overlay
	 * within its container.
	 * @param title the text to display in the title bar; may be null.
	 */
	public static void selectFromOverlay(final Receiver<Date> receiver,
			OverlayContainer container, Date currentSelection,
			OverlayPositioner positioner, String title) {

		final DatePicker picker = new DatePicker(currentSelection);
		// Padding inside the overlay.
		picker.displayer.setBorder(Empty.border(10));

		OverlayDecorator overlay = new OverlayDecorator(picker, title) {
			@Override
			protected void onCancel() {
				receiver.handle(null);
			}

			@Override
			protected void onOk() {
				receiver.handle(picker.getSelectedDate());
			}
		};

		overlay.setBlocking(true);
		overlay.useOkAndCancel();
		if (positioner == null) {
			positioner = new OverlayCenterPositioner();
		}
		overlay.show(container, positioner);
	}

	/**
	 * Returns the newly selected date. The time of the day in the returned
	 * date is the current time. If needed, use {@link TimeOfTheDayControl}
	 * to choose a time of the day.
	 */
	public Date getSelectedDate() {
		// A new Calendar starts at the current instant, so hours, minutes, seconds and
		// milliseconds are those of this call.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, (Integer) yearSpinner.getValue());
		calendar.set(Calendar.MONTH, monthCombo.getSelectedIndex());
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.DAY_OF_MONTH, Math.min(daysPanel.getSelectedDay(),
				calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));

		return calendar.getTime();
	}

	public void setDate(Date date) {
		calendar.setTime(getSafeDate(date));

		daysPanel.day = calendar.get(Calendar.DATE);
		monthCombo.setSelectedIndex(calendar.get(Calendar.MONTH));
		yearSpinner.setValue(calendar.get(Calendar.YEAR));

		daysPanel.setCalendar(calendar);
	}

	/**
	 * Sets the allowed range in years that can be selected: from minYear
	 * to maxYear. Default range is 1900 to 3000.
	 */
	public void setAllowedYearRange(int minYear, int maxYear) {
		this.minYear = minYear;
		this.maxYear = maxYear;

		// A new model is needed to change the bounds. It starts at the calendar's year, so that
		// year must fall within minYear..maxYear. Listeners sit on the spinner, not the model, so
		// they survive the swap.
		SpinnerModel yearModel = createYearSpinnerModel();
		yearSpinner.setModel(yearModel);
	}

	private SpinnerModel createYearSpinnerModel() {
		final int currentYear = calendar.get(Calendar.YEAR);
		// Steps one year at a time.
		return new SpinnerNumberModel(currentYear, minYear, maxYear, 1);
	}

	@Override
	public void decorate(UiCanvas canvas) {
		canvas.display(displayer);
	}

	@Override
	public void requestFocus() {
		yearSpinner.requestFocusInWindow();
	}

	/**
	 * Updates the days panel when the month or year changes.
	 */
	private class DaysPanelUpdater implements ActionListener, ChangeListener {

		/** For the combo box. */
		@Override
		public void actionPerformed(ActionEvent event) {
			update();
		}

		/** For the spinner. */
		@Override
		public void stateChanged(ChangeEvent event) {
			update();
		}

		private void update() {
			calendar.set(Calendar.DATE, 1);
			// The combo index equals Calendar.MONTH because blank month names were dropped.
			calendar.set(Calendar.MONTH, monthCombo.getSelectedIndex());
			calendar.set(Calendar.YEAR, (Integer) yearSpinner.getValue());

			daysPanel.setCalendar(calendar);
		}
	}

	/**
	 * Seven-column grid: weekday headers, blank cells up to the first day, then one toggle button
	 * per day.
	 */
	private static class DaysPanel extends JPanel implements ActionListener {
		private Calendar calendar;
		private int day;
		private JLabel[] labels;
		private DayButton[] buttons;

		/** Current system date at the time the panel is created. */
		private final Calendar currentTime = Calendar.getInstance();

		public DaysPanel(Calendar calendar) {
			// Zero rows lets the grid add rows as needed; seven columns, 2-pixel gaps.
			super(new GridLayout(0, 7, 2, 2));
			createLabels();

			this.day = calendar.get(Calendar.DATE);
			setCalendar(calendar);
		}

		public int getSelectedDay() {
			return day;
		}

		public void setCalendar(Calendar calendar) {
			boolean currentMonth = currentTime.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
					currentTime.get(Calendar.MONTH) == calendar.get(Calendar.MONTH);

			this.calendar = calendar;

			createButtons(currentMonth);
			layoutComponents();
		}

		/**
		 * Creates the labels that display the names of the days of the week.
		 */
		private void createLabels() {
			labels = new JLabel[7];
			DateFormatSymbols dateFormatSymbols = new DateFormatSymbols();
			String[] shortWeekdays = dateFormatSymbols.getShortWeekdays();
			for (int i = 0; i < 7; i++) {
				// getShortWeekdays is indexed from Calendar.SUNDAY (1) to SATURDAY (7), with index
				// 0 empty, hence i + 1; headers start at Sunday.
				labels[i] = new JLabel(shortWeekdays[i + 1], SwingConstants.CENTER);
			}
		}

		/**
		 * Creates the buttons that represent the days of the month.
		 */
		private void createButtons(boolean currentMonth) {
			// 28 to 31 for the calendar's month, e.g. 29 for February of a leap year.
			int daysInMonth = calendar.getActualMaximum(Calendar.DATE);
			buttons = new DayButton[daysInMonth];

			for (int i = 1; i <= daysInMonth; i++) {
				DayButton button = new DayButton(i);
				button.addActionListener(this);

				if (i == day) {
					button.setSelected(true);
					if (currentMonth) {
						// Red marks the selected day only while the month current at panel
						// creation is shown.
						button.setForeground(Color.RED);
					}
				}
				buttons[i - 1] = button;
			}

			ButtonUtils.makeMutuallyExclusive(buttons);
		}

		private void layoutComponents() {
			// Rebuilt on every setCalendar because the number of day buttons varies with the
			// month.
			removeAll();

			for (int i = 0; i < 7; i++) {
				add(labels[i]);
			}

			// The calendar is shared with DatePicker, so its DATE is saved here and restored after
			// probing the first day.
			int selectedDay = calendar.get(Calendar.DATE);

			// Place the cursor on the first day of the month.
			calendar.set(Calendar.DATE, 1);

			// Start displaying days from Sunday.
			final int firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;

			// Restore value previously stored in calendar.
			calendar.set(Calendar.DATE, selectedDay);

			/*
			 * Space up to Sunday is filled with empty labels.
			 * for instance, if the 1st is a Friday, 5 empty labels are added.
			 */
			int cell = 0;
			for (int i = 0; i < firstDayOfWeek; i++, cell++) {
				add(new JLabel(" "));
			}

			for (DayButton button : buttons) {
				add(button);
				cell++;
			}

			/*
			 * Always fill six full weeks of cells, so the panel keeps the
			 * same size no matter what the month is.
			 */
			final int cellCount = 6 * 7;
			for (int i = cell; i < cellCount; i++) {
				add(new JLabel(" "));
			}

			// Needed after removeAll and add on a container that may already be shown.
			validate();
			repaint();
		}

		/**
		 * Buttons ActionListener, sets the newly selected day.
		 */
		@Override
		public void actionPerformed(ActionEvent event) {
			// Only day buttons of this panel have this listener, so the cast holds.
			day = ((DayButton) event.getSource()).getDay();
		}

		/**
		 * A toggle button representing one day of the month.
		 */
		private static class DayButton extends JToggleButton {
			private final int day;

			public DayButton(int day) {
				super(String.valueOf(day));
				this.day = day;
			}

			public int getDay() {
				return day;
			}
		}
	}
}
