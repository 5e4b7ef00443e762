/*
 * Lays out an optional process indicator followed by the quick launchers in one horizontal row on
 * a neutral background, and publishes them in the same order.
 */
package org.alrania.application.ui.window;

import org.alrania.application.ui.look.Colors;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BoxBuilder;

/**
 * Panel containing the running process indicator followed by the quick
 * launchers, laid out horizontally.
 */
public class QuickLaunchAndIndicatorPanel implements UiProvider {

	private RunningProcessProgressBar processIndicator;
	private final QuickLauncher[] launchers;

	public QuickLaunchAndIndicatorPanel(QuickLauncher... launchers) {
		// The varargs array is cloned, so later changes by the caller to that array do not alter
		// the launchers.
		this.launchers = launchers.clone();
	}

	/**
	 * Has to be set before decorate for the indicator to appear in the row; publish skips it while
	 * it is null.
	 */
	public void setProcessIndicator(RunningProcessProgressBar processIndicator) {
		this.processIndicator = processIndicator;
	}

	public void publish() {
		if (processIndicator != null) {
			processIndicator.publish();
		}

		for (QuickLauncher ql : launchers) {
			ql.publish();
		}
	}

	@Override
	public void decorate(UiCanvas canvas) {
		BoxBuilder builder = BoxBuilder.horizontal();
		builder.withBackground(Colors.NEUTRAL_BACKGROUND);
		// The indicator always takes the first slot, ahead of every launcher.
		builder.add(processIndicator);

		for (QuickLauncher ql : launchers) {
			builder.add(ql);
		}

		builder.decorate(canvas);
	}

	/**
	 * Focus requests are ignored; the panel passes none on to its launchers.
	 */
	@Override
	public void requestFocus() {
	}
}
