/*
 * Shows how much of a file was sent as a labelled progress bar, hidden when no figure is given.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.history;

import java.text.DecimalFormat;

import javax.swing.JProgressBar;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;

final class CompletionPercentageUi implements UiProvider {

	private final JProgressBar completionBar = new JProgressBar(0, 1000);

	public CompletionPercentageUi() {
		completionBar.setStringPainted(true);
		completionBar.setVisible(false);
	}

	public void setPercentageSent(Double percentageSent) {
		if (percentageSent == null) {
			completionBar.setVisible(false);
			return;
		}
		completionBar.setVisible(true);
		// The bar runs to 1000 for tenths of a percent: 42.37 becomes 423 as the cast truncates,
		// and the label reads 42.4% of the file was sent.
		completionBar.setValue((int)(percentageSent * 10));
		DecimalFormat format = new DecimalFormat("0.0");
		completionBar.setString(format.format(percentageSent) + "% of the file was sent");
	}

	@Override
	public void decorate(UiCanvas canvas) {
		canvas.display(completionBar);
	}

	@Override
	public void requestFocus() {
		completionBar.requestFocusInWindow();
	}
}
