/*
 * Maps horizontal alignment names to the SwingConstants values returned by asSwingConstant, for
 * Swing setters that take an alignment int.
 */
package org.alrania.ui.layout;

import javax.swing.SwingConstants;

public enum HorizontalAlignment {

    LEFT(SwingConstants.LEFT), RIGHT(SwingConstants.RIGHT), CENTER(SwingConstants.CENTER), LEADING(
            SwingConstants.LEADING), TRAILING(SwingConstants.TRAILING);
    private int swingConstant;

    private HorizontalAlignment(int swingConstant) {
        this.swingConstant = swingConstant;
    }

    public int asSwingConstant() {
        return swingConstant;
    }
}
