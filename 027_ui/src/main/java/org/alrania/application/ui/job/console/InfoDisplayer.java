package org.alrania.application.ui.job.console;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.ui.layout.DialogLayout;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.widget.LabelDecorator;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.window.PopupWindow;
import org.alrania.util.text.ThreadSafeDateFormat;

/** Displays information about a job. */
final class InfoDisplayer {

	/** The default values used when data is unavailable. */
	private static final String UNKNOWN = Strings
			.get("JobConsole.InfoDisplayer.Label.Unknown");

	/** The view displayer. */
	private JComponent displayer;

	/** The popup window. */
	private PopupWindow popup;

	/** The date formatter for the time. */
	private static final ThreadSafeDateFormat timeFormat = new ThreadSafeDateFormat(
			Strings.get("JobConsole.InfoDisplayer.TimeFormat"));

	/**
	 * Creates a new information displayer.
	 * 
	 * @param startTime
	 *            The start time of the job in milliseconds.
	 * @param endTime
	 *            The end time of the job in milliseconds.
	 */
	InfoDisplayer(final long startTime, final long endTime) {
		createComponents(startTime, endTime);
	}

	/** Displays this displayer for a give component. */
	void show(final JComponent component) {

		// Built on the first show and reused afterwards, so it stays tied to the component passed
		// that first time.
		if (popup == null) {
			popup = createPopupWindow(component);
		}

		final Point location = getPopupLocation(component);
		popup.show(location);
	}

	/** Returns the popup location for a given component. */
	private Point getPopupLocation(final JComponent component) {
		final Dimension size = component.getSize();
		// Anchors the popup at the component's center, converted to screen coordinates.
		final Point p = new Point(size.width / 2, size.height / 2);
		SwingUtilities.convertPointToScreen(p, component);
		return p;
	}

	/** Creates the components in this displayer. */
	private void createComponents(final long startTime, final long endTime) {
		final JLabel startedLabel = createLabel("JobConsole.InfoDisplayer.Label.Started");
		final JLabel endedLabel = createLabel("JobConsole.InfoDisplayer.Label.Ended");
		final JLabel durationLabel = createLabel("JobConsole.InfoDisplayer.Label.Duration");

		final TextStyle styleValues = TextStyles.DefaultTextSmall;
		final KongaLabel startTimeLabel = styleValues
				.makeLabel(getTime(startTime));
		final KongaLabel endTimeLabel = styleValues
				.makeLabel(getTime(endTime));
		final KongaLabel durationValueLabel = styleValues
				.makeLabel(getDuration(startTime, endTime));

		displayer = new JPanel(new DialogLayout());
		displayer.add(startedLabel);
		displayer.add(startTimeLabel);
		displayer.add(endedLabel);
		displayer.add(endTimeLabel);
		displayer.add(durationLabel);
		displayer.add(durationValueLabel);
		displayer.setBackground(Colors.NEUTRAL_BACKGROUND);
		displayer.setBorder(new BorderBuilder().line().empty(5, 5, 10, 5));
	}

	/** Creates a label that has the given message key as its text. */
	private static JLabel createLabel(final String key) {
		return TextStyles.DefaultTextSmall.makeLabel(Strings.get(key));
	}

	/** Creates the popup window for this displayer. */
	private PopupWindow createPopupWindow(final JComponent component) {
		final PopupWindow window = PopupWindow.newWindow(component, displayer,
				null);
		window.setResizable(true);
		window.setTitle(createTitle(), true);
		return window;
	}

	/** Creates the title for the popup window. */
	private LabelDecorator createTitle() {
		return StyleSheet.createPopupWindowTitle(Strings
				.get("JobConsole.InfoDisplayer.Title"));
	}

	/** Returns the time string for a given time in milliseconds. */
	private static String getTime(final long millis) {
		// Negative times, such as the -1 JobSnapshot uses before a job starts or ends, display as
		// the unknown label.
		return millis < 0 ? UNKNOWN : timeFormat.format(new Date(millis));
	}

	/** Returns a duration string for a given time period. */
	private static String getDuration(final long start, final long end) {
		// The duration is unknown whenever either endpoint is.
		if (start < 0 || end < 0) {
			return UNKNOWN;
		}

		final long delta = end - start;

		// Milliseconds part, always three digits; for example, 3723456 ms gives "456".
		final String mss = getThreeDigits((int) (delta % 1000));

		if (delta < 1000) {
			return "00:00:00." + mss;
		}

		// Total seconds before wrapping: 3723456 ms gives 3723.
		int seconds = (int) (delta / 1000);

		if (seconds < 60) {
			return "00:00:" + getTwoDigits(seconds) + "." + mss;
		}

		// Kept below 60 once minutes are shown: 3723 becomes 3.
		seconds %= 60;

		// Total minutes before wrapping: 3723456 ms gives 62.
		int minutes = (int) (delta / (1000 * 60));

		if (minutes < 60) {
			return "00:" + getTwoDigits(minutes) + ":" + getTwoDigits(seconds)
					+ "." + mss;
		}

		minutes %= 60;
		// Hours are not padded or wrapped; 3723456 ms gives "1:02:03.456".
		final int hours = (int) (delta / (1000 * 3600));
		return hours + ":" + getTwoDigits(minutes) + ":"
				+ getTwoDigits(seconds) + "." + mss;
	}

	/**
	 * Returns a string for of a number expressed with two digits. For example,
	 * <code>10</code> is <code>"10"</code>, but <code>3</code> is
	 * <code>"03"</code>.
	 */
	private static String getTwoDigits(int i) {
		return i < 10 ? "0" + i : String.valueOf(i);
	}

	/**
	 * Returns a string for of a number expressed using three digits. For
	 * example, <code>181</code> is <code>"181"</code>, but <code>21</code> is
	 * <code>"021"</code>, and <code>3</code> is <code>"003"</code>.
	 */
	private static String getThreeDigits(int i) {
		// Expects 0 to 999, as produced by delta % 1000 for a non-negative delta.
		return i < 10 ? "00" + i : i < 100 ? "0" + i : String.valueOf(i);
	}
}
