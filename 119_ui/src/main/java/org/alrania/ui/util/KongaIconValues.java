/*
 * Adapts a single Icon to the IconValue interface, returning that icon for every value; empty does
 * this with a blank icon of the given size.
 */
package org.alrania.ui.util;

import javax.swing.Icon;

import org.jdesktop.swingx.renderer.IconValue;
import org.alrania.ui.Empty;

/**
 * Utility methods to deal with the {@link IconValue} interface.
 */
public final class KongaIconValues {
    private KongaIconValues() {
    }

    public static IconValue empty(int width, int height) {
        return fixedIcon(Empty.icon(width, height));
    }

    public static IconValue fixedIcon(final Icon icon) {
        return new IconValue() {
            public Icon getIcon(Object o) {
                // The argument is ignored, so every row or value shows the same icon.
                return icon;
            }
        };
    }
}
