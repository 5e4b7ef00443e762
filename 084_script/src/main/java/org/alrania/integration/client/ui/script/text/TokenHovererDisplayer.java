package org.alrania.integration.client.ui.script.text;

import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

import org.alrania.system.Disposable;
import org.alrania.util.Interval;

/**
 * Callback when a partition token is being hovered by the mouse.
 */
public interface TokenHovererDisplayer {

    /**
     * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
     */
    Disposable display(JTextComponent tc, String text, Interval interval, MouseEvent e);
}
