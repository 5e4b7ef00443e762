/*
 * Paints a square icon as a grid of randomly coloured blocks. The colours are fixed once per
 * instance, so every repaint looks the same. The factory methods choose one of three supported
 * sizes.
 */
package org.alrania.integration.client.ui.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.Random;

import javax.swing.Icon;

public final class RandomIcon implements Icon {

	private final int size;
	private final int blocks;
	private final int blockSize;
	private final Color[][] colors;

	private RandomIcon(final int size) {

		this.size = size;

		// Only 16, 24 and 32 are accepted. At 16, 3 blocks of 4 pixels span 12 pixels after a
		// 2-pixel inset, and at 32, 4 blocks of 7 pixels reach 30.
		if (size == 16) {
			this.blocks = 3;
			this.blockSize = 4;

		} else if (size == 24) {
			this.blocks = 4;
			this.blockSize = 5;

		} else if (size == 32) {
			this.blocks = 4;
			this.blockSize = 7;

		} else {
			throw new IllegalArgumentException();
		}

		final Random generator = new Random();

		colors = new Color[blocks][blocks];

		for (int row = 0; row < blocks; row++) {
			for (int col = 0; col < blocks; col++) {
				// Red ranges from 100 to 255, while green and blue range from 0 to 255.
				colors[row][col] = new Color(100 + generator.nextInt(256 - 100), generator.nextInt(256), generator.nextInt(256));
			}
		}
	}

	@Override
	public void paintIcon(final Component component, final Graphics graphics, final int x, final int y) {

        // The caller's colour is saved and restored so later drawing on the shared Graphics is
        // unaffected.
        final Color preColor = graphics.getColor();

		for (int row = 0; row < blocks; row++) {
			for (int col = 0; col < blocks; col++) {
				graphics.setColor(colors[row][col]);
				graphics.fillRect(x + 2 + blockSize * col, y + 2 + blockSize * row, blockSize, blockSize);
			}
		}

        graphics.setColor(preColor);
	}

	@Override
	public int getIconWidth() {
		return size;
	}

	@Override
	public int getIconHeight() {
		return size;
	}

	public static Icon small() {
		return new RandomIcon(16);
	}

	public static Icon medium() {
		return new RandomIcon(24);
	}

	public static final Icon large() {
		return new RandomIcon(32);
	}

}
