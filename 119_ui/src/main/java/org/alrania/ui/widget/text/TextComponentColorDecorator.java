/*
 * Operations for adding, clearing and repainting colored intervals on a text component.
 */
package org.alrania.ui.widget.text;

import java.awt.Color;

import org.alrania.util.Interval;

public interface TextComponentColorDecorator {

    void addColoredRegion(Interval interval, Color color);

    void clearColoredRegions();

    void repaint();

    void dispose();
}
