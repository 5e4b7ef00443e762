/*
 * Three drop states passed to GraphEdgeUi2D.setDropStatus.
 */
package org.alrania.ui.graph2d.dnd;

public enum DropStatus {
    ALLOWED,
    DISALLOWED,
    NONE
}
