/*
 * An immutable pair of a required display name and a required color. The name labels a marker's
 * menu action, and the color paints its highlights.
 */
package org.alrania.ui.widget.text.marker;

import com.google.common.base.Preconditions;

import java.awt.Color;

/**
 * A color to be used in {@link TextMarker}.
 */
public final class MarkerColor {

    public final String name;

    public final Color color;

    public MarkerColor(String name, Color color) {
        Preconditions.checkNotNull(name, "name");
        Preconditions.checkNotNull(color, "color");

        this.name = name;
        this.color = color;
    }

}
