/*
 * Names the two directions, horizontal and vertical.
 */
package org.alrania.ui.util;

public enum Orientation {
    HORIZONTAL,
    VERTICAL;
}
