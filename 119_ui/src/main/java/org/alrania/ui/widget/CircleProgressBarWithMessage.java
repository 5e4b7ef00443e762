/*
 * Pairs a CircleProgressBar with a message label above it in a single white, bordered panel, and
 * forwards start and stop to the circle. The panel is built once in the constructor. The setters
 * later restyle it, replacing the default background, border or opacity.
 */
package org.alrania.ui.widget;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;

import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.wait.WaitIndicator;

public class CircleProgressBarWithMessage implements WaitIndicator {

	private final CircleProgressBar circle;
	private final JComponent ui;
	private final JLabel messageLabel;

	public CircleProgressBarWithMessage(String message) {
		this(new CircleProgressBar(), message);
	}

	public CircleProgressBarWithMessage(CircleProgressBar circle, String message) {
		this.circle = circle;
		this.messageLabel = new JLabel(message);
		this.ui = createUi();
	}

	private JComponent createUi() {
		// Uses a vertical gap of 10 between the label and the circle; the border combines a line
		// with 10 pixels of empty space.
		BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 10);
		builder.north(messageLabel).center(circle);
		builder.withBorder(new BorderBuilder().line().empty(10));
		builder.withBackground(Color.WHITE); 
		return builder.container();
	}
	
	public void setMessageStyle(TextStyle style) {
		style.makeOver(messageLabel);
	}
	
	public void setBackground(Color background) {
		ui.setBackground(background);
	}
	
	public void setBorder(Border border) {
		ui.setBorder(border);
	}
	
	public void setOpaque(boolean opaque) {
		ui.setOpaque(opaque);
	}
	
	@Override
	public void start() {
		circle.start();
	}

	@Override
	public void stop() {
		circle.stop();
	}

	@Override
	public JComponent getUi() {
		return ui;
	}
}
