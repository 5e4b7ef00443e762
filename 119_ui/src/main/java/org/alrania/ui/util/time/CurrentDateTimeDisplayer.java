package org.alrania.ui.util.time;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.Timer;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.LabelAdapter;
import org.alrania.ui.widget.LabelDecorator;

/**
 * CurrentDateTimeDisplayer updates its display with the current date and time
 * every second.
 */
public final class CurrentDateTimeDisplayer implements UiProvider {
	/**
	 * start and stop test this field, so repeated calls to either are no-ops.
	 */
	private Timer timer; // null to indicate timer is not running
	private final JLabel label;
	private DateFormat format; // access/modify with "lock" when needed
	private TimeZone timeZone;
	private final Object lock = new Object();
	/**
	 * Kept so a timer created by a later start uses the last interval set; 1000 ms means one
	 * update per second.
	 */
	private int delay = 1000;

	public CurrentDateTimeDisplayer() {
		this(DateFormat.MEDIUM, DateFormat.MEDIUM);
	}

	public CurrentDateTimeDisplayer(int dateStyle, int timeStyle) {
		format = DateFormat.getDateTimeInstance(dateStyle, timeStyle);
		// Filled at construction so the label is not blank before start is called.
		label = new JLabel(getCurrentDisplayString());
	}

	private synchronized String getCurrentDisplayString() {
		return format.format(new Date());
	}

	public synchronized void start() {
		if (timer != null) {
			return;
		}

		ActionListener action = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// A Swing Timer fires on the event dispatch thread, so the label can be set
				// directly here.
				label.setText(getCurrentDisplayString());
			}
		};

		timer = new Timer(delay, action);
		timer.start();
	}

	public synchronized void stop() {
		if (timer == null) {
			return;
		}
		timer.stop();
		// Dropping the reference lets a later start build a fresh timer with the current delay.
		timer = null;
	}

	/**
	 * Sets the update interval in milliseconds. If the displayer is running,
	 * the running timer uses the new interval as well.
	 */
	public synchronized void setUpdateInterval(int milliseconds) {
		if (milliseconds <= 0) {
			throw new IllegalArgumentException("milliseconds must be > 0 (was "
					+ milliseconds + ")");
		}
		delay = milliseconds;
		if (timer != null) {
			timer.setDelay(milliseconds);
		}
	}

	public void setTimeZone(TimeZone timeZone) {
		// A null zone means the JVM default time zone.
		final TimeZone zone = getSafeTimeZone(timeZone);
		synchronized (lock) {
			this.timeZone = zone;
			format.setTimeZone(zone);
		}
	}

	private static TimeZone getSafeTimeZone(TimeZone timeZone) {
		if (timeZone == null) {
			timeZone = TimeZone.getDefault();
		}
		return timeZone;
	}

	public void setFormat(DateFormat dateFormat) {
		synchronized (lock) {
			this.format = dateFormat;
			// The new format takes the last zone given to setTimeZone, or the default zone if none
			// was given.
			this.format.setTimeZone(getSafeTimeZone(timeZone));
		}
	}

	@Override
	public void decorate(UiCanvas canvas) {
		canvas.display(label);
	}

	@Override
	public void requestFocus() {
		// Does nothing, since this component cannot get focus.
	}

	/**
	 * If set to true, starts the process that automatically updates the display
	 * with the current date and time every second. If set to false, stops that
	 * process. This method is the same as {@link #start()} and {@link #stop()},
	 * and exists to be consistent with other date and time components related
	 * to editing dates and times.
	 */
	public void setEditable(boolean editable) {
		if (editable) {
			start();
		} else {
			stop();
		}
	}

	/**
	 * Sets the appearance of the displayer with the allowed options in the
	 * provided decorator.
	 * 
	 * @see LabelDecorator
	 */
	public void setAppearance(final LabelDecorator decorator) {
		// The label is changed on the event thread whatever thread calls this method.
		UiUtils.runOnEventThread(new Runnable() {
			@Override
			public void run() {
				decorator.decorate(new LabelAdapter(label));
			}
		});
	}
}
