package org.alrania.ui.graph;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Interface to combine MouseListener and MouseMotionListener into one
 * interface.
 */
public interface GraphInputListener extends MouseListener, MouseMotionListener {
}
