/*
 * Draws a ring of small grey circles whose shades rotate while started, for use as an animated
 * wait indicator. setNumberOfCircles precomputes each circle's angle and a grey per shade
 * position. A Swing timer advances currentCircle and repaints, and paintComponent offsets the
 * colour index by currentCircle so the shading appears to spin. Nothing is drawn while the timer
 * is null.
 */
package org.alrania.ui.widget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Timer;

import org.alrania.ui.QuickFrame;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.wait.WaitIndicator;

public class CircleProgressBar extends JComponent 
	implements WaitIndicator {
	
	private boolean indeterminate;
	private int value;
	private Timer timer;
	private int numberOfCircles;
	private int currentCircle;
	private double[] angularPositions;
	private Color[] colors;
	private final int circleRadius = 9;

	public CircleProgressBar() {
		setNumberOfCircles(10);
	}
	
	public int getNumberOfCircles() {
		return numberOfCircles;
	}

	public void setNumberOfCircles(int numberOfCircles) {
		this.numberOfCircles = numberOfCircles;
		this.angularPositions = new double[numberOfCircles];
		
		for (int i = 0; i < numberOfCircles; ++i) {
			// Angles are evenly spaced, with angle 0 at the top; with 10 circles, circle 3 sits at
			// 3·2π/10 ≈ 1.885 rad.
			angularPositions[i] = i * 2 * Math.PI / numberOfCircles;
		}
		
		this.colors = new Color[numberOfCircles];
		
		for (int i = 0; i < numberOfCircles; ++i) {
			// The grey level rises along a quarter sine wave from 0 toward 250. Index 0 keeps
			// black and the rest are stored in reverse: with 10 circles, i = 1 gives 39 at
			// colors[9], and i = 9 gives 246 at colors[1].
			int value = (int) (250 * Math.sin(Math.PI / 2 * i / numberOfCircles));
			colors[i == 0 ? 0 : numberOfCircles - i] = new Color(value, value, value);
		}
	}
	
	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public boolean isIndeterminate() {
		return indeterminate;
	}

	public void setIndeterminate(boolean indeterminate) {
		this.indeterminate = indeterminate;
	}

	@Override
	public void start() {
		// A second start while running does nothing; the first call creates a timer that fires
		// repeatedly every 125 ms.
		if (timer == null) {
			timer = new Timer(125, new Worker());
			timer.setRepeats(true);
			timer.start();
			repaint();
		}
	}

	@Override
	public void stop() {
		if (timer != null) {
			timer.stop();
			timer = null;
			currentCircle = 0;
			repaint();
		}
	}

	@Override
	public JComponent getUi() {
		return this;
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		
		if (timer == null)
			return;

		Graphics2D g = (Graphics2D) graphics;
		// Colour and hints are saved here and restored at the end, so the anti-aliasing does not
		// leak into later painting with this Graphics.
		Color color = g.getColor();
		RenderingHints renderingHints = g.getRenderingHints();
		
		UiUtils.makeAntiAliased(g);
		
		int cx = getWidth() / 2;
		int cy = getHeight() / 2;
		
		// This leaves room for the circle plus 2 pixels inside the smaller half-size; a 75×75
		// component gives 37 − 9 − 2 = 26.
		int r = Math.min(cx, cy) - circleRadius - 2;
		
		for (int i = 0; i < numberOfCircles; ++i) {
			// With 10 circles and currentCircle 3, circle 1 gets colour index 1 − 3 + 10 = 8.
			int colorIndex = i - currentCircle;
			
			if (colorIndex < 0)
				colorIndex += numberOfCircles;
			
			int x = cx + (int) (r * Math.sin(angularPositions[i]));
			int y = cy - (int) (r * Math.cos(angularPositions[i]));
			g.setColor(colors[colorIndex]);
			g.fillOval(x - circleRadius, y - circleRadius, circleRadius, circleRadius);
		}
		
		g.setRenderingHints(renderingHints);
		g.setColor(color);
	}
	
	private class Worker implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// The index wraps to 0 after the last circle; numberOfCircles must be positive, or
			// this modulo throws.
			currentCircle = (currentCircle + 1) % numberOfCircles;
			repaint();
		}
	}
	
	/**
	 * A demo panel with Start and Stop buttons, launched from main on the event thread.
	 */
	private static class Tester {
		
		@SuppressWarnings("serial")
		public void start() {
			final CircleProgressBar pb = new CircleProgressBar();
			pb.setPreferredSize(new Dimension(75, 75));
			JPanel panel = new JPanel();
			panel.add(pb);
			JButton startButton = new JButton("Start");
			
			startButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					pb.start();
				}
			});
			panel.add(startButton);
			JButton stopButton = new JButton("Stop");
			
			stopButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					pb.stop();
				}
			});
			panel.add(stopButton);
			QuickFrame.show(panel, getClass().getName());
		}
	}
	
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				new Tester().start();
			}
		});
	}
}
