/*
 * Paints a 16 by 16 table icon: a white rounded square with an outline, and a T inside, in the
 * current color. paintIcon saves the color, stroke and rendering hints, sets a 1.5 stroke and
 * anti-aliasing, draws the square and then the T, and restores the saved state, so the caller's
 * Graphics is left as it was. The color starts as the theme text color; setColor changes it for
 * later paints.
 */
package org.alrania.integration.client.database.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

import org.alrania.application.ui.look.Colors;
import org.alrania.ui.GraphicsState;
import org.alrania.ui.util.UiUtils;

/** A standard table icon. */
public final class TableIcon implements Icon {

	private static final int HEIGHT = 16;
	private static final int WIDTH = 16;

	private Color color;

	public TableIcon() {
		color = Colors.THEME_TEXT_COLOR;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void restoreDefaultColor() {
		this.color = Colors.THEME_TEXT_COLOR;
	}

	@Override
	public int getIconHeight() {
		return HEIGHT;
	}

	@Override
	public int getIconWidth() {
		return WIDTH;
	}

	@Override
	public void paintIcon(Component component, Graphics g, int x, int y) {
		Graphics2D g2 = (Graphics2D) g;
		GraphicsState state = new GraphicsState(g2, GraphicsState.COLOR, GraphicsState.STROKE,
				GraphicsState.RENDERING_HINTS);
		prepareGraphics(component, g2);

		// Order matters: drawRect leaves the outline color set, and drawT draws with it.
		drawRect(x, y, g2);
		drawT(x, y, g2);

		state.restore();
	}

	private void prepareGraphics(Component component, Graphics2D g2) {
		g2.setStroke(new BasicStroke(1.5f));
		UiUtils.makeAntiAliased(g2);
	}

	private void drawRect(int x, int y, Graphics2D g2) {
		// draw background
		int pad = 1;
		g2.setColor(Color.WHITE);
		// With pad 1 the square starts at (x+1, y+1) and is 14 by 14.
		g2.fillRect(x + pad,  y + pad, WIDTH - (pad * 2), HEIGHT - (pad * 2));
		// draw outline
		g2.setColor(color);
		g2.drawRoundRect(x + pad, y + pad, WIDTH - (pad * 2), HEIGHT - (pad * 2), 2, 2);
	}

	private void drawT(int x, int y, Graphics2D g2) {
		int pad = 5;
		// draw horizontal line
		int x1 = x + pad;
		// The bar runs from x+5 to x+11 at y+5; the stem then runs at x+8 from y+6 down to y+11,
		// one pixel below the bar.
		int x2 = x + (WIDTH - pad);
		int y1 = y + 5;
		int y2 = y1;
		g2.drawLine(x1, y1, x2, y2);
		// draw vertical line
		x1 = x + (WIDTH / 2);
		x2 = x1;
		y1 = y + 6;
		y2 = y + (HEIGHT - pad);
		g2.drawLine(x1, y1, x2, y2);
	}
}
